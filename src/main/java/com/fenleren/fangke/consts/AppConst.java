/*
 * App-wide settings: a server IP and port with their key names, a sleep interval, a preference
 * file name, a page size, a navigation code and two phone-visibility flags.
 */
package com.fenleren.fangke.consts;

/**
 * Const value
 * 
 */
public final class AppConst {
	/**
	 * IP and PORT are non-final, so other code can replace the defaults while the app runs.
	 */
	public static  String IP = "203.0.113.10";
	public static int PORT = 8060;
	public static final String IP_KEY = "ip";
	public static final String PORT_KEY = "port";
	public static final int SLEEP_TIME = 120000;
	public static final String PREF_NAME = "fangke";
	public static final int PAGE_SIZE = 25;
	public static final int GOTO_HOME = 100;
	public static final int FD_PHONE_SHOW = 2;
	public static final int FD_PHONE_UNSHOW = 1;
}
