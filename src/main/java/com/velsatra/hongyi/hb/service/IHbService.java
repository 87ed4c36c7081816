/*
 * Defines a binder interface with one call, getRequestData, which takes and returns nothing. A
 * service subclasses Stub and implements the call. Clients turn an IBinder into IHbService with
 * asInterface: inside the same process they get the Stub itself, otherwise a Proxy that marshals
 * the call.
 */
package com.velsatra.hongyi.hb.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 
 * ClassName:IHbService
 * 文件描述: 客户端服务接口
 */
public interface IHbService extends IInterface 
{
	void getRequestData() throws RemoteException;
	
	public static abstract class Stub extends Binder implements IHbService
	{
		private static final String DESCRIPTOR = "com.velsatra.hongyi.hb.service.IHbService";
		static final int TRANSACTION_getRequestData = 1;
		
		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}
		
		public static IHbService asInterface(IBinder obj)
		{
			if(obj == null) return null;
			// The attachInterface call in the constructor is what lets queryLocalInterface find
			// the local object here.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(iin != null && iin instanceof IHbService)
			{
				return (IHbService)iin;
			}
			else
			{
				return new Proxy(obj);
			}
		}

		@Override
		public IBinder asBinder() 
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException 
		{
			switch(code)
			{
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_getRequestData:
			{
				// The Proxy writes the descriptor token first, and enforceInterface checks it
				// before the method runs.
				data.enforceInterface(DESCRIPTOR);
				getRequestData();
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IHbService
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}
			
			@Override
			public IBinder asBinder() 
			{
				return mRemote;
			}
			
			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override
			public void getRequestData() throws RemoteException 
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try 
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 make the call wait for the reply. readException rethrows an
					// exception written by the remote side, and the finally block recycles both
					// parcels on every path.
					mRemote.transact(Stub.TRANSACTION_getRequestData, _data, _reply, 0);
					_reply.readException();
				}
				finally 
				{
					_reply.recycle();
					_data.recycle();
				}		
			}
		}
	}
}
