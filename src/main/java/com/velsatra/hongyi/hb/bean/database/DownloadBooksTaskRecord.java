/*
 * Records downloaded media issues (name, URL, type, period, media id, short names, catalog and a
 * read flag) in table downloadtask_list of mosthb.db through SQLiteOpenHelper. Each public method
 * gets the writable database, runs one insert, update, query or delete, and calls close() before
 * returning, so no connection is kept between calls. Rows are matched on short name plus period
 * for read marking, existence checks and deletion. getMediaSimpleInfoFromCr reads columns by
 * position, so it depends on the column order fixed in CreateTable.
 */
package com.velsatra.hongyi.hb.bean.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.Tools;
import com.velsatra.hongyi.hb.ui.media.information.NewspaperService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadBooksTaskRecord extends SQLiteOpenHelper {

	private final static String NAME = "name";
	private final static String REMOTE_URL = "remoteUrl";
	private final static String MEDIA_TYPE = "mediaType";
	private final static String PERIOD = "period";
	private final static String MEDIA_ID = "mediaId";
	private final static String SHORT_NAME = "shortName";
	private final static String SHORT_CHINESE_NAME = "shortChineseName";
	private final static String CATALOG = "catalog";
	private final static String READED = "readed";

	public final static String TABLENAME = "downloadtask_list";

	public DownloadBooksTaskRecord(Context context) {
		// ReadedNovelRecord opens the same file at the same version 1; SQLiteOpenHelper runs
		// onCreate only while the file has no version yet, so the table is made here only when
		// this helper opens the file first, which is why CreateTable is also public and static.
		super(context, "mosthb.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase sd) {
		CreateTable(sd);
	}

	/**
	 * Fixes the column positions read back later: 0 id, 1 name, 2 remoteUrl, 3 mediaType, 4
	 * period, 5 mediaId, 6 shortName, 7 shortChineseName, 8 catalog, 9 readed. Every data column
	 * is text, so the flag is stored as "true" or "false".
	 */
	public static void CreateTable(SQLiteDatabase sd) {
		sd.execSQL("create table " + TABLENAME
				+ "(id integer primary key autoincrement," + NAME + " text,"
				+ REMOTE_URL + " text," + MEDIA_TYPE + " text," + PERIOD
				+ " text," + MEDIA_ID + " text," + SHORT_NAME + " text,"
				+ SHORT_CHINESE_NAME + " text," + CATALOG + " text," + READED
				+ " text)");
	}
	
	/**
	 * Returns the new row id, which getTaskFromId takes, or -1 when SQLiteDatabase.insert fails.
	 */
	public long doneTask(MediaSimpleInfo info ) {
		SQLiteDatabase sd = getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(NAME, info.getName());
		contentValues.put(REMOTE_URL, info.remoteUrl);
		contentValues.put(MEDIA_TYPE, info.mediaType);
		contentValues.put(PERIOD, info.period);
		contentValues.put(MEDIA_ID, info.id);
		contentValues.put(SHORT_NAME, info.shortName);
		contentValues.put(SHORT_CHINESE_NAME, info.shortChineseName);
		contentValues.put(CATALOG, info.catalog);
		contentValues.put(READED, info.readed + "");
		long id = sd.insert(TABLENAME, null, contentValues);
		close();
		return id;
	}

	/**
	 * Marks every row with this short name and period as read; when no row matches, the table is
	 * unchanged.
	 */
	public void setReaded(MediaSimpleInfo info ){
		 ContentValues contentValues = new ContentValues();
		 contentValues.put(READED, true + "");
		 getWritableDatabase().update(TABLENAME, contentValues, SHORT_NAME+"=? AND "+PERIOD+"=?",
				 new String[] {info.shortName, info.period});
		 close();
	}

	/**
	 * Counts only rows whose flag is exactly the text "false", the form doneTask writes for an
	 * unread issue.
	 */
	public int getNotReadedCount(){
		SQLiteDatabase sd = getWritableDatabase();
		Cursor cr = sd.query(TABLENAME, null, READED+"=?",
				new String[] {false+""}, null, null, null);
		int count = cr.getCount();
		cr.close();
		close();
		return count;
	}
	
	public boolean hasCurrentPeriodMedia(MediaSimpleInfo mediaSimpleInfo){
		SQLiteDatabase sd = getWritableDatabase();
		Cursor cr = sd.query(TABLENAME, null, SHORT_NAME+"=? AND "+PERIOD+"=?",
		 new String[] {mediaSimpleInfo.shortName,mediaSimpleInfo.period}, null, null, null);
			int count = cr.getCount();
			cr.close();
		    close();
		return count > 0;
	}
	
	/**
	 * A stricter match than hasCurrentPeriodMedia: URL, period, media id and short name must all
	 * match. The id is compared as text, e.g. 42 becomes "42".
	 */
	public boolean HaveSameInfo(MediaSimpleInfo info) {
		SQLiteDatabase sd = getWritableDatabase();
		Cursor cr = sd.query(TABLENAME, null,
				REMOTE_URL + "=? AND " + PERIOD + "=? AND " + MEDIA_ID
						+ "=? AND " + SHORT_NAME + "=?", new String[] {
						info.remoteUrl, info.period, info.id + "", info.shortName },
				null, null, null);
		int count = cr.getCount();
		cr.close();
		close();
		return count > 0;
	}
	
	/**
	 * Returns null when no row has this id.
	 */
	public MediaSimpleInfo getTaskFromId(long id) {
     	SQLiteDatabase sd = getWritableDatabase();
		Cursor cr = sd.query(TABLENAME, null,"id=?" ,new String[] {id+""}, null, null, null);
		MediaSimpleInfo MediaSimpleInfo = null;
		if (cr.getCount() > 0) {
			cr.moveToFirst();
			MediaSimpleInfo = getMediaSimpleInfoFromCr(cr);
		}
		cr.close();
		close();
		return MediaSimpleInfo;
	}

	public List<MediaSimpleInfo> getAllInfoList() {
		SQLiteDatabase sd = getWritableDatabase();
		List<MediaSimpleInfo> list = new ArrayList<MediaSimpleInfo>();
		// Newest first, since ids autoincrement.
		Cursor cr = sd.query(TABLENAME, null,null,null,null,null,"id desc");
		if(cr.getCount()>0){
			cr.moveToFirst();
			do {
				list.add(getMediaSimpleInfoFromCr(cr));
			} while (cr.moveToNext());
		}
		cr.close();
		close();
		return list;
	}
	
	private MediaSimpleInfo getMediaSimpleInfoFromCr(Cursor cr) {
		MediaSimpleInfo info = new MediaSimpleInfo();
		info.localRecordId = cr.getLong(0);
		info.id = cr.getLong(5);
		info.name = cr.getString(1);
		info.remoteUrl = cr.getString(2);
		info.mediaType = cr.getInt(3);
		info.period = cr.getString(4);
		info.shortName = cr.getString(6);
		info.shortChineseName = cr.getString(7);
		info.catalog = cr.getString(8);
		// Boolean.parseBoolean gives true only for "true" (any case); null or any other text gives
		// false.
		info.readed = Boolean.parseBoolean(cr.getString(9));
		return info;
	}
	
	
	/**
	 * Deletes the matching rows and then the local folder given by
	 * NewspaperService.getLocalOfflineParentPath. A database error is only logged, so the folder
	 * is still deleted and true is still returned.
	 */
	public boolean deleteARecord(MediaSimpleInfo mediaSimpleInfo) {
		try {
			SQLiteDatabase sd = getWritableDatabase();
	        sd.delete(DownloadBooksTaskRecord.TABLENAME, SHORT_NAME+"=? AND "+PERIOD+"=?",
			   new String[] {mediaSimpleInfo.shortName,mediaSimpleInfo.period});
		} catch (Exception e) {
				DebugLog.e("error", e.getMessage());
		}
		close();
		File file = new File(NewspaperService.getLocalOfflineParentPath(mediaSimpleInfo));
		Tools.DeleteFile(file);
		return true;
	}

	/**
	 * The parameter hides the field, so the caller picks which table in mosthb.db to empty;
	 * "rowid>0" matches every row that has a positive rowid.
	 */
	public void DeleteAll(String TABLENAME) {
		try {
			SQLiteDatabase sd = getWritableDatabase();
			String str = "delete from " + TABLENAME + " where rowid>0";
			sd.execSQL(str);
		} catch (Exception e) {
			DebugLog.e("error", e.getMessage());
		}
		close();
	}

	@Override
	public void close() {
		super.close();
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase sd, int oldVersionCode,
			int newVersionCode) {
	}
}
