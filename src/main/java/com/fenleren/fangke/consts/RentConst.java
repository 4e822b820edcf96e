/*
 * Key names under which a house and a bitmap are stored.
 */
package com.fenleren.fangke.consts;

public final class RentConst {
	public static final String HOUSE_KEY = "houseKey";
	public static final String BITMAP_KEY = "bitmap";
}
