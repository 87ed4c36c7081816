/*
 * Plain mutable holder for a media entry's name, description, integer id and logo image id; each
 * getter returns the field as last set, and the fields start as empty strings and zero until a
 * setter runs.
 */
package com.velsatra.hongyi.hb.bean.media;

public class MediaItem {

	public void setName(String name) {
		this.name = name;
	}

	public void setDiscribe(String discribe) {
		this.discribe = discribe;
	}

	/**
	 * @param id 订阅数
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param imgId 媒体logoId
	 */
	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	/**
	 * @return 媒体名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return 媒体简介
	 */
	public String getDiscribe() {
		return discribe;
	}

	public int getId() {
		return id;
	}

	public int getImgId() {
		return imgId;
	}

	private String name = "";
	private String discribe = "";
	private int id = 0;
	private int imgId = 0;

}
