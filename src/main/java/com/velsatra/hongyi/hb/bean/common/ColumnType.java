/*
 * Integer codes 0 to 3 for the kinds of column in the news section, as noted beside each constant.
 */
package com.velsatra.hongyi.hb.bean.common;

/**
 * 栏目分类（特指看资讯）
 */
public class ColumnType {
	public static final int TYPE_COLUMN_0 = 0;//头条
	public static final int TYPE_COLUMN_1 = 1;//图文
	public static final int TYPE_COLUMN_2 = 2;//MV
	public static final int TYPE_COLUMN_3 = 3;//小说
}
