/*
 * Serializable user profile with phone number, token, contact and personal fields, labels, a post
 * flag and an otherHouse count. BaseActivity fills one from ConfigManager on create and on resume.
 * It counts the user as logged in only when Utils.isNull rejects neither the phone number nor the
 * token.
 */
package com.fenleren.fangke.bean;

import java.io.Serializable;

/**
 * 用户信息
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String phoneNum;
	/**
	 * Paired with phoneNum in BaseActivity.checkLogin; clearing either one marks the user logged
	 * out.
	 */
	private String token;
	private String email;
	private String avatar;
	private String gender;
	private String profession;
	private String term;
	private String name;
	private String nickname;
	/**
	 * createTime and birthday are plain strings; no date format is checked here.
	 */
	private String createTime;
	private String birthday;
	/**
	 * No default, so getLabels returns null until set, unlike HouseInfoBean's arrays; setLabels
	 * keeps the caller's array.
	 */
	private String[] labels;
	private boolean inThePost;
	/**
	 * Only a getter exists, so this stays 0 on any instance built through these setters.
	 */
	private int otherHouse;

	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getProfession() {
		return profession;
	}
	public void setProfession(String profession) {
		this.profession = profession;
	}
	public String getTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String[] getLabels() {
		return labels;
	}
	public void setLabels(String[] labels) {
		this.labels = labels;
	}
	public boolean isInThePost() {
		return inThePost;
	}
	public void setInThePost(boolean inThePost) {
		this.inThePost = inThePost;
	}
	public int getOtherHouse() {
		return otherHouse;
	}
}
