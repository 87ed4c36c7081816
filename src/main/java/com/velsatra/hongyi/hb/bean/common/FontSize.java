/*
 * Three text-size values rising in steps of two: 14, 16 and 18.
 */
package com.velsatra.hongyi.hb.bean.common;

/**
 * 字体大小
 */
public class FontSize {
	public static final int SMALL = 14;
	public static final int NOMAL = 16;
	public static final int BIG = 18;
}
