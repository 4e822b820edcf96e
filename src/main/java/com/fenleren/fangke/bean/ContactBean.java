/*
 * Holds message beans grouped into a list of lists, read and replaced only as a whole.
 */
package com.fenleren.fangke.bean;

import java.util.List;

public class ContactBean {
	
	private List<List<MessageBean>> beans;

	public List<List<MessageBean>> getBeans() {
		return beans;
	}

	public void setBeans(List<List<MessageBean>> beans) {
		this.beans = beans;
	}

}
