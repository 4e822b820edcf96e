/*
 * Pairs an image filter with its numeric id and a selection flag, all held in public mutable
 * fields.
 */
package com.fenleren.fangke.bean;

import com.fenleren.fangke.imagefilter.IImageFilter;

public class FilterInfo {

	public int filterID ;
	public IImageFilter filter;
	public boolean isSelect;
	public FilterInfo(int filterID,IImageFilter filter,boolean isSelect){
		this.filterID = filterID;
		this.filter= filter;
		this.isSelect = isSelect;
	}	
}
