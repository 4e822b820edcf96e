/*
 * Carries the outcome of one network request: a numeric ret code, a description, the raw JSON text
 * and its parsed JSONObject, plus the request's MySession and a file name.
 */
package com.fenleren.fangke.bean;

import com.fenleren.fangke.consts.WebInterfaceTag;
import com.fenleren.fangke.network.MySession;

import org.json.JSONObject;

/**
 * 一次网络请求的结果
 */
public class BaseBizBean {
	/**
	 * Defaults to 0, so isBizOK reports false until setRet stores the server's code, unless
	 * RESPONSE_SUCCESS itself is 0.
	 */
	private int ret;
	private String desc;
	private String json;
	private JSONObject job;
	private MySession session;
	private String fileName;

	/**
	 * 业务成功：ret 为 200
	 */
	public boolean isBizOK() {
		return ret == WebInterfaceTag.RESPONSE_SUCCESS;
	}

	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public JSONObject getJob() {
		return job;
	}
	public void setJob(JSONObject job) {
		this.job = job;
	}
	public void setSession(MySession session) {
		this.session = session;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
