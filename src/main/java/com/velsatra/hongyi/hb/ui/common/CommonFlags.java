/*
 * Holds shared string keys for intent extras passed between activities, plus two non-key values,
 * an image-name ending and a picture type id.
 */
package com.velsatra.hongyi.hb.ui.common;

/**
 * Flags for intent extra ids used via starting an activity, e.g.
 * {@code Intent.getBooleanExtra(String name, boolean defaultValue)}
 */
public class CommonFlags {
	/**
	 * Unlike the other keys, whose values repeat their own names, this value is the lower-case
	 * "type", the same literal ChuSmartFragment puts into the bundle when it opens
	 * AnnouncementActivity.
	 */
	public static final String FLAG_TYPE = "type";
	public static final String FLAG_DETAIL = "FLAG_DETAIL";

	public static final String FLAG_FROM_NOTIFICATION = "FLAG_FROM_NOTIFICATION";

	public static final String FLAG_MEDIA_DETAIL = "FLAG_MEDIA_DETAIL";
	public static final String FLAG_MEDIA_CATALOG_LIST_INFO = "FLAG_MEDIA_CATALOG_LIST_INFO";
	public static final String FLAG_MEDIA_SIMPLE_INFO = "FLAG_MEDIA_SIMPLE_INFO";

	public static final String FLAG_INFORMATION_ARTICLE_CONTENT = "FLAG_INFORMATION_ARTICLE_CONTENT";

	public static final String FLAG_UNIVESITY_DETAIL = "FLAG_UNIVESITY_DETAIL";
	
	public static final String FLAG_NOVEL_DETAIL = "FLAG_NOVEL_DETAIL";
	public static final String FLAG_NOVEL_CATALOG_LIST = "FLAG_NOVEL_CATALOG_LIST";
	
	
	public static final String FLAG_PICTURE_TYPE = "FLAG_PICTURE_TYPE";
	public static final String FLAG_ARTICLE_TYPE = "FLAG_ARTICLE_TYPE";
	
	public static final String FLAG_TASK_TYPE = "FLAG_TASK_TYPE";
	public static final String FLAG_TASK_INFO = "FLAG_TASK_INFO";
	
	public static final String COMMON_SMALL_IMG_END = "m";
	/**
	 * An int value meant to be passed in an extra, not a key.
	 */
	public static final int PICTURE_TYPE_SCHOOL = 1;

}
