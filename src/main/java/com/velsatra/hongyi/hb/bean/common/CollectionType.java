/*
 * Char codes for collection requests. One group names what is collected and the other names the
 * action. Both groups use '1' to '3', so a bare char cannot show which group it belongs to.
 */
package com.velsatra.hongyi.hb.bean.common;

public class CollectionType {
	//collection-type
	public static final char INFORMATION = '1';
	public static final char PICTURE = '2';
	public static final char SELLER = '3';
	public static final char SHOPPING = '4';
	public static final char COUPON = '5';
	
	//action
	public static final char ACTION_CHECK = '1';
	public static final char ACTION_ADD = '2';
	public static final char ACTION_CANCEL = '3';
}
