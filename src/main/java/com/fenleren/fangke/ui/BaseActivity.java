/*
 * Each activity adds itself to FangkeApplication.activities on create and removes itself on
 * destroy, and sets up config, a toast helper and a loading dialog. mUser is rebuilt from
 * ConfigManager both times, so a login or logout made on another screen shows up when this one
 * resumes. Subclasses read isLogin and mUser and use the progress helpers.
 */
package com.fenleren.fangke.ui;

import android.app.Activity;
import android.os.Bundle;

import com.fenleren.fangke.FangkeApplication;
import com.fenleren.fangke.bean.User;
import com.fenleren.fangke.persistence.ConfigManager;
import com.fenleren.fangke.ui.dialog.FlippingLoadingDialog;
import com.fenleren.fangke.util.ToastUtil;
import com.fenleren.fangke.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base for the app's activities, like BaseFragment for fragments. It loads the stored user and its
 * login state on create and again on every resume.
 */
public class BaseActivity extends Activity {
	/**
	 * Starts true, but checkLogin overwrites it in onCreate before any subclass code after
	 * super.onCreate runs.
	 */
	protected boolean isLogin = true;
	protected ConfigManager config;
	protected ToastUtil mToast;
	protected FlippingLoadingDialog mLoadingDialog;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FangkeApplication.activities.add(this);
		// Must be set before loadUser, which reads every user field from it.
		config = ConfigManager.getSharedPreferenceManager(this);
		mToast = new ToastUtil(this);
		mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
		loadUser();
		checkLogin(mUser);
	}

	private void loadUser() {
		mUser = new User();
		mUser.setEmail(config.getEmail());
		mUser.setAvatar(config.getAvatar());
		mUser.setGender(config.getGender());
		mUser.setInThePost(config.isInPost());
		mUser.setNickname(config.getNickName());
		// The stored user name is used as the phone number.
		mUser.setPhoneNum(config.getUserName());
		mUser.setProfession(config.getProfession());
		mUser.setTerm(config.getTerm());
		mUser.setToken(config.getToken());
	}

	/**
	 * Phone number and token must both pass Utils.isNull; either one missing marks the activity
	 * logged out. It also stores the answer in isLogin.
	 */
	public boolean checkLogin(User user) {
		isLogin = !Utils.isNull(user.getPhoneNum()) && !Utils.isNull(user.getToken());
		return isLogin;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * The title is ignored; only the message reaches the dialog.
	 */
	protected void showProgress(String title, String message) {
		showLoadingDialog(message);
	}

	/**
	 * Takes a string resource id and always replaces the text, unlike the String overload.
	 */
	protected void showProgress(String title, int message) {
		mLoadingDialog.setText(message);
		mLoadingDialog.show();
	}

	protected void dismissProgress() {
		dismissLoadingDialog();
	}

	protected void showLoadingDialog(String text) {
		// With a null text, the dialog keeps whatever text it showed last.
		if (text != null) mLoadingDialog.setText(text);
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		// The isShowing check makes this a no-op when no dialog is open.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	protected void showToast(String msg) {
		if (msg != null) mToast.showToast(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadUser();
		checkLogin(mUser);
	}

	@Override
	protected void onDestroy() {
		FangkeApplication.activities.remove(this);
		super.onDestroy();
	}
}
