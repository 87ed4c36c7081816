/*
 * Adds a reply summary, both nicknames and a type description to the comment-and-reply record;
 * only typeDescript starts non-null.
 */
package com.velsatra.hongyi.hb.bean.user;

public class TrendsInfo extends MyCommentAndReply {
	private static final long serialVersionUID = 1L;
	/**
	 * 回复摘要
	 */
	public String beanAbridge;

	/**
	 * 回复别人的人的昵称
	 */
	public String userNickName;

	/**
	 * 被回复人的昵称
	 */
	public String beanUserNickName;
	
	/**
	 * 类型描述
	 */
	public String typeDescript = "";
}
