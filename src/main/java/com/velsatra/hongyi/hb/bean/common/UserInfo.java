/*
 * Holds the signed-in user's profile as one process-wide instance. getUserInfo creates it on the
 * first call with every field at its default, and setters fill it in. clear discards it, so the
 * next getUserInfo starts again from defaults. Login state comes only from the username field,
 * which StringUtil.isNull tests.
 */
package com.velsatra.hongyi.hb.bean.common;

import android.content.Context;

import com.velsatra.hongyi.hb.bean.life.UploadImageInfo;
import com.velsatra.hongyi.hb.tools.StringUtil;

import java.util.List;

/**
 * 用户信息
 */
public class UserInfo {
	
	public static final String TEMPORARY_ACCOUNT = "mosthbAdmin"; // 临时账号

	/**
	 * Shared instance behind getUserInfo; it is null until the first call and again after clear.
	 */
	private static UserInfo userInfo = null; //用户信息
	
	private long id = 0;
	private String username = "";	
	private String userNickName = "";	//昵称
	private String email = "";	//邮箱
	private String phoneNumber = ""; //电话号码
	
	private int grade = 0; //等级
	private int needExperience = 0; //当前等级还需多少经验值
	private long imageId = 0; //头像id,0为还没有头像
	private int integral = 0; //积分
	private String registerTime = ""; //注册时间
	private List<UploadImageInfo> imageDraft = null; // 照片草稿
	private float generalPay = 0; // 总消费
	private String sex = "保密";
	
	/**
	 * Unlike most of the profile, these counters are public fields with no accessors, and they
	 * start at zero on each new instance.
	 */
	public int taskCount = 0;	//任务
	public int collectCount = 0;	//收藏
	public int couponCount = 0;	//优惠券
	public int replyCount = 0;	//回复
	public int messageCount = 0;	//消息
	
	private int cmoney = 0;	//楚币
	private int experience = 0;	//经验
	
	/**
	 * issend starts empty and isread starts as "1". Both are strings returned by isIssend and
	 * isIsread, not booleans.
	 */
	private String issend = "";
	
	private String isread = "1";
	
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public int getCmoney() {
		return cmoney;
	}
	public void setCmoney(int cmoney) {
		this.cmoney = cmoney;
	}
	public int getExperience() {
		return experience;
	}
	public void setExperience(int experience) {
		this.experience = experience;
	}
	public String isIssend() {
		return issend;
	}
	public void setIssend(String issend) {
		this.issend = issend;
	}
	public String isIsread() {
		return isread;
	}
	public void setIsread(String isread) {
		this.isread = isread;
	}
	
	/**
	 * 写单例
	 * @return
	 */
	public static UserInfo getUserInfo() {
		if(userInfo == null) {
			userInfo = new UserInfo();
		}
		return userInfo;
	}
	
	public static void clear() {
		// A reference that a caller already holds still points to the old object; only later
		// getUserInfo calls get a fresh one.
		userInfo = null;
	}
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getUsername() {
		// When StringUtil.isNull flags the stored name, the fixed guest label is returned instead,
		// so this getter cannot be used to test login.
		return StringUtil.isNull(username) ? "游客" : username;
	}
	
	public String getUserNickName() {
		return userNickName;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	/**
	 * The parameter is named username but only the nickname is set.
	 */
	public void setUserNickName(String username) {
		this.userNickName = username;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public int getGrade() {
		return grade;
	}
	
	public long getImageId() {
		return imageId;
	}
	public void setImageId(long imageId) {
		this.imageId = imageId;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}
	public int getIntegral() {
		return integral;
	}
	public void setIntegral(int integral) {
		this.integral = integral;
	}
	public String getRegisterTime() {
		return registerTime;
	}
	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}
	public float getGeneralPay() {
		return generalPay;
	}
	public void setGeneralPay(float generalPay) {
		this.generalPay = generalPay;
	}
	
	public int getNeedExperience() {
		return needExperience;
	}
	public void setNeedExperience(int needExperience) {
		this.needExperience = needExperience;
	}
	public List<UploadImageInfo> getImageDraft() {
		return imageDraft;
	}
	public void setImageDraft(List<UploadImageInfo> imageDraft) {
		this.imageDraft = imageDraft;
	}

	/**
	 * 判断是否已经登陆
	 * @param context
	 * @return
	 */
	public boolean checkIfLogin(Context context) {
		// The context is not read; the answer depends only on the username field, so a user with
		// just a nickname or id set still counts as logged out.
		if(StringUtil.isNull(username)){
			return false;
		}else {
			return true;
		}
	}
}
