/*
 * Passes calls to android.util.Log only while the public static DEBUG flag is true, and any code
 * can change that flag at run time. String.valueOf turns a null message into the text "null".
 */
package com.velsatra.hongyi.hb.tools;

import android.util.Log;

/**
 * 
 * ClassName:DebugLog
 * 文件描述: 调试日志, DEBUG 为 false 时不输出
 */
public class DebugLog 
{
	public static boolean DEBUG = true;

	public static void i(String tag, String msg) {
		if (DEBUG) Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (DEBUG) Log.e(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (DEBUG) Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (DEBUG) Log.w(tag, String.valueOf(msg), tr);
	}
}
