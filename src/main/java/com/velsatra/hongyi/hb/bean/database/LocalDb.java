/*
 * Wraps one SQLiteDatabase opened straight from DbConstant.FILE, not through SQLiteOpenHelper. It
 * offers version-table access, table-existence checks, and storage for areas, navigation columns
 * and information articles. The handle and the instance are static: create(Context) must run first
 * to make the folder, open the file and build the instance. getInstance() only reopens the handle
 * and returns what create stored, which is null before then. Insert values come from
 * ContentValueClass, and reads map columns by the names in DbConstant.
 */
package com.velsatra.hongyi.hb.bean.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velsatra.hongyi.hb.bean.common.AreaItem;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.bean.life.NaviColumn;
import com.velsatra.hongyi.hb.tools.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocalDb {

	private static File dir = new File(DbConstant.PATH);
	private static File file = new File(DbConstant.FILE);
	/**
	 * Shared by every method and every caller; create and getInstance reopen it whenever it is
	 * null or has been closed.
	 */
	public static SQLiteDatabase db;
	private static LocalDb sInstance = null;
	private Context mContext;
	private DatabaseHelper databaseHelper;
	
	/**
	 * Private, so instances come only from create, which keeps one.
	 */
	private LocalDb(Context context) {
		super();
		mContext = context;
	}
	/**
	 * Must be called on an instance from create, because it uses the context stored there.
	 */
	public void initDatabase(){
		databaseHelper = new DatabaseHelper(mContext);
		databaseHelper.initAllTable();
	}
	
	static public LocalDb create(Context context) {
		if (!dir.exists()) {
			// mkdir makes only the last folder of the path and returns false if the parent is
			// missing.
			dir.mkdir();
		}

		if (!file.exists()) {
			file = new File(DbConstant.FILE);
		}
		try {
			// Runs chmod as a separate process to limit the file to owner read and write; a
			// failure to start it is logged and ignored.
			Runtime.getRuntime().exec("chmod 600 " + DbConstant.FILE);
		} catch (IOException e) {
			DebugLog.e("error", e.getMessage());
		}
		
		// Reopens only a missing or closed handle, so repeated calls share one connection.
		if (db == null || !db.isOpen()) {
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
		}
		// The context from the first call is kept; later calls return the same instance and ignore
		// their context.
		if (sInstance == null) {
			sInstance = new LocalDb(context);
		}
		return sInstance;
	}
	public static LocalDb getInstance() {
		if (db == null || !db.isOpen()) {
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
		}
		return sInstance;
	}
	//如果本地数据库文件存在则删除
	public void deleDBFile() {
		File file = new File(DbConstant.FILE);
		if (file.exists()) {
			file.delete();
		}
		
	}
	
	// 从本地数据获取 版本信息
	public int getVerInfoFromDatabase() {
		// Returns -1 when the version table has no rows, and otherwise the version of the first
		// row.
		int version = -1;
		Cursor cursor = db.query(DbConstant.Database_Table_Name, null, null,
				null, null, null, null);
		if (cursor.moveToFirst())
			version = cursor.getInt(cursor
					.getColumnIndex(DbConstant.Database_Table_Version_Col));
		cursor.close();
		return version;
	}

    /**
     * Updates the first row in place when one exists, else inserts. For example, a row with
     * Version_Id 1 holding 3, updated with 5, still has id 1 and now holds 5.
     */
    public void updateVerInfoToDatabaseTable(int version_id){
    	ContentValues value = new ContentValues();
		value.put(DbConstant.Database_Table_Version_Col, version_id);
		
		Cursor cursor = db.query(DbConstant.Database_Table_Name, null, null,
				null, null, null, null);
		if (cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(DbConstant.Database_Table_Id_Col));
			String whereCause = DbConstant.Database_Table_Id_Col +"="+ id;
			db.update(DbConstant.Database_Table_Name, value, whereCause, null);
		} else {
			db.insert(DbConstant.Database_Table_Name, null, value);
		}

		if (cursor != null)
			cursor.close();
	}
	
	//向版本表插入一条版本信息
	public void insertVerInfoToDatabaseTable(int version_id){
		// Always adds a new row, even if one exists, while getVerInfoFromDatabase reads only the
		// first row.
		ContentValues value = new ContentValues();
		value.put(DbConstant.Database_Table_Version_Col, version_id);
		db.insert(DbConstant.Database_Table_Name, null, value);
	}


	  //***********DATABASE TABLE **********
	    //判断数据库里面是不是有表存在
		public boolean IsDBExistTable() {
			// Counts every schema entry in sqlite_master (tables, indexes and others) and needs
			// more than one: a count of 1 gives false, 2 gives true. Any exception also gives
			// false.
			boolean result = false;
			String sql = "";
			try {
				sql = "select count(*) as c from sqlite_master";
				Cursor cursor = db.rawQuery(sql, null);
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					Log.i("service", "count: "+count);
					if (count > 1)
						result = true;
				}
				cursor.close();
			} catch (Exception ex) {
				result = false;
			}
			return result;
		}
		//判断某张表是不是存在
		public boolean tabIsExist(String tabName) {
			// A null name gives false; otherwise the name is trimmed and only entries of type
			// 'table' count.
			boolean result = false;
			if (tabName == null) {
				return false;
			}
			String sql = "";
			try {
				sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
				Cursor cursor = db.rawQuery(sql, new String[] { tabName.trim() });
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0)
						result = true;
				}
				cursor.close();
			} catch (Exception ex) {
				result = false;
			}
			return result;
		}
		//-----------------------------City-----------------------------------
		public void insertAreaData(List<AreaItem> infoList) {
			// Appends one row per item without clearing the table first; a null list does nothing.
			if (infoList != null) {
				for(AreaItem info : infoList) {
					ContentValues values = ContentValueClass.setAreaData(info);
					db.insert(DbConstant.AREA_TABLE_NAME, null, values);
				}
			}
		}
		//---------------------------------Column-----------------------------
		
		public void insertColumnData(List<NaviColumn> infoList) {
			if (infoList != null) {
				StringBuffer strSql = new StringBuffer();
				strSql.append("select * from " + DbConstant.COLUMN_TABLE_NAME + " where "
						+ DbConstant.COLUMN_PARENT_ID_COL
						+ "=" + 0);
				Cursor cursor = db.rawQuery(strSql.toString(), null);
				// Inserts only when no top-level row (parent id 0) exists yet, so once any is
				// stored, every later list is ignored, even one with new children.
				if (cursor.moveToFirst()) {
					//当数据库中存在数据时，不在更新数据
					cursor.close();
				} else {
					if (cursor != null) {
						cursor.close();
					}
					for (NaviColumn info : infoList) {
						ContentValues values = ContentValueClass.setColumData(info);
						db.insert(DbConstant.COLUMN_TABLE_NAME, null, values);
					}
				}
				
			}

		}

		/**
		 * Returns the direct children of parentId, an empty list when there are none; the id is
		 * written into the SQL as a number.
		 */
		public List<NaviColumn> getColumnData(long parentId) {
			List<NaviColumn> list = new ArrayList<NaviColumn>();
			StringBuffer strSql = new StringBuffer();
			strSql.append("select * from " + DbConstant.COLUMN_TABLE_NAME + " where "
					+ DbConstant.COLUMN_PARENT_ID_COL
					+ "=" + parentId);
			Cursor cursor = db.rawQuery(strSql.toString(), null);
			if (cursor.moveToFirst()) {
				int size = cursor.getCount();
				// After moveToFirst, stepping getCount() times visits each row once.
				for (int i = 0; i < size; i++) {
					NaviColumn naviColumn = new NaviColumn();
					naviColumn.id = cursor.getInt(cursor.getColumnIndex(DbConstant.COLUMN_ID_COL));
					naviColumn.parentId = cursor.getInt(cursor.getColumnIndex(DbConstant.COLUMN_PARENT_ID_COL));
					naviColumn.name = cursor.getString(cursor.getColumnIndex(DbConstant.COLUMN_NAME_COL));
					naviColumn.logoId = cursor.getInt(cursor.getColumnIndex(DbConstant.COLUMN_LOGO_COL));
					naviColumn.level = cursor.getInt(cursor.getColumnIndex(DbConstant.COLUMN_LEVEL_COL));
					list.add(naviColumn);
					cursor.moveToNext();
				}

			}
			if (cursor != null) {
				cursor.close();
			}
			return list;

		}

		//---------------------------Information----------------------------------
		public void insertInformationData(List<InformationArticle> info) {
			// Replaces all articles in every column: an empty list clears the table, while a null
			// list leaves it untouched.
			if (info != null) {
				StringBuffer strSql = new StringBuffer();
				strSql.append("delete from " + DbConstant.INFORMATION_TABLE_NAME);
				db.execSQL(strSql.toString());
				for (InformationArticle article : info) {
					ContentValues values = ContentValueClass.setInformationData(article);
					db.insert(DbConstant.INFORMATION_TABLE_NAME,null,values);
				}
			}

		}

		/**
		 * Only the id and title are filled in; the other fields of each article keep the defaults
		 * of a new InformationArticle.
		 */
		public List<InformationArticle> getInformationData(long columnId) {
			List<InformationArticle> list = new ArrayList<InformationArticle>();
			StringBuffer strSql = new StringBuffer();
			strSql.append("select * from " + DbConstant.INFORMATION_TABLE_NAME + " where "
					+ DbConstant.INFORMATION_COLUMN_COL
					+ "=" + columnId);
			Cursor cursor = db.rawQuery(strSql.toString(), null);
			if (cursor.moveToFirst()) {
				int size = cursor.getCount();
				for (int i = 0; i < size; i++) {
					InformationArticle article = new InformationArticle();
					article.setId(cursor.getInt(cursor.getColumnIndex(DbConstant.INFORMATION_ID_COL)));
					article.setTitle(cursor.getString(cursor.getColumnIndex(DbConstant.INFORMATION_TITLE_COL)));

					list.add(article);
					cursor.moveToNext();
				}

			}
			cursor.close();
			return list;
		}

}
