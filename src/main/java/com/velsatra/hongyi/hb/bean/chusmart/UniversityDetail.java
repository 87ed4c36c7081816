/*
 * Carries the full detail for one university on top of the image-and-text fields it inherits
 * through UniversityInfo: a body text, a large logo id, a picture list, related articles and one
 * city activity. Each field is public and also has a getter and setter, so both routes read and
 * write the same value.
 */
package com.velsatra.hongyi.hb.bean.chusmart;

import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.bean.life.CityActivity;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;

import java.util.List;

public class UniversityDetail extends UniversityInfo{

	private static final long serialVersionUID = 1L;
	public String content;
	public long bigLogoId;
	/**
	 * The setters store the list reference as given and the getters return that same reference, so
	 * a list stays null until it is set.
	 */
	public List<SceneryPicture> imgList;
	public List<InformationArticle> schoolInformations;
	public CityActivity cityActivity;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public long getBigLogoId() {
		return bigLogoId;
	}
	public void setBigLogoId(long bigLogoId) {
		this.bigLogoId = bigLogoId;
	}

	public List<SceneryPicture> getImgList() {
		return imgList;
	}
	public void setImgList(List<SceneryPicture> imgList) {
		this.imgList = imgList;
	}
	public List<InformationArticle> getSchoolInformations() {
		return schoolInformations;
	}
	public void setSchoolInformations(List<InformationArticle> schoolInformations) {
		this.schoolInformations = schoolInformations;
	}
	public CityActivity getCityActivity() {
		return cityActivity;
	}
	public void setCityActivity(CityActivity cityActivity) {
		this.cityActivity = cityActivity;
	}
}
