/*
 * Pairs an int room type with photo data held as text; it offers getters only.
 */
package com.fenleren.fangke.bean;

/**
 * 房间照片
 */
public class RoomPhotoBean {
	private int roomType;
	private String photoData;

	public int getRoomType() {
		return roomType;
	}
	public String getPhotoData() {
		return photoData;
	}
}
