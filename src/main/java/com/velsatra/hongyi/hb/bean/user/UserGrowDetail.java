/*
 * Serializable holder for a user's growth figures: experience gap, percentages, day count, rank
 * change and experience totals, all public ints starting at zero.
 */
package com.velsatra.hongyi.hb.bean.user;

import java.io.Serializable;

public class UserGrowDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 用户升级所需经验值
	 */
	public int gap;


	/**
	 * 用户升级百分比
	 */
	public int percent;

	/**
	 * 生长时间-天数
	 */
	public int gapday;


	/**
	 * 用户已完成百分比
	 */
	public int alreadyrate;

	/**
	 * 等级变化
	 */
	public int changerank;

	/**
	 * 所获经验值
	 */
	public int experience;

	/**
	 * 本周所得经验值
	 */
	public int weekexperience;

}
