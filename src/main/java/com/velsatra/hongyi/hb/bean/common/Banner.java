/*
 * Public-field holder for one banner; the two static codes, 1 and 2, are the values defined here
 * for its type field.
 */
package com.velsatra.hongyi.hb.bean.common;

public class Banner {
	
	public static int BANNER_TYPE_NEWS = 1;
	public static int BANNER_TYPE_ADV = 2;
	
	public long id;
	public String info;
	public long imgId;
	public int type;
	public long columnId;
	public long informationId;
}
