package com.velsatra.hongyi.hb.tools;

/**
 * 
 * ClassName:StringUtil
 * 文件描述: 字符串工具
 */
public class StringUtil 
{
	/**
	 * null, empty, blank or the text "null" count as no value.
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	/**
	 * 日期补零, 例如 3 变为 "03"
	 */
	public static String addZeroForDate(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
