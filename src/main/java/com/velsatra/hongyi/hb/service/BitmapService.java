/*
 * Runs a bound service whose binder decodes image files into Bitmaps at reduced size. Clients call
 * bindService, which registers one shared ServiceConnection. Once connected, mIBitmapService holds
 * the interface; it is null before that and after a disconnect, so callers must check it.
 * getBitmapWithWH samples by width against w, then passes the decode to Tools.AdjustAToAnother
 * with w and h. getBitmap samples through calculateInSampleSize and always decodes as RGB_565.
 */
package com.velsatra.hongyi.hb.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.Tools;

import java.io.File;

/**
 * 
 * ClassName:BitmapService
 * 文件描述: 图片解析服务
 */
public class BitmapService extends Service
{
	public static final String ACTION_FLAG = "com.velsatra.hongyi.hb.service.BITMAPSERVICE";
	
	public static IBitmapService mIBitmapService;
	private static ServiceConnection mConnection;
	
	IBitmapService.Stub stub = new IBitmapService.Stub(){

		@Override
		public Bitmap getBitmapWithWH(String localPath, int w, int h) throws RemoteException 
		{
			File file = new File(localPath);
			Bitmap bitmapCu = null;
			Bitmap result = null;
			// Passing -1 for both sizes decodes at full size with default options; any other pair
			// takes the sampled path.
			if (w == -1 && h == -1) 
			{
				// 默认原始图片，原始宽高.
				result = BitmapFactory.decodeFile(file.getAbsolutePath());
			} 
			else 
			{
				// 调整大小，先设置inJustDecodeBounds = true，只返回参数
				BitmapFactory.Options tempOptions = new BitmapFactory.Options();
				tempOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getAbsolutePath(), tempOptions);
				// 采样率
				int sampleSize = 1;
				if (tempOptions.outWidth > w)
				{
					// Only the width sets the sample. For example, outWidth 1000 and w 300 give
					// round(3.33) = 3, and BitmapFactory then rounds that down to a power of two,
					// so it uses 2.
					sampleSize = Math.round((float) tempOptions.outWidth/ (float) w);
					DebugLog.i("缩放", sampleSize + "---->" + file.getAbsolutePath());
				}
				tempOptions.inSampleSize = sampleSize;
				tempOptions.inJustDecodeBounds = false;
				//大于8k 采用rgb_565模式
				if(file.length()>8192L)
				{
					tempOptions.inPreferredConfig = Bitmap.Config.RGB_565;
					tempOptions.inPurgeable = true;
					tempOptions.inInputShareable = true;
				}
				bitmapCu = BitmapFactory.decodeFile(file.getAbsolutePath(), tempOptions);
				result = Tools.AdjustAToAnother(bitmapCu, w, h);
			}
			// 2秒后回收本地图片
			final Handler currentHandler = Constants.getCommonHandler();
			final Bitmap temp1 = result;
			final Bitmap temp2 = bitmapCu;
			// Both the returned bitmap and the intermediate decode are recycled 2000 ms later on
			// the main-looper handler, so the caller can use the returned bitmap only within that
			// window.
			currentHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					if(temp1 != null)
						temp1.recycle();
					if(temp2 != null)
						temp2.recycle();
				}
			}, 2000);
			return result;
		}
		@Override
		public Bitmap getBitmap(String pathName, int columnWidth) 
			throws RemoteException {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;//只返回參數
			BitmapFactory.decodeFile(pathName, options);
			options.inSampleSize = calculateInSampleSize(options, columnWidth);//取得采樣率
			options.inJustDecodeBounds = false;
			//Might be do not useful
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			Bitmap bmp = BitmapFactory.decodeFile(pathName, options);
			return bmp;
		}
	};
	
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return stub;
	}
	public static ServiceConnection getServiceConn()
	{
		// The connection is created once and reused, so unbindService passes the same instance
		// that bindService registered, as unbinding requires.
		if(null == mConnection)
		{			
			mConnection = new ServiceConnection()
			{
				@Override
				public void onServiceConnected(ComponentName className, IBinder service) 
				{
					DebugLog.e("IBitmapService->ServiceConnection", "Service is connected");
					mIBitmapService = IBitmapService.Stub.asInterface(service);			
				}
				
				@Override
				public void onServiceDisconnected(ComponentName className) 
				{
					DebugLog.e("IBitmapService->onServiceDisconnected", "Service has unexpectedly disconnected");
					mIBitmapService = null;
				}
			};
		}
		return mConnection;
		
	}
	/**
	 * Bind IBitmapService
	 */
	public static void bindService(Context context)
	{
		context.bindService(new Intent(ACTION_FLAG), 
				getServiceConn(), Context.BIND_AUTO_CREATE);
	}
	/**
	 * Unbind IBitmapService
	 */
	public static void unbindService(Context context)
	{
		if(null!=mConnection)
			context.unbindService(mConnection);
	}

	/**
	 * Expects options already filled by a bounds-only decode. It returns round(outWidth /
	 * reqWidth) when the image is wider than reqWidth, else 1; for example, 700 over 240 gives
	 * round(2.92) = 3.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) 
	{
		// 原始图片的宽
		final int width = options.outWidth;
		int inSampleSize = 1;// 表示不缩放

		if (width > reqWidth) // 如果原始宽度超过目标宽度,计算采样率
		{
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = widthRatio;
		}
		return inSampleSize;
	}
}
