/*
 * Groups three StyleCode lists, one for each category named by its field.
 */
package com.velsatra.hongyi.hb.bean.common;

import java.util.List;

public class StyleCodeList {
	public List<StyleCode> styleList;
	public List<StyleCode> natureList;
	public List<StyleCode> scoreList;
}
