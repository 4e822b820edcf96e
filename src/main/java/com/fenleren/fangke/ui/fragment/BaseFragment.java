/*
 * Base for the app's fragments. In onCreate it creates config access, a toast helper and a loading
 * dialog, then rebuilds mUser from stored config values and sets the login flag; onResume repeats
 * that load. Subclasses can toggle between mLoadingView and mMainView, and use the dialog and
 * toast helpers. These helpers need onCreate to have run first, because mToast and mLoadingDialog
 * are created there.
 */
package com.fenleren.fangke.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fenleren.fangke.bean.User;
import com.fenleren.fangke.persistence.ConfigManager;
import com.fenleren.fangke.ui.dialog.FlippingLoadingDialog;
import com.fenleren.fangke.util.ToastUtil;
import com.fenleren.fangke.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFragment extends Fragment {
    /**
     * The flag is static, so every fragment instance shares it, and it holds the result of
     * whichever checkLogin call ran last. It starts as true before any check.
     */
    protected static boolean isLogin = true;
    protected ConfigManager config;
    protected ToastUtil mToast;
    /**
     * Neither view is assigned here; subclasses set them, and showLoading and stopLoading skip
     * whichever one is null.
     */
    protected View mLoadingView;
    protected View mMainView;
    protected FlippingLoadingDialog mLoadingDialog;
    protected DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected User mUser;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // config has to be set before loadUser, because every field of the user is read from it.
        config = ConfigManager.getSharedPreferenceManager(getActivity());
        mToast = new ToastUtil(getActivity());
        mLoadingDialog =
            new FlippingLoadingDialog(getActivity(), "请求提交中");
        loadUser();
        checkLogin(mUser);
    }

    /**
     * Each call builds a new User and replaces mUser, copying the config values as they are, with
     * no checks. The phone number is taken from the stored user name.
     */
    private void loadUser() {
        String email = config.getEmail();
        String phoneNum = config.getUserName();
        String token = config.getToken();
        String nickname = config.getNickName();
        String gender = config.getGender();
        String term = config.getTerm();
        String avatar = config.getAvatar();
        String profession = config.getProfession();
        boolean isInPost = config.isInPost();
        mUser = new User();//new user info
        mUser.setEmail(email);
        mUser.setAvatar(avatar);
        mUser.setGender(gender);
        mUser.setInThePost(isInPost);
        mUser.setNickname(nickname);
        mUser.setPhoneNum(phoneNum);
        mUser.setProfession(profession);
        mUser.setTerm(term);
        mUser.setToken(token);
    }

    /**
     * Counts as logged in only when both the phone number and the token pass Utils.isNull. For
     * example, a phone number with no token gives false. As a side effect, the shared static flag
     * is updated.
     */
    public boolean checkLogin(User user) {
        if (!Utils.isNull(user.getPhoneNum()) && !Utils.isNull(user.getToken())) {
            isLogin = true;
        } else {
            isLogin = false;
        }
        return isLogin;
    }

    protected void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        if (mMainView != null) {
            mMainView.setVisibility(View.GONE);
        }
    }

    protected void stopLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mMainView != null) {
            mMainView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title argument is ignored; only the message reaches the dialog.
     */
    protected void showProgress(String title, String message) {
        showLoadingDialog(message);
    }

    protected void dismissProgress() {

        dismissLoadingDialog();
    }

    protected void showLoadingDialog(String text) {
        // A null text keeps the dialog's current text, which starts as the text passed to its
        // constructor in onCreate.
        if (text != null) mLoadingDialog.setText(text);
        mLoadingDialog.show();
    }

    protected void showLoadingDialog(int text) {
        mLoadingDialog.setText(text);
        mLoadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        // The dialog is dismissed only while it is showing, so calling this twice, or calling it
        // before any show, does nothing.
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected void showToast(String pMsg) {
        showShortToast(pMsg);
    }

    protected void showShortToast(int pResId) {
        showShortToast(getString(pResId));
    }

    protected void showLongToast(String pMsg) {
        mToast.showLongToast(pMsg);
    }

    protected void showLongToast(int pResId) {
        mToast.showLongToast(pResId);
    }

    protected void showShortToast(String pMsg) {
        mToast.showToast(pMsg);
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reloads the user on every resume, so a login or logout done while this fragment was paused
     * takes effect here.
     */
    @Override public void onResume() {
        super.onResume();
        loadUser();
        checkLogin(mUser);
    }
}
