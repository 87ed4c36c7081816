/*
 * Single-character codes, grouped by the blank lines. They run from '0' to '9' and from 'a' to 'k'
 * with no 'j'. Each value appears only once, so any two constants can be told apart with ==, and
 * being chars they can serve directly as switch case labels.
 */
package com.velsatra.hongyi.hb.bean.common;

public class CommentType {
	
	public static final char COMMON = '1';
	public static final char SHOP = '2';
	public static final char JOKE = '3';
	public static final char COOL = '4';
	
	public static final char SCAPE = '5';
	public static final char SCAPEIM = '6';
	public static final char CITY = '7';
	public static final char SCHOOL = '8';
	public static final char SCHOOLIM = '9';
	
	public static final char APPRAISE_TYPE_MEDIA = 'c';
	public static final char APPRAISE_TYPE_BOOK = 'd';
	
	public static final char SELLER_PICTURE = 'e'; //商家图片
	public static final char SCENERY_PICTURE = 'f';	//风景图片
	public static final char SCHOOL_PICTURE = 'g';	//校园图片
	public static final char SELLER = 'h';	//商家
	
	public static final char COUPON = 'i';	//优惠券
	/**
	 * NULL is the character '0', not a null reference, so it is compared like any other code.
	 */
	public static final char NULL = '0';	
	
	public static final char SCHOOLEVENT = 'a';	//校园动态
	public static final char CANDY = 'b';	//糖果雨
	public static final char FOOD_PICTURE = 'k';	//美食图片

}
