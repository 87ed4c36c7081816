/*
 * Stores one on/off flag per short name in the private SharedPreferences file "OfflineSetting"
 * (mode 0). isOpen gives false for names never set. setOpen writes through the one editor made in
 * the constructor and commits synchronously.
 */
package com.velsatra.hongyi.hb.bean.database;

import android.content.Context;
import android.content.SharedPreferences;

public class OfflineSetting {
	private static final String RECORD_NAME = "OfflineSetting";
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	
	public OfflineSetting(Context context) {
		sharedPreferences = context.getSharedPreferences(RECORD_NAME, 0);
		editor = sharedPreferences.edit();
	}
	
	public boolean isOpen(String shortName) {
		return sharedPreferences.getBoolean(shortName, false);
	}
	
	public void setOpen(String shortName, boolean open) {
		editor.putBoolean(shortName, open);
		editor.commit();
	}
}
