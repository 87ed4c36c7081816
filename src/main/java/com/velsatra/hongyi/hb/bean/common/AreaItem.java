/*
 * Public-field holder for an area; ContentValueClass.setAreaData copies these four fields one to
 * one into the area columns.
 */
package com.velsatra.hongyi.hb.bean.common;

public class AreaItem {
	public int id;
	public int level;
	public String name;
	public int parentId;
}
