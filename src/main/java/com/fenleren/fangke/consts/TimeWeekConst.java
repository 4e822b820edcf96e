/*
 * Day codes run from Monday as 1 to Sunday as 7, which differs from java.util.Calendar, where
 * Sunday is 1.
 */
package com.fenleren.fangke.consts;

public final class TimeWeekConst {
	public static final int WEEK_MONDAY = 1;
	public static final int WEEK_TUESDAY = 2;
	public static final int WEEK_WEDNESDAY = 3;
	public static final int WEEK_THURSDAY = 4;
	public static final int WEEK_FRIDAY = 5;
	public static final int WEEK_STATUDAY = 6;
	public static final int WEEK_SUNDAY = 7;
}
