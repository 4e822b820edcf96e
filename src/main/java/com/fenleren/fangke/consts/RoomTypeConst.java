/*
 * Room kinds within a house, with 0 meaning all rooms.
 */
package com.fenleren.fangke.consts;

public final class RoomTypeConst {
	public static final int ROOM_TYPE_ALL = 0;
	public static final int ROOM_TYPE_LIVINGROOM = 1;
	public static final int ROOM_TYPE_BEDDINGROOM = 2;
	public static final int ROOM_TYPE_WASHINGROOM = 3;
	public static final int ROOM_TYPE_KITCHEN = 4;
}
