/*
 * Holds process-wide settings and helpers: result codes, response keys, storage paths, screen
 * size, the device id and a shared main-thread Handler. initScreenWH and initNums fill the mutable
 * statics. Until they run, ScreenW and ScreenH are 0, the cache paths null, IMEI empty and
 * saveFlow false. makeToast posts to the shared Handler, so it can be called from any thread.
 */
package com.velsatra.hongyi.hb.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.database.CreateAllDatabase;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

/**
 * 
 * ClassName:Constants
 * 文件描述: 常量类
 */
public class Constants 
{
	public static final int NETWORK_IS_CLOSED = 0;
	public static final int CONNECT_SUCCESS = 1;
	public static final int CONNECT_FAILED = 2;
	public static final int CONNECT_PARSE_ERROR = 3;
	public static final int CONNECT_SERVER_ERROR = 4;
	public static final int CONNECT_RESULT = 5;
	public static final int CONNECT_LIST_NO_SIZE = 6;  //结果无长度
	
	public static final String RESPONSE_FLAG = "result";       //response解析：解析数据的标识
	public static final String RESPONSE_FAIL_INFO = "failInfo";//response解析：请求员额结果失败消息
	public static final String RESPONSE_RESULT = "resultInfo"; //response解析：请求接口结果数据
	public static String IMEI = "";
	public static final float COMMON_SHOW_IMG_WH_SCALE = 2.5f; //在页面上显示的图片的宽高比数字
	/**
	 * 30 * 1024 = 30720 bytes.
	 */
	public static final long SAVE_FLOW_LENGTH = 1024*30;
	public static final String SAVE_BIT_ON = "savebiton";
	public static final String SAVE_BIT_OFF = "savebitoff";
	public static final int PAGE_INDEX_START = 1;

	public static final int GET_DISTRICT_SUCCESS = 7; //获取到行政区域
	public static final String DATABASE_NAME = "mosthb.db";
	public static String key = "svaebitsetting";
	public static final String UPDATA_SAVEAPK = "buybycode.apk";
	
	public static final int UPLOAD_LOGIN = 1;
	public static final int UPLOAD_LOGOUT = 2;
	public static final int UPLOAD_WATCHVIDEO = 3;
	
	/**通用handler控件初始化*/
	public static Handler commonHandler = new Handler(Looper.getMainLooper());
	
	public static String cacheRootPath;
	public static String cacheColumesRootPath; //首页栏目数据
	public static String offlineRootPath;
	public static String cacheRootPathOfImg;
	public static boolean SAVEBIT_STATE = false;
	public static boolean saveFlow = false;
	//屏幕信息
	public static int ScreenW = 0;
	public static int ScreenH = 0;
	public static int statusBarHeight = 0;
	
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILED = 1;
	public static Handler getCommonHandler()
	{
		// The field is public and not final, so it can be set to null elsewhere; this check
		// rebuilds it on the main looper.
		if(commonHandler == null)
		{
			commonHandler = new Handler(Looper.getMainLooper());
		}
		return 	commonHandler;
	}
	public static final String IMEI_DES_KEY = "CHANGEME";
	
	/**
	 * 获取屏幕像素参数
	 */
	@SuppressWarnings("deprecation")
	public static void  initScreenWH(Activity context)
	{
		// Sizes are raw pixels of the default display, and they stay 0 until this has run once
		// with an Activity.
		Display display = context.getWindowManager().getDefaultDisplay();		
		ScreenW = display.getWidth();
		ScreenH = display.getHeight();
		DisplayMetrics metrics1 = new DisplayMetrics();
		display.getMetrics(metrics1);
		DebugLog.i("屏幕像素", ScreenW + 	"*" + ScreenH +"\n屏幕DPI " +metrics1.densityDpi +"屏幕密度" + metrics1.density);
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static void initNums(Context context)
	{
		String localRootPath = context.getFilesDir().getAbsolutePath();//内置存储路径
		// The root defaults to the internal files dir. If external storage is mounted it becomes
		// <external>/mosthb, and on API 11+ with at least two volumes it becomes <second
		// volume>/mosthb when that folder exists.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) //检测sd卡是否存在
		{
			//初始化检测外置sd卡
			localRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mosthb";
			if(Build.VERSION.SDK_INT >= 11)
			{
				StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
				try 
				{
					// getVolumePaths is looked up by name at runtime. If it is missing or the call
					// fails, the exception is logged and the primary external path stays.
					String[] paths = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);
					if(paths.length >= 2)
					{
						String tempLocalRootPath = paths[1] + "/mosthb";
						File file = new File(tempLocalRootPath);
						file.mkdirs();
						// mkdirs returns false when the folder already exists, so exists() rather
						// than that return value decides whether the second volume is used.
						if(file.exists())
						{
							localRootPath = tempLocalRootPath;
							DebugLog.i("检测到外置sd卡", "初始化存储路径-->" + localRootPath);
						}
						else
							DebugLog.i("外置sd卡未插入", "使用路径-->" + localRootPath);
					}
				} 
				catch (IllegalArgumentException e){DebugLog.e("error", e.getMessage());} 
				catch (IllegalAccessException e){DebugLog.e("error", e.getMessage());}
				catch (InvocationTargetException e) {DebugLog.e("error", e.getMessage());}
				catch (NoSuchMethodException e) {DebugLog.e("error", e.getMessage());}	
			}
		}
		//栏目资讯缓存
		cacheRootPath = localRootPath + "/cache";
		// For example, root /r/mosthb gives cache /r/mosthb/cache, columns
		// /r/mosthb/cache/columns, images /r/mosthb/cache/img and offline /r/mosthb/offline. Only
		// the cache folder and its parents are created here.
		cacheColumesRootPath = cacheRootPath + "/columns";
		offlineRootPath =localRootPath + "/offline";
		cacheRootPathOfImg = cacheRootPath + "/img";	
		File file = new File(cacheRootPath);
		if(!file.exists())
			file.mkdirs();
		
		//数据库初始化
		CreateAllDatabase createAllDatabase = new CreateAllDatabase(context);
		createAllDatabase.getWritableDatabase();
		createAllDatabase.close();
		// getIMEI turns a null device id into an empty string, so IMEI is never null after this.
		IMEI = getIMEI(context);
		//初始化对于下载图片的是否存储
		HbPreference mHbPreference = new HbPreference(context);
		saveFlow = mHbPreference.getDownloadSetting();
	}
	
	private static Toast mToast;
	public static void makeToast(final Context context, final String str)
	{
		if(str == null || "".equals(str))
			return;
		Constants.getCommonHandler().post(new Runnable() 
		{
			@Override
			public void run()
			{
				// One Toast is reused, so a new message replaces the one showing instead of
				// queueing after it; it keeps the context from the first call that created it.
				if(mToast == null)
				{
					mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
				}
				mToast.setText(str);
				mToast.setDuration(Toast.LENGTH_SHORT);
				mToast.show();
			}
		});
	}
	public static void makeToast(final Context context, int id)
	{
		// The resource string is resolved on the calling thread before posting, so an unknown id
		// throws here rather than on the UI thread.
		final String str = context.getResources().getString(id);
		if(str == null || "".equals(str))
			return;
		Constants.getCommonHandler().post(new Runnable() 
		{
			@Override
			public void run()
			{
				if(mToast == null)
				{
					mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
				}
				mToast.setText(str);
				mToast.setDuration(Toast.LENGTH_SHORT);
				mToast.show();
			}
		});
	}

	public static boolean isSaveBit(Context context)
	{
		// Returns false for any context.
		return false;
	}
	public static int getVersionCode(Context context)
	  {
	      
	          int versionCode = 0;
			try {
				// If the package is not found, the stack trace is printed and 0 is returned.
				PackageInfo packageInfo = context.getPackageManager().
				        getPackageInfo(context.getPackageName(), 0);
				  versionCode = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
	      
	      
	      return versionCode;
	  }
	public static String getIMEI(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String tempImei = telephonyManager.getDeviceId();  
		if(null == tempImei)
			tempImei = "";
		
		return tempImei;
	}
}
