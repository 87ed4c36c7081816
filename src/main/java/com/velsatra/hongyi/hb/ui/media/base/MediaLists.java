/*
 * Holds the article lists for the media screens, along with one picture list. Each article setter
 * replaces the stored list while it is null or empty, and otherwise appends the new items to it,
 * so repeated calls build up one growing list page by page. Getters return the stored list itself.
 */
package com.velsatra.hongyi.hb.ui.media.base;

import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;

import java.util.ArrayList;
import java.util.List;

public class MediaLists {
	private List<InformationArticle> beautyInformationList;
	private List<InformationArticle> hubeiBeautyList;
	private List<InformationArticle> hotPersonList;
	private List<InformationArticle> hubeiFamousList;
	private List<InformationArticle> grassRootsList;
	private ArrayList<SceneryPicture> pictureList;
	
	/**
	 * First call with 10 items stores that list object; a second call with 5 appends to it, giving
	 * 15. Appending changes the list the first caller passed in, since that object is what is
	 * stored.
	 */
	public void setFamousList(List<InformationArticle> famousList) {
		if (this.hubeiFamousList == null
				|| this.hubeiFamousList.size() == 0) {
			this.hubeiFamousList = famousList;
		} else {
			// Items are added in call order, so a later page follows the earlier ones.
			this.hubeiFamousList.addAll(famousList);
		}
	}

	/**
	 * Returns null until setFamousList has been called.
	 */
	public List<InformationArticle> getFamousList() {
		return hubeiFamousList;
	}

	public void setHotPersonList(
			List<InformationArticle> hotPersonList) {
		if (this.hotPersonList == null
				|| this.hotPersonList.size() == 0) {
			this.hotPersonList = hotPersonList;
		} else {
			this.hotPersonList.addAll(hotPersonList);
		}
	}

	public List<InformationArticle> getHotPersonList() {
		return hotPersonList;
	}

	public void setGrassRootsList(
			List<InformationArticle> grassRootsList) {
		if (this.grassRootsList == null
				|| this.grassRootsList.size() == 0) {
			this.grassRootsList = grassRootsList;
		} else {
			this.grassRootsList.addAll(grassRootsList);
		}
	}

	public List<InformationArticle> getGrassRootsList() {
		return grassRootsList;
	}

	public void setBeautyInformationList(List<InformationArticle> beautyInformationList) {
		if(this.beautyInformationList == null
				|| this.beautyInformationList.size() == 0) {
			this.beautyInformationList = beautyInformationList;
		} else {
			this.beautyInformationList.addAll(beautyInformationList);
		}
	}
	public List<InformationArticle> getBeautyInformationList() {
		return beautyInformationList;
	}
	
	public void setHubeiBeautyList(List<InformationArticle> hubeiBeautyList) {
		if(this.hubeiBeautyList == null
				|| this.hubeiBeautyList.size() == 0) {
			this.hubeiBeautyList = hubeiBeautyList;
		} else {
			this.hubeiBeautyList.addAll(hubeiBeautyList);
		}
	}
	public List<InformationArticle> getHubeiBeautyList() {
		return hubeiBeautyList;
	}

	/**
	 * Unlike the article setters, this always replaces the stored list and never appends.
	 */
	public void setBeautyPictureList(ArrayList<SceneryPicture> arrayList) {
		this.pictureList = arrayList;
	}

	public ArrayList<SceneryPicture> getBeautyPictureList() {
		return pictureList;
	}
}
