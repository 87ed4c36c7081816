/*
 * Holds the names the local SQLite database uses: the database file name and version, the version
 * table, the folder and file paths under the cache root, and the table and column names for the
 * area, navigation column, information and seller tables. LocalDb opens the file at FILE and reads
 * and writes its tables by these names. The paths are plain strings built from
 * Constants.cacheRootPath.
 */
package com.velsatra.hongyi.hb.bean.database;

import com.velsatra.hongyi.hb.tools.Constants;

public class DbConstant {

	public static final String DatabaseName =  "Hubei.db";//数据库名称
	public static final int 	DatabaseVersion = 1;
	/****************************************************************************/
	//数据库版本表  Version_Info 保存数据库版本号
	public static final String  Database_Table_Name =  "Table_Version";
	/**
	 * Key column of the version table; LocalDb.updateVerInfoToDatabaseTable uses it to update the
	 * first row in place.
	 */
	public static final String	Database_Table_Id_Col =	"Version_Id";
	/**
	 * Holds the version number; LocalDb.getVerInfoFromDatabase reads it from the first row only.
	 */
	public static final String	Database_Table_Version_Col =	"Version_Info";
	/***************************************************************************/
	public static String PATH = Constants.cacheRootPath + "/Hubei";// 文件夹路径
	/**
	 * Both paths are computed once, when the class loads, so a later change to
	 * Constants.cacheRootPath does not reach them; FILE lies inside the PATH folder, which
	 * LocalDb.create makes before opening the file.
	 */
	public static String FILE = Constants.cacheRootPath + "/Hubei/Hubei.db";// 数据库路径
	
	//AREA_TABLE /the city information in database
	public static String AREA_TABLE_NAME = "area";  
	public static String AREA_ID_COL = "area_id";
	public static String AREA_PARENT_ID_COL = "area_parent_id";
	public static String AREA_NAME_COL = "area_name";
	public static String AREA_LEVEL_COL = "area_level";
	
	//COLUMN_TABLE /the navigation columns information in database
	public static String COLUMN_TABLE_NAME = "column";
	public static String COLUMN_ID_COL = "column_id";
	/**
	 * LocalDb treats a parent id of 0 as a top-level column: insertColumnData checks for such
	 * rows, and getColumnData fetches the children of a given parent.
	 */
	public static String COLUMN_PARENT_ID_COL = "column_parent_id";
	public static String COLUMN_NAME_COL = "column_name";
	public static String COLUMN_LEVEL_COL = "column_level";
	public static String COLUMN_LOGO_COL = "column_logo";
	
	//INFORMATION_TABLE /the information in database
	public static String INFORMATION_TABLE_NAME = "information";
	public static String INFORMATION_ID_COL = "information_id";
	public static String INFORMATION_TITLE_COL = "information_title";
	public static String INFORMATION_AUTHER_COL = "information_auther";
	public static String INFORMATION_LOGO_COL = "information_logo";
	public static String INFORMATION_SUBTITLE_COL = "information_subtitle";
	/**
	 * Holds the id of the navigation column an article belongs to; LocalDb.getInformationData
	 * filters on it.
	 */
	public static String INFORMATION_COLUMN_COL = "information_column";
	public static String INFORMATION_TIME_COL = "information_time";
	public static String INFORMATION_COMMENT_NUM_COL = "information_comment_num";
	public static String INFORMATION_FURTHER_READING_COL = "information_further_reading";
	
	//SELLER_TABLE /the seller information in database
	public static String SELLER_TABLE_NAME = "seller";
	public static String SELLER_ID_COL = "seller_id";
	public static String SELLER_NAME_COL = "seller_name";
	public static String SELLER_STAR_COL = "seller_star";
	public static String SELLER_LOGO_COL = "seller_logo";
	public static String SELLER_PRICE_COL = "seller_price";
	public static String SELLER_ADDRESS_COL = "seller_address";
	public static String SELLER_STYLE_COL = "seller_style";
}
