/*
 * Works with the database file at Constants.cacheRootPath plus /Hubei/Hubei.db, the same path
 * DatabaseHelper uses. It checks that the file exists, creates an empty one, or deletes it. The
 * Context passed to the constructor is not kept.
 */
package com.velsatra.hongyi.hb.bean.database;

import android.content.Context;

import com.velsatra.hongyi.hb.tools.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CopyFileToSdcard {
	private String PATH = Constants.cacheRootPath + "/Hubei";
	private String DBFILE = "/Hubei.db";
	
	public CopyFileToSdcard(Context context ) {
		
	}
	
	public boolean checkDBisExists() {
		File f = new File(PATH + DBFILE);
		return f.exists();
	}
	
	/**
	 * mkdirs makes any missing parent folders. Opening a FileOutputStream creates the file or cuts
	 * an existing one to zero length, and the stream is closed at once, so the result is an empty
	 * file.
	 */
	public void copyFileToSDcard() {
		File path = new File(PATH);
		if(!path.exists()) {
			path.mkdirs();
		}
		FileOutputStream outstream;
		try {
			outstream = new FileOutputStream(PATH + DBFILE);
			outstream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void deleDBFile() {
		File f = new File(PATH + DBFILE);
		if(f.exists()) {
			f.delete();
		}
	}
}
