/*
 * String codes for novel lists; READED is "-1" while the other two are positive digits.
 */
package com.velsatra.hongyi.hb.bean.common;

public class NovelType {
	public static final String NEWEST = "1";
	public static final String RECOMMEND = "2";
	public static final String READED = "-1";
}
