/*
 * Holds the current city code, which starts as SZ_CODE and can be changed.
 */
package com.fenleren.fangke.consts;

public final class CityCodeConst {
	public static final int SZ_CODE = 440300;
	public static int cityCode = SZ_CODE;
}
