/*
 * Holds a type, name and code triple as strings; StyleCodeList groups these into three lists.
 */
package com.velsatra.hongyi.hb.bean.common;

public class StyleCode {
	public String type;
	public String name;
	public String code;
}
