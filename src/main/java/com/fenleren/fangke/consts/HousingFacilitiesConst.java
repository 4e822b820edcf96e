/*
 * Integer codes 1 to 7 that name the furnishings and appliances a house can have.
 */
package com.fenleren.fangke.consts;

public final class HousingFacilitiesConst {
	public static final int BED = 1;
	public static final int WARDROBE = 2;
	public static final int REFRIGERATOR = 3;
	public static final int WASH_MACHINE = 4;
	public static final int AIR_CONDITIONING = 5;
	public static final int WATER_HEATER = 6;
	public static final int GAS_STOVE= 7;
}
