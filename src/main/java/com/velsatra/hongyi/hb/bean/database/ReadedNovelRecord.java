/*
 * Keeps the last reading position of each book (chapter index, start location and change time) in
 * table ReadedNovelRecord of mosthb.db, the file DownloadBooksTaskRecord also uses. onCreate is
 * empty, so this helper does not make the table; CreateTable must be run on the database.
 * insertRecord updates the row for a book id when one exists, else it inserts. The readers sort by
 * changeTime descending and map columns by position. Each public method opens and closes the
 * database itself.
 */
package com.velsatra.hongyi.hb.bean.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;

import java.util.ArrayList;
import java.util.List;

public class ReadedNovelRecord extends SQLiteOpenHelper {

	private static final String TABLENAME = "ReadedNovelRecord";
	
	public ReadedNovelRecord(Context context) {
		super(context,"mosthb.db",null,1);
	}

	@Override
	public void onCreate(SQLiteDatabase arg0) {
	}
	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
	}

	public static void CreateTable(SQLiteDatabase sd) {
		sd.execSQL("create table "
				+ TABLENAME
				+ "(_id integer primary key autoincrement,name text,"
				+ "remoteurl text,logo text,bookId text,chapterIndex text," +
				"startLocation text,changeTime text)");
	}

	/**
	 * The rows are sorted newest first, then walked from last to first, each overwriting the
	 * result, so the first row (the largest changeTime) is returned. Null means the book has no
	 * row. changeTime is text, so the order holds while all timestamps have the same digit count.
	 */
	public MediaSimpleInfo getReadedMediaInfo(long id){
		MediaSimpleInfo mediaSimpleInfo = null;
		SQLiteDatabase sd = getWritableDatabase();
		Cursor cr = sd.query(TABLENAME, null, "bookId=?", new String[] { String.valueOf(id) }, null, null,"changeTime desc");
		if (cr.getCount() > 0) {
			cr.moveToLast(); 
			do {
				mediaSimpleInfo = getMediaSimpleInfoFromCr(cr);
			} while (cr.moveToPrevious());
		}
		cr.close();
		close();
		return mediaSimpleInfo;
	}
	
	public List<MediaSimpleInfo> getAllInfo() {
		SQLiteDatabase sd = getWritableDatabase();
		List<MediaSimpleInfo> list = new ArrayList<MediaSimpleInfo>();
		Cursor cr = sd.query(TABLENAME, null,null,null,null,null,"changeTime desc");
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
	
	
	/**
	 * Uses the caller's open database and leaves it open, so insertRecord can go on writing with
	 * it.
	 */
	public boolean hasRecord(MediaSimpleInfo mediaSimpleInfo,SQLiteDatabase sd){
		Cursor cr = sd.query(TABLENAME, null,"bookId=?", new String[] {String.valueOf(mediaSimpleInfo.id)}, null, null,"changeTime desc");
		int count = cr.getCount();
		cr.close();
		return count > 0 ;
	}
	
	public long insertRecord(MediaSimpleInfo mediaSimpleInfo) {
		SQLiteDatabase sd = getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("name", mediaSimpleInfo.name);
		contentValues.put("remoteurl", mediaSimpleInfo.remoteUrl);
		// Every value is stored as text through String.valueOf.
		contentValues.put("logo", String.valueOf(mediaSimpleInfo.logoId));
		contentValues.put("bookId", String.valueOf(mediaSimpleInfo.id));
		contentValues.put("chapterIndex", String.valueOf(mediaSimpleInfo.chapterIndex));
		contentValues.put("startLocation", String.valueOf(mediaSimpleInfo.startLocation));
		contentValues.put("changeTime",String.valueOf(System.currentTimeMillis()));
		long num;
		
		// When a row exists, num is the count of updated rows for this bookId; otherwise it is the
		// new row id, or -1 if the insert fails.
		if(hasRecord(mediaSimpleInfo,sd)){
			String[] args = { String.valueOf(mediaSimpleInfo.getId()) };
		   num = sd.update(TABLENAME, contentValues,"bookId=?", args);
		}else{
		   num = sd.insert(TABLENAME, null, contentValues);
		}
		close();
		return num;
	}
	
	/**
	 * Column 0 (_id) and column 7 (changeTime) are not read; getLong and getInt parse the numeric
	 * text stored in columns 3 to 6.
	 */
	private MediaSimpleInfo getMediaSimpleInfoFromCr(Cursor cursor) {
		MediaSimpleInfo mediaSimpleInfo = new MediaSimpleInfo();
		mediaSimpleInfo.name = cursor.getString(1);
		mediaSimpleInfo.remoteUrl = cursor.getString(2);
		mediaSimpleInfo.logoId = cursor.getLong(3);
		mediaSimpleInfo.id = cursor.getLong(4);
		mediaSimpleInfo.chapterIndex = cursor.getInt(5);
		mediaSimpleInfo.startLocation = cursor.getInt(6);
		return mediaSimpleInfo;
	}
	
}
