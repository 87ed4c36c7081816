/*
 * Describes one image to upload: its uri, sequence number and type, along with food name, price
 * and review text and two more text fields. The single constructor assigns all eight fields, so
 * the declared defaults are always overwritten. After construction, the setters change single
 * values.
 */
package com.velsatra.hongyi.hb.bean.life;

import java.io.Serializable;

/**
 * 图片上传信息
 *
 */
public class UploadImageInfo implements Serializable {
	
	// 图片uri
	private String imageUri = null;
	// 图片序号
	private int imageNo = 0;
	// 图片类型
	private int imageType = 1;
	// 名字
	private String foodName = "";
	// 价格
	private String foodPrice = "";
	// 点评
	private String foodDisc = "";
	/**
	 * Two more free-text fields beside the food review, set through the constructor or their own
	 * setters.
	 */
	private String aroundDisc = "";
	private String otherDisc = "";

	/**
	 * The parameters map name to foodName, price to foodPrice and disc to foodDisc; the order of
	 * the assignments does not matter, and null values are stored as given.
	 */
	public UploadImageInfo(String imageUri, int imageNo, int imageType,
			String name, String price, String disc, String aroundDisc, String otherDisc) {
		this.imageUri = imageUri;
		this.imageNo = imageNo;
		this.imageType = imageType;
		this.foodName = name;
		this.foodDisc = disc;
		this.foodPrice = price;
		this.aroundDisc = aroundDisc;
		this.otherDisc = otherDisc;
	}

	public String getImageUri() {
		return imageUri;
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}

	public int getImageNo() {
		return imageNo;
	}

	public void setImageNo(int imageNo) {
		this.imageNo = imageNo;
	}

	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public String getFoodPrice() {
		return foodPrice;
	}

	public void setFoodPrice(String foodPrice) {
		this.foodPrice = foodPrice;
	}

	public String getFoodDisc() {
		return foodDisc;
	}

	public void setFoodDisc(String foodDisc) {
		this.foodDisc = foodDisc;
	}

	public String getAroundDisc() {
		return aroundDisc;
	}

	public void setAroundDisc(String aroundDisc) {
		this.aroundDisc = aroundDisc;
	}

	public String getOtherDisc() {
		return otherDisc;
	}

	public void setOtherDisc(String otherDisc) {
		this.otherDisc = otherDisc;
	}

}
