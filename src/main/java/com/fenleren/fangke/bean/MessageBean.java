/*
 * Serializable message entry with content, time, sender name, avatar, icon, type, position and
 * status. msgIcon and position can only be set here, and status can only be read, so status stays
 * 0 on any instance built through these setters.
 */
package com.fenleren.fangke.bean;

import java.io.Serializable;

/**
 * 留言
 */
public class MessageBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String msgContent;
	/**
	 * Time is stored as text; no format is checked here.
	 */
	private String msgTime;
	private String msgUserName;
	private String avatar;
	private String msgIcon;
	private int msgType;
	private int position;
	private int status;

	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public String getMsgTime() {
		return msgTime;
	}
	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}
	public String getMsgUserName() {
		return msgUserName;
	}
	public void setMsgUserName(String msgUserName) {
		this.msgUserName = msgUserName;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setMsgIcon(String msgIcon) {
		this.msgIcon = msgIcon;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getStatus() {
		return status;
	}
}
