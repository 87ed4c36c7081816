/*
 * Binder interface that asks another component, possibly in another process, to decode an image
 * file into a Bitmap, sized either by width alone or by width and height. asInterface returns the
 * local Stub when caller and service share a process; otherwise it returns a Proxy that writes the
 * arguments into a Parcel and calls transact. Stub.onTransact reads the arguments in the same
 * order, runs the implementation and writes a presence flag followed by the Bitmap.
 */
package com.velsatra.hongyi.hb.service;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 
 * ClassName:IBitmapService
 * 文件描述: 图片解析服务接口
 */
public interface IBitmapService extends IInterface 
{
	Bitmap getBitmap(String path, int reqWidth) throws RemoteException;
	
	Bitmap getBitmapWithWH(String path, int w, int h) throws RemoteException;
	
	public static abstract class Stub extends Binder implements IBitmapService
	{
		private static final String DESCRIPTOR = "com.velsatra.hongyi.hb.service.IBitmapService";
		static final int TRANSACTION_getBitmap = 1;
		static final int TRANSACTION_getBitmapWithWH = 2;
		
		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}
		
		public static IBitmapService asInterface(IBinder obj)
		{
			if(obj == null) return null;
			// queryLocalInterface finds the object only when the Stub lives in this process, so
			// local calls skip parceling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(iin != null && iin instanceof IBitmapService)
			{
				return (IBitmapService)iin;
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
			case TRANSACTION_getBitmap:
			case TRANSACTION_getBitmapWithWH:
			{
				data.enforceInterface(DESCRIPTOR);
				String path = data.readString();
				// Java evaluates arguments left to right, so w is read before h, matching the
				// order in which the Proxy writes them.
				Bitmap result = code == TRANSACTION_getBitmap ? getBitmap(path, data.readInt())
						: getBitmapWithWH(path, data.readInt(), data.readInt());
				reply.writeNoException();
				if(result != null)
				{
					// Flag 1 means a Bitmap follows and 0 means the service returned null; call()
					// reads this flag before deciding whether to unparcel a Bitmap.
					reply.writeInt(1);
					result.writeToParcel(reply, 0);
				}
				else
				{
					reply.writeInt(0);
				}
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IBitmapService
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

			@Override
			public Bitmap getBitmap(String path, int reqWidth) throws RemoteException 
			{
				Parcel _data = Parcel.obtain();
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeString(path);
				_data.writeInt(reqWidth);
				return call(TRANSACTION_getBitmap, _data);
			}

			@Override
			public Bitmap getBitmapWithWH(String path, int w, int h) throws RemoteException 
			{
				Parcel _data = Parcel.obtain();
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeString(path);
				_data.writeInt(w);
				_data.writeInt(h);
				return call(TRANSACTION_getBitmapWithWH, _data);
			}

			private Bitmap call(int code, Parcel _data) throws RemoteException 
			{
				Parcel _reply = Parcel.obtain();
				try 
				{
					mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(_reply) : null;
				}
				finally 
				{
					// Both parcels are recycled in finally, even when transact or readException
					// throws, so _data must not be used after call() returns.
					_reply.recycle();
					_data.recycle();
				}		
			}
		}
	}
}
