/*
 * Serializable task record whose public fields are filled from outside; type takes one of the
 * three TYPE_ codes, and state starts at 0, which equals UNDONE.
 */
package com.velsatra.hongyi.hb.bean.user;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TaskInfo implements Serializable {
	
	public static final int TYPE_EVERYDAY = 1;
	public static final int TYPE_GROW = 2;
	public static final int TYPE_COIN = 3;

	public static final int DONE = 1;
	public static final int UNDONE = 0;

	private static final long serialVersionUID = 1L;

	/**
	 * 任务ID
	 */
	public long id;
	/**
	 * 任务名称
	 */
	public String taskname;
	/**
	 * 任务内容
	 */
	public String taskcontent;
	/**
	 * 完成(所得)经验值描述
	 */
	public String experience;
	/**
	 * 是否得到经验值
	 */
	public int state = 0;
	/**
	 * 任务类型1:每日任务2：成长任务3：金币任务
	 */
	public int type;
	/**
	 * 银币
	 */
	public String cmoney;

	/**
	 * 下一级经验值 
	 */
	public String getexperience;

	/**
	 * 最高级，经验值
	 */
	public String hignestex;
	
	/**
	 * 任务完成积分
	 */
	public int integral;
	
	/**
	 * Filled once in the static block with a Chinese label for each type code; get on any other
	 * code, such as 0, returns null, so callers need a fallback label.
	 */
	public static final Map<Integer, String> TASK_TYPE_MAP = new HashMap<Integer, String>();
	static{
		TASK_TYPE_MAP.put(TYPE_EVERYDAY, "每日任务");
		TASK_TYPE_MAP.put(TYPE_GROW, "成长任务");
		TASK_TYPE_MAP.put(TYPE_COIN, "金币任务");
	}
}
