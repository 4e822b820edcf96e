/*
 * Carries one inbox row: the other party's names, nicknames and image URL, the last message text
 * and its time, and an unread count. It implements Serializable, so it can travel as a serialized
 * object; the time is kept as a plain string, and nothing here parses or checks it.
 */
package com.fenleren.fangke.bean;

import java.io.Serializable;

public class FdfkInboxBean implements Serializable {
	private String fkImageUrl;
	private String fdName;
	private String fkName;
	private String fkNickname;
	private String fdNickname;
	private String fkLastMsg;
	private String fkLastMsgTime;
	/**
	 * Defaults to 0 when the source never sets it.
	 */
	private int nonReadMessageCount;
	
	public String getFkImageUrl() {
		return fkImageUrl;
	}
	public void setFkImageUrl(String fkImageUrl) {
		this.fkImageUrl = fkImageUrl;
	}
	public String getFkName() {
		return fkName;
	}
	public void setFkName(String fkName) {
		this.fkName = fkName;
	}
	public String getFkLastMsg() {
		return fkLastMsg;
	}
	public void setFkLastMsg(String fkLastMsg) {
		this.fkLastMsg = fkLastMsg;
	}
	public String getFkLastMsgTime() {
		return fkLastMsgTime;
	}
	public void setFkLastMsgTime(String fkLastMsgTime) {
		this.fkLastMsgTime = fkLastMsgTime;
	}
	public String getFdName() {
		return fdName;
	}
	public void setFdName(String fdName) {
		this.fdName = fdName;
	}
	public int getNonReadMessageCount() {
		return nonReadMessageCount;
	}
	public void setNonReadMessageCount(int nonReadMessageCount) {
		this.nonReadMessageCount = nonReadMessageCount;
	}
	public String getFdNickname() {
		return fdNickname;
	}
	public void setFdNickname(String fdNickname) {
		this.fdNickname = fdNickname;
	}
	public String getFkNickname() {
		return fkNickname;
	}
	public void setFkNickname(String fkNickname) {
		this.fkNickname = fkNickname;
	}

}
