/*
 * Serializable message entry: id, time, read flag, detail and title, all public and initially
 * unset.
 */
package com.velsatra.hongyi.hb.bean.user;

import java.io.Serializable;

public class MyMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	public long id;
	public String time;
	public boolean isRead;
	public String detail;
	public String title;
}
