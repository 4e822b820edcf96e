/*
 * Callbacks a caller implements to follow one network request through start, progress, success,
 * error or cancellation, each tagged with the caller's request flag.
 */
package com.fenleren.fangke.network;

import com.fenleren.fangke.bean.BaseBizBean;

/**
 * 网络交互回调方法
 */
public interface HttpReqListener {

	public void onReqStart(int reqFlag);
	
	public void onReqProcessing(int reqFlag, String url, int progress);
	
	public void onReqSucceeded(int reqFlag, String url, BaseBizBean bean);
	
	public void onReqError(int reqFlag, String url, BaseBizBean bean);
	
	public void onReqCanceled(int reqFlag, String url);
	
	
}
