package com.velsatra.hongyi.hb.bean.media;

import java.io.Serializable;

/**
 * The description of a newspaper or magazine.
 */
public class MediaDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	public String culture;
	public String descript;

	public String getCulture() {
		return culture;
	}

	public String getDescript() {
		return descript;
	}
}
