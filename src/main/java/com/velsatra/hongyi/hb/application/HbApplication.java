/*
 * Keeps, for as long as the app process lives, the pictures a picture wall should show and two
 * selection values, pictureType and collectType, that screens store and read back. getPictureUrls
 * builds request URLs from the current list through UrlUtil, so it always reflects the list that
 * was set last.
 */
package com.velsatra.hongyi.hb.application;

import android.app.Application;

import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.network.UrlUtil;

import java.util.ArrayList;

/**
 * 
 * ClassName:HbApplication
 * 文件描述: 应用对象, 保存图片墙要显示的图片列表
 */
public class HbApplication extends Application 
{
	private ArrayList<SceneryPicture> pictureList = new ArrayList<SceneryPicture>();
	private int pictureType;
	private char collectType;

	public ArrayList<SceneryPicture> getPictureList() {
		return pictureList;
	}

	public void setPictureList(ArrayList<SceneryPicture> pictureList) {
		// The caller's list is kept by reference, not copied, so the caller's later changes to it
		// show here too.
		this.pictureList = pictureList;
	}

	/**
	 * One image address URL for each picture of the list, in the same order.
	 */
	public String[] getPictureUrls() {
		String[] urls = new String[pictureList.size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = UrlUtil.createRequestUrl(UrlUtil.GET_PICTURE, String.valueOf(pictureList.get(i).pictureId));
		}
		return urls;
	}

	public int getPictureType() {
		return pictureType;
	}

	public void setPictureType(int pictureType) {
		this.pictureType = pictureType;
	}

	public char getCollectType() {
		return collectType;
	}

	public void setCollectType(char collectType) {
		this.collectType = collectType;
	}
}
