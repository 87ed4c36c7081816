package com.velsatra.hongyi.hb.bean.user;

/**
 * 设置页面模板图片以及文字，包括快捷设置+意见反馈+分享应用+请给好评+关于我们
 *
 */
public class SettingInfoItem {
	/**
	 * 开关状态标识符，'0'开，'1'关
	 */
	public String state = "0";
	/**
	 * 文章标题
	 */
	public String title = "";
	/**
	 * 所属栏目
	 */
	public String coloumn = "";
	/**
	 * 栏目类别，主要用于类别分配当前条目该展示类似样式
	 */
	public String type = "";

}
