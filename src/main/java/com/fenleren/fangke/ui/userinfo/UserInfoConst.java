/*
 * Holds int codes for the user-info choice screens: yes/no, time slots 0 to 10, jobs, on/off,
 * avatar source, and gender, plus the gender display strings. Codes are unique only within their
 * group. SELECT_NO and SELECT_TIME_ONE are both 1, and SELECT_JOB_ONE and SELECT_TIME_SEVEN are
 * both 7, so a value is meaningful only alongside its group.
 */
package com.fenleren.fangke.ui.userinfo;

public final class UserInfoConst {

	/**
	 * 选择否
	 */
	public static final int SELECT_NO = 1;
	
	/**
	 * 选择是
	 */
	public static final int SELECT_YES = 2;
	
	/**
	 * 选择九点-12点
	 */
	public static final int SELECT_TIME_ZERO = 0;
	
	/**
	 * 选择十点-1点
	 */
	public static final int SELECT_TIME_ONE = 1;
	
	/**
	 * 选择十一点-2点
	 */
	public static final int SELECT_TIME_TWO = 2;
	
	/**
	 * 选择十一二点-3点
	 */
	public static final int SELECT_TIME_THREE = 3;
	
	/**
	 * 选择一点-4点
	 */
	public static final int SELECT_TIME_FOUR = 4;
	
	/**
	 * 选择两点-5点
	 */
	public static final int SELECT_TIME_FIVE = 5;
	
	/**
	 * 选择三点-6点
	 */
	public static final int SELECT_TIME_SIX = 6;
	
	/**
	 * 选择四点-7点
	 */
	public static final int SELECT_TIME_SEVEN = 7;
	
	/**
	 * 选择五点-8点
	 */
	public static final int SELECT_TIME_EIGHT = 8;
	
	/**
	 * 选择六点-九点
	 */
	public static final int SELECT_TIME_NINE = 9;
	
	/**
	 * 选择七点-十点
	 */
	public static final int SELECT_TIME_TEN = 10;
	
	/**
	 * 选择Android开发
	 */
	public static final int SELECT_JOB_ONE = 7;
	
	/**
	 * 选择ios开发
	 */
	public static final int SELECT_JOB_TWO = 8;
	
	/**
	 * 选择UI设计
	 */
	public static final int SELECT_JOB_THREE = 9;
	
	/**
	 * 选择互联网运营
	 */
	public static final int SELECT_JOB_FOUR = 10;
	
	/**
	 * 选择网页设计开发
	 */
	public static final int SELECT_JOB_FIVE = 11;
	
	/**
	 * 选择打开
	 */
	public static final int SELECT_JOB_ON = 12;
	
	/**
	 * 选择关闭
	 */
	public static final int SELECT_JOB_OFF = 13;
	
	/**
	 * 选择从相机中获取用户图片
	 */
	public static final int SELECT_IMAGE_BY_CAMERA = 14;
	
	/**
	 * 选择从本地获取用户图片
	 */
	public static final int SELECT_IMAGE_BY_LOCAL = 15;
	
	/**
	 * 选择取消获取用户图片
	 */
	public static final int SELECT_IMAGE_CANCEL = 16;
	
	/**
	 * 选择男性
	 */
	public static final int SELECT_MALE = 31;
	
	/**
	 * 选择女性
	 */
	public static final int SELECT_FEMALE = 32;
	
	/**
	 * 选择不详性别
	 */
	public static final int SELECT_NOMALE = 33;
	
	/**
	 * 性别选择 男
	 */
	public static final String MAN = "\u7537";
	
	/**
	 * 性别选择 女
	 */
	public static final String WOMAN = "\u5973";
	
	/**
	 * 性别选择 不填
	 */
	public static final String NOMALE = "\u4e0d\u586b";

	
	/**
	 * This is a second gender scale, 1 and 2, separate from SELECT_MALE and SELECT_FEMALE at 31
	 * and 32. A value from one scale has to be mapped before it is compared with the other.
	 */
	public static final int GENDER_MAN = 1;
	public static final int GENDER_WOMAN = 2;
}
