package com.velsatra.hongyi.hb.bean.user;

/**
 * logoId and commentCount start at -1, not 0, so an unset value can be told apart from zero.
 */
public class CollectArticle {
	/**
	 * 收藏的文章id
	 */
	public long id;
	/**
	 * 子栏目ID
	 */
	public long columnId;
	/**
	 * 操作id
	 */
	public long actionId;
	/**
	 * 文章标题
	 */
	public String title = "";
	/**
	 * 子标题，副标题
	 */
	public String subTitle = "";
	/**
	 * 操作日期
	 */
	public String time = "";
	/**
	 * 栏目LogoID
	 */
	public long logoId = -1;
	/**
	 * 文章作者
	 */
	public String author = "";
	/**
	 * 评论数
	 */
	public int commentCount = -1;
	/**
	 * 文章样式
	 */
	public char style;
	public String other = "";
}
