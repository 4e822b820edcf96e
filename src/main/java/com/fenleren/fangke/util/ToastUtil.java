/*
 * Keeps one custom Toast built from the handy_toast layout and reuses it for every message. Each
 * show call replaces the text in its HandyTextView, sets a short or long duration and shows it
 * again; cancelToast hides it.
 */
package com.fenleren.fangke.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.view.HandyTextView;

public final class ToastUtil {
	private Context mContext;
	private Toast mToast;
	private HandyTextView mTextView;
	
	public ToastUtil(Context context) {
		mContext = context;
		// Inflated without a parent, because the Toast owns the view.
		View root = LayoutInflater.from(mContext).inflate(R.layout.handy_toast, null);
		mTextView = (HandyTextView)root.findViewById(R.id.toast_text);
		mToast = new Toast(mContext);
		mToast.setView(root);
		// Anchored to the bottom edge and raised 260 pixels.
		mToast.setGravity(Gravity.BOTTOM, 0, 260);
		
	}
	
	/**
	 * 显示提示信息
	 * @param resId 要提示的信息
	 */
	public void showToast(int resId) {
		
		// Because the one Toast is reused, a new message replaces the visible text rather than
		// queuing a second toast.
		mTextView.setText(resId);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	/**
	 * 显示提示信息
	 * @param msg 要提示的信息
	 */
	public void showToast(String msg) {
		
		mTextView.setText(msg);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}
	
	/**
	 * 显示提示信息
	 * @param resId 要提示的信息
	 */
	public void showLongToast(int resId) {
		
		mTextView.setText(resId);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.show();
	}
	
	/**
	 * 显示提示信息
	 * @param msg 要提示的信息
	 */
	public void showLongToast(String msg) {
		
		mTextView.setText(msg);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.show();
	}
	
	/**
	 * 取消显示
	 */
	public void cancelToast() {
		if (null != mToast) {
			mToast.cancel();
		}
	}
}
