/*
 * Holds the database name and version for SQLiteOpenHelper and prepares the tables. The
 * one-argument constructor also makes sure a Hubei.db file exists under Constants.cacheRootPath.
 * onCreate and onUpgrade do nothing, so the schema comes only from initAllTable, which runs four
 * create-if-missing statements on the LocalDb.db handle. Running it again changes nothing.
 */
package com.velsatra.hongyi.hb.bean.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;

import java.io.File;
import java.io.IOException;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "Hubei.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * DATABASE_NAME is given to the superclass as a bare name, which SQLiteOpenHelper resolves in
	 * the app's own database folder, not at these paths.
	 */
	private static File path = new File(Constants.cacheRootPath + "/Hubei");
	private static File file = new File(Constants.cacheRootPath + "/Hubei/Hubei.db");
	
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		createDBFile();
	}

	/**
	 * Unlike the other constructor, this one skips createDBFile.
	 */
	public DatabaseHelper(Context context, String name,	SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	public void createDBFile() {
		DebugLog.i("loading", "createDBFile " + path);
		// mkdir creates only the last folder, so Constants.cacheRootPath must already exist.
		// Otherwise createNewFile throws IOException, which is logged and swallowed.
		if(!path.exists()) {
			path.mkdir();
		}
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				DebugLog.e("error",e.getMessage());
			}
		}
	}
	
	public void initAllTable() {
		// The returned instance is not used; the tables are created on the static LocalDb.db
		// handle.
		LocalDb.getInstance();
		SQLiteDatabase sqlDB = LocalDb.db;
		createColumnTable(sqlDB);
		createInformationTable(sqlDB);
		createSellerTable(sqlDB);
		createVersionTable(sqlDB);
	}
	
	/**
	 * 创建栏目表
	 * @param sqlDB
	 */
	private void createColumnTable(SQLiteDatabase sqlDB) {
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists " + DbConstant.COLUMN_TABLE_NAME + "(");
		// SQLite gives the declared type long NUMERIC affinity. Because it is not spelled integer,
		// this primary key is a unique column of its own rather than an alias of rowid.
		sql.append(DbConstant.COLUMN_ID_COL + " long primary key,");//id
		sql.append(DbConstant.COLUMN_PARENT_ID_COL + " long,");//父类id
		sql.append(DbConstant.COLUMN_NAME_COL + " text,");//栏目名字
		sql.append(DbConstant.COLUMN_LOGO_COL + " long,");//logoid 栏目的logo
		sql.append(DbConstant.COLUMN_LEVEL_COL + " integer)");
		
		DebugLog.e("www", sql.toString());
		sqlDB.execSQL(sql.toString());
	}
	
	
	private void createInformationTable(SQLiteDatabase sqlDB) {
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists " + DbConstant.INFORMATION_TABLE_NAME + "(");
		sql.append(DbConstant.INFORMATION_ID_COL + " long primary key,");//id
		sql.append(DbConstant.INFORMATION_TITLE_COL + " text,");//title 文章主标题
		sql.append(DbConstant.INFORMATION_SUBTITLE_COL + " text,");//subTitle 二级标题
		sql.append(DbConstant.INFORMATION_TIME_COL + " text,");//time 文章发布的时间
		sql.append(DbConstant.INFORMATION_AUTHER_COL + " text,");//Author 作者
		sql.append(DbConstant.INFORMATION_COLUMN_COL + " long,");//column-id 栏目
		sql.append(DbConstant.INFORMATION_COMMENT_NUM_COL + " integer,");//comment-num 评论数
		sql.append(DbConstant.INFORMATION_LOGO_COL + " long,");//logo-id logo图片
		sql.append(DbConstant.INFORMATION_FURTHER_READING_COL + " integer)");
		
		DebugLog.e("www", sql.toString());
		sqlDB.execSQL(sql.toString());
	}
	
	private void createSellerTable(SQLiteDatabase sqlDB) {
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists " + DbConstant.SELLER_TABLE_NAME + "(");
		sql.append(DbConstant.SELLER_ID_COL + " long primary key,");//id
		sql.append(DbConstant.SELLER_NAME_COL + " text,");//商家名称
		sql.append(DbConstant.SELLER_ADDRESS_COL + " text,");//商家地址
		sql.append(DbConstant.SELLER_PRICE_COL + " text,");//人均消费
		sql.append(DbConstant.SELLER_STYLE_COL + " text,");//风格
		sql.append(DbConstant.SELLER_LOGO_COL + " long,");//logo-id
		sql.append(DbConstant.SELLER_STAR_COL + " integer)");
		
		DebugLog.e("www", sql.toString());
		sqlDB.execSQL(sql.toString());
	}
	
	public void createVersionTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists Table_Version(");
		// AUTOINCREMENT lets SQLite fill in Version_Id and never reuse an id after a delete.
		sql.append("Version_Id integer primary key autoincrement not null,");
		sql.append("Version_Info integer not null)");
		DebugLog.i("loading", "DBConnection Database_Table_Version start");
		db.execSQL(sql.toString());
		DebugLog.i("loading", "DBConnection Database_Table_Version end"); 
	}
	
	public boolean deleteDatabase(Context context) {
	      // Context.deleteDatabase removes the database by name from the app's database folder and
	      // returns false if it was not there; the file under cacheRootPath is not touched.
	      return context.deleteDatabase(DATABASE_NAME);
	}
	
}
