/*
 * Collects the Intent extra keys passed between screens, plus mutable guide-image indices shared
 * by the whole process.
 */
package com.velsatra.hongyi.hb.tools;

/**
 * 
 * ClassName:Common
 * 文件描述: 通用常量类
 */
public class Common 
{
	/**
	 * Each key's value is the same text as its name, so sender and receiver must use the same
	 * constant for the extra to be found.
	 */
	public static final String  FLAG_TITLE = "FLAG_TITLE";                                                                     //界面的title
	public static final String  FLAG_GID = "FLAG_GID";
	public static final String  FLAG_COMMODITY_DETAIL = "FLAG_COMMODITY_DETAIL";                                               //商品的详情内容
	public static final String  FLAG_SELLER_INFO = "FLAG_SELLER_INFO";                                                         //商家资料	
	public static final String  FLAG_COMMODITY_CATEGORY_LIST = "FLAG_COMMODITY_CATEGORY_LIST";                                 //商品的分类集合
	public static final String  FLAG_COMMODITY_DETAIL_IMGS_ID = "FLAG_COMMODITY_DETAIL_IMGS_ID";                               //商品的大图浏览图片的id
	                                                                     										
	public static final String  FLAG_SHOW_IMG_LIST = "FLAG_SHOW_IMG_LIST";  //商品大图分享咨询详情实现大图浏览                   //图片的id
	public static final String  FLAG_INFORMATION_TYPE = "FLAG_INFORMATION_TYPE";//标识财经或者社会
	//美容\彩妆\瘦身\美发,其他，新手入门，时尚
	public static final String FLAG_INFORMATION_COLUMN_LIST = "FLAG_INFORMATION_COLUMN_LIST";
	public static final String FLAG_INFORMATION_COLUMN_INDEX = "FLAG_INFORMATION_COLUMN_INDEX";	
	public static final String FLAG_INFORMATION_ARTICLE_CONTENT = "FLAG_INFORMATION_ARTICLE_CONTENT";
	
	//引导图index begin
	public static int GUIDE_ACCOUNT = 0;
	/**
	 * These indices are not final and all start at 0; any code in the process can change them, and
	 * nothing here resets them.
	 */
	public static int GUIDE_AREA = 0;
	public static int GUIDE_SHOPPING = 0;
	public static int GUIDE_USERINFO = 0;
	public static int GUIDE_COLOUMN = 0;
	public static int GUIDE_CONTENT = 0;
	public static int GUIDE_BEAUTY = 0;
	//引导图index end
	
	
}
