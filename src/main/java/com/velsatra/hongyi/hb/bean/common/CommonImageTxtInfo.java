package com.velsatra.hongyi.hb.bean.common;

import java.io.Serializable;

/**
 * An item shown with an image and a text: its id, its name and the id of its image.
 */
public class CommonImageTxtInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
	public long logoId;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
