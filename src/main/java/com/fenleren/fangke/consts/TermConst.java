/*
 * Codes 1 to 4 for term lengths, grouped in year bands.
 */
package com.fenleren.fangke.consts;

public final class TermConst {
	public static final int LESS_ONE_YEAR = 1;
	public static final int ONE_TWO_YEAR = 2;
	public static final int TWO_THREE_YEAR = 3;
	public static final int MORE_THREE_YEAR = 4;
}
