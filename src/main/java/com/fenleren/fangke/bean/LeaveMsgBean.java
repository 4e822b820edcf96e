/*
 * Groups message threads under one owner, together with the owner's nickname and a separate notes
 * list kept apart from the notes inside each thread.
 */
package com.fenleren.fangke.bean;

import java.io.Serializable;
import java.util.List;

public class LeaveMsgBean implements Serializable {
	private String owner;
	private String fdNickname;
	private List<LeaveMsg> messages;
	/**
	 * Independent of the notes held in each LeaveMsg; nothing here merges the two.
	 */
	private List<MessageBean> notes;
	
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public List<LeaveMsg> getMessages() {
		return messages;
	}
	public void setMessages(List<LeaveMsg> messages) {
		this.messages = messages;
	}
	public List<MessageBean> getNotes() {
		return notes;
	}
	public void setNotes(List<MessageBean> notes) {
		this.notes = notes;
	}
	public String getFdNickname() {
		return fdNickname;
	}
	public void setFdNickname(String fdNickname) {
		this.fdNickname = fdNickname;
	}
}
