/*
 * Rent type codes with their display labels: 1 and "整租" for a whole unit, 2 and "合租" for shared, 0
 * and "不限" for no limit.
 */
package com.fenleren.fangke.consts;

public final class RentTypeConst {
	public static final int RENT_TYPE_ENTIRE = 1;
	public static final int RENT_TYPE_FLAT = 2;
	public static final int RENT_TYPE_UNLIMIT = 0;
	/**
	 * RENT_TYPE1 and RENT_TYPE2 hold the same values as ENTIRE and FLAT, so these codes cannot
	 * tell them apart.
	 */
	public static final int RENT_TYPE1 = 1;
	public static final int RENT_TYPE2 = 2;
	public static final int RENT_TYPE3 = 3;
	public static final int RENT_TYPE4 = 4;
	
	public static final String RENT_TYPE_ENTIRE_STR = "整租";
	public static final String RENT_TYPE_FLAT_STR = "合租";
	public static final String RENT_TYPE_UNLIMIT_STR = "不限";
	
	
}
