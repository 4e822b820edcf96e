/*
 * Carries one message thread from a single sender: the sender's id, nickname and image URL, a
 * numeric deal status, a visibility flag and an unread count, plus the list of messages. It
 * implements Serializable so the thread can travel as an object. The numeric fields default to 0
 * when unset. All members are plain accessors with no checks.
 */
package com.fenleren.fangke.bean;

import java.io.Serializable;
import java.util.List;

public class LeaveMsg implements Serializable {
	
	private String buyer;
	/**
	 * Its values are not defined here; the int defaults to 0.
	 */
	private int dealStatus;
	private List<MessageBean> notes;
	private int isShow;
	private int nonReadMessageCount;
	private String fkNickname;
	private String fkImageUrl;
	
	public String getBuyer() {
		return buyer;
	}
	public void setBuyer(String buyer) {
		this.buyer = buyer;
	}
	public int getDealStatus() {
		return dealStatus;
	}
	public void setDealStatus(int dealStatus) {
		this.dealStatus = dealStatus;
	}
	public List<MessageBean> getNotes() {
		return notes;
	}
	public void setNotes(List<MessageBean> notes) {
		this.notes = notes;
	}
	public int getIsShow() {
		return isShow;
	}
	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}
	public int getNonReadMessageCount() {
		return nonReadMessageCount;
	}
	public void setNonReadMessageCount(int nonReadMessageCount) {
		this.nonReadMessageCount = nonReadMessageCount;
	}
	public String getFkNickname() {
		return fkNickname;
	}
	public void setFkNickname(String fkNickname) {
		this.fkNickname = fkNickname;
	}
	public String getFkImageUrl() {
		return fkImageUrl;
	}
	public void setFkImageUrl(String fkImageUrl) {
		this.fkImageUrl = fkImageUrl;
	}
}
