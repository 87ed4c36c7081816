/*
 * Serializable record of one comment or reply by the user, carrying both the comment itself and
 * the article it belongs to. Every field is public with a default of 0 or an empty string, except
 * type, which starts as the char zero value, and showDate, which starts true.
 */
package com.velsatra.hongyi.hb.bean.user;

import java.io.Serializable;

public class MyCommentAndReply implements Serializable{
	/**
	 * TrendsInfo extends this class, so any change to these fields also changes the serialized
	 * form of that subclass.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 评论id
	 */
	public int id = 0;

	/**
	 * 评论作者
	 */
	public String userName = "";

	/**
	 * 头像id
	 */
	public long logo = 0;

	/**
	 * 评论状态（1为正常，2为待审核）
	 */
	public int state = 0;

	/**
	 * 评论内容
	 */
	public String content = "";

	/**
	 * 评论添加时间
	 */
	public String time = "";

	/**
	 * 0：评论，1：回复
	 */
	public char type;

	/**
	 * 所属评论的内容id
	 */
	public long beanId = 0;

	/**
	 * 所属评论内容文章所在的栏目ID
	 */
	public long beanColumnId = 0;

	/**
	 * 所属评论内容文章的URL
	 */
	public String remoteUrl = "";

	/**
	 * 评论内容文章xml可能本地存在的路径
	 */
	public String xmlPath = "";

	/**
	 * 所属评论内容文章的发表时间
	 */
	public String beanTime = "";

	/**
	 * 所属评论内容文章的标题
	 */
	public String beanTitle = "";

	/**
	 * 所属评论内容文章的描述或者评论内容文章用户名（已用）
	 */
	public String beanScr = "";
	
	/**
	 * 评论内容文章的子标题
	 */
	public String beanSubTitle = "";

	/**
	 * 评论内容的封面id
	 */
	public long beanLogo = 0;

	/**
	 * 用户id（在回复类型中表示被回复用户的Id）
	 */
	public long beanUserId = 0;

	/**
	 * 用户名（在回复类型中表示被回复用户的用户名）
	 */
	public String beanUserName = "";

	/**
	 * 用户发表评论或回复的时间
	 */
	public String beanUserTime = "";

	/**
	 * 用户发表的评论或回复的内容
	 */
	public String beanContent = "";
	
	/** 是否展示日期 */
	public boolean showDate = true;
}
