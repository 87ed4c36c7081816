/*
 * Static checks of Wi-Fi, active network and GPS state made through Android system services, plus
 * a helper that opens the location settings screen when GPS is off. Each call queries its service
 * afresh, and nothing is cached or shared between calls. Only isNetworkAvailable accepts a null
 * context; the other methods call getSystemService on it directly.
 */
package com.velsatra.hongyi.hb.network;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.velsatra.hongyi.hb.tools.DebugLog;

/**
 * 检测网络连通状态
 */
public class ConnectionDetector {

	private final static String TAG = "CheckNet";

	/**
	 * 检查wifi是否已经打开并可用,isWifiOpen方法更准确
	 * 
	 * @param context
	 * @return true wifi打开且可用 false wifi不可用或者未打开
	 */
	public static boolean isWiFiActive(Context context) {
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		// A missing WifiInfo is treated like an unassigned address, 0, so the method reports false
		// instead of throwing.
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		// Being enabled is not enough: the radio can be on without an association, which leaves
		// the address at 0 and logs the same off message.
		if (mWifiManager.isWifiEnabled() && ipAddress != 0) {
			DebugLog.i(TAG, "Wifi is already open and connectivity!");
			return true;
		} else {
			DebugLog.i(TAG, "Wifi is off!");
			return false;
		}
	}

	/**
	 * 检查wifi是否打开
	 * 
	 * @param context
	 * @return true wifi打开或正在打开状态 false wifi 关闭或正在关闭状态
	 */
	public static boolean isWifiOpen(Context context) {
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		boolean isOpen = false;
		// Only the enabled state counts, so this is true even before any network is joined.
		if (mWifiManager.isWifiEnabled()) {
			DebugLog.i(TAG, "Wifi is on!");
			isOpen = true;
		}
		return isOpen;
	}

	/**
	 * 检测网络能否访问
	 * 
	 * @param context
	 * @return true 可以访问 false 不能访问
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null) {
				DebugLog.i(TAG, "newwork is off!");
				return false;
			} else {
				NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
				// No active network gives a null info; the message is logged and control falls
				// through to the final false.
				if (networkInfo == null)
					DebugLog.i(TAG, "newwork is off!");
				else if (networkInfo.isAvailable()) {
					DebugLog.i(TAG, "newwork is on!");
					return true;
				} else {
					DebugLog.i(TAG, "newwork is off!");
				}
			}
		}
		return false;
	}

	/**
	 * 检查GPS服务是否可用
	 * 
	 * @param context
	 * @return true 可用 false 不可用
	 */
	public static boolean isGpsEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked; network-based location does not count.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 打开GPS服务
	 * 
	 * @param context
	 */
	public static void openGPSSettings(Context context) {
		if (isGpsEnabled(context)) {
			DebugLog.e(TAG, "GPS is enabled, no need to open!");
			return;
		}
		// No new-task flag is added, so the context should be an Activity for startActivity to
		// succeed.
		Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(intent);
	}

	/**
	 * 判断是否正在使用gprs
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isThreeGeneration(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkINfo = mConnectivityManager.getActiveNetworkInfo();
		// Any active network of mobile type counts, whatever its generation.
		if (networkINfo != null && networkINfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否正在使用WIFI网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkINfo = mConnectivityManager.getActiveNetworkInfo();
		// Only the active network's type matters; a Wi-Fi link that is up but not the active
		// network yields false.
		if (networkINfo != null && networkINfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
}
