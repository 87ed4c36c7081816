/*
 * Subclass of CommonImageTxtInfo that adds no fields or methods; UniversityDetail extends it.
 */
package com.velsatra.hongyi.hb.bean.chusmart;

import com.velsatra.hongyi.hb.bean.common.CommonImageTxtInfo;

public class UniversityInfo extends CommonImageTxtInfo{
	private static final long serialVersionUID = 1L;
}
