/*
 * Turns model objects into ContentValues rows keyed by the DbConstant column names. Each method
 * reads one object's fields or getters and puts them one to one, so the keys must match the
 * columns DatabaseHelper creates for that table. A null argument fails with NullPointerException
 * on its first read.
 */
package com.velsatra.hongyi.hb.bean.database;

import android.content.ContentValues;

import com.velsatra.hongyi.hb.bean.common.AreaItem;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.bean.life.NaviColumn;
import com.velsatra.hongyi.hb.bean.life.NearbyOverview;

public class ContentValueClass {
	
	/**
	 * Fills the five columns that createColumnTable declares: id, parent id, name, logo and level.
	 */
	public static ContentValues setColumData(NaviColumn info) {
		ContentValues cv = new ContentValues();

		cv.put(DbConstant.COLUMN_ID_COL, info.getId());
		cv.put(DbConstant.COLUMN_LEVEL_COL, info.getLevel());
		cv.put(DbConstant.COLUMN_LOGO_COL, info.getLogoId());
		cv.put(DbConstant.COLUMN_NAME_COL, info.getName());
		cv.put(DbConstant.COLUMN_PARENT_ID_COL, info.getParentId());
		return cv;
	}
	
	public static ContentValues setAreaData(AreaItem info) {
		ContentValues cv = new ContentValues();

		cv.put(DbConstant.AREA_ID_COL, info.id);
		cv.put(DbConstant.AREA_LEVEL_COL, info.level);
		cv.put(DbConstant.AREA_NAME_COL, info.name);
		cv.put(DbConstant.AREA_PARENT_ID_COL, info.parentId);
		return cv;
	}
	
	/**
	 * Writes eight of the information table's nine columns. INFORMATION_FURTHER_READING_COL is not
	 * put, so an insert made from these values leaves it NULL.
	 */
	public static ContentValues setInformationData(InformationArticle info) {
		ContentValues cv = new ContentValues();

		cv.put(DbConstant.INFORMATION_ID_COL, info.getId());
		cv.put(DbConstant.INFORMATION_TITLE_COL, info.getTitle());
		cv.put(DbConstant.INFORMATION_SUBTITLE_COL, info.getSubTitle());
		cv.put(DbConstant.INFORMATION_AUTHER_COL, info.getAuthor());
		cv.put(DbConstant.INFORMATION_LOGO_COL, info.getLogoId());
		cv.put(DbConstant.INFORMATION_TIME_COL, info.getTime());
		cv.put(DbConstant.INFORMATION_COMMENT_NUM_COL, info.getCommentCount());
		cv.put(DbConstant.INFORMATION_COLUMN_COL, info.getColumnId());
		return cv;
	}
	
	/**
	 * Covers all seven columns of the seller table.
	 */
	public static ContentValues setSellerData(NearbyOverview info) {
		ContentValues cv = new ContentValues();

		cv.put(DbConstant.SELLER_ID_COL, info.getId());
		cv.put(DbConstant.SELLER_NAME_COL, info.getName());
		cv.put(DbConstant.SELLER_LOGO_COL, info.getLogoId());
		cv.put(DbConstant.SELLER_PRICE_COL, info.getPrice());
		cv.put(DbConstant.SELLER_STYLE_COL, info.getStye());
		cv.put(DbConstant.SELLER_STAR_COL, info.getStarLevel());
		cv.put(DbConstant.SELLER_ADDRESS_COL, info.getAddress());
		return cv;
	}
}
