/*
 * Main screen with three fragment tabs and a left drawer of account actions. Each resume rebuilds
 * mUser from values stored in ConfigManager and sets the static isLogin flag from whether a phone
 * number and token are present. The drawer handlers then branch on isLogin: they open favorites,
 * user info, inbox or publishing, or they send the user to login or show a toast. The exit button
 * either switches to landlord mode or opens login. The back key closes the drawer or asks before
 * ending the process.
 */
package com.fenleren.fangke.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.User;
import com.fenleren.fangke.persistence.ConfigManager;
import com.fenleren.fangke.ui.adapter.FragmentTabAdapter;
import com.fenleren.fangke.ui.dialog.IUserSelectInterface;
import com.fenleren.fangke.ui.dialog.NewDialogUtil;
import com.fenleren.fangke.ui.fragment.HomeFragment;
import com.fenleren.fangke.ui.fragment.NearbyFragment;
import com.fenleren.fangke.ui.fragment.SearchFragment;
import com.fenleren.fangke.ui.login.LoginMainActivity;
import com.fenleren.fangke.ui.rent.RentMainActivity;
import com.fenleren.fangke.ui.settings.HelpActivity;
import com.fenleren.fangke.ui.settings.SettingsActivity;
import com.fenleren.fangke.ui.userinfo.UserInfoMainActivity;
import com.fenleren.fangke.util.ImageOptionUtil;
import com.fenleren.fangke.util.ToastUtil;
import com.fenleren.fangke.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.home_tab)
public class HomeTabActivity extends FragmentActivity {
	private static final String TAG = "HomeTabActivity";

	@ViewInject(R.id.tabs_rg)
	private RadioGroup rgs;
	@ViewInject(R.id.drawer_layout)
	private DrawerLayout mDrawerLayout;

	@ViewInject(R.id.fav)
	private View fav;
	@ViewInject(R.id.inbox)
	private View inbox;
	@ViewInject(R.id.setting)
	private View settings;
	@ViewInject(R.id.exit)
	private View exit;
	
	@ViewInject(R.id.left_drawer)
	private View left_view;
	@ViewInject(R.id.bg_view)
	private View bgView;
	
	@ViewInject(R.id.tab_menu)
	private View menu;
	@ViewInject(R.id.pub_house_tv)
	private View pubHouses;
	
	@ViewInject(R.id.avatariv)
	private ImageView avatariv;


	public FragmentTabAdapter tabAdapter;
	/**
	 * Tab order is the list order: Nearby at index 0, Search at 1, Home at 2.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	protected User mUser;
	/**
	 * Static, so every instance shares it. It stays true until the first onResume works it out,
	 * and the click handlers read it.
	 */
	protected static boolean isLogin = true;
	private ToastUtil mToast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	private void initData() {
		// Injection has to come first, because rgs is passed to FragmentTabAdapter a few lines
		// below.
		ViewUtils.inject(HomeTabActivity.this);
		// Set in onCreate so that it is ready before loadUser reads it in onResume.
		config = ConfigManager.getSharedPreferenceManager(this);
		mToast = new ToastUtil(this);
		
		fragments.add(new NearbyFragment());
		fragments.add(new SearchFragment());
		fragments.add(new HomeFragment());

		tabAdapter = new FragmentTabAdapter(this, fragments,
				R.id.tab_content, rgs, 2);
		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
					@Override
					public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
                                                         int checkedId, int index) {

					}
				});
	}
	
	protected ConfigManager config;
	/**
	 * Reads every stored field again on each resume, so a login or logout made on another screen
	 * shows up on return.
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
		
		mUser = new User();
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
	 * Counts as logged in only when both phone number and token pass Utils.isNull. It also writes
	 * the static isLogin, which is why onResume can ignore the return value.
	 */
	public boolean checkLogin(User mUser){
		if(Utils.isNull(mUser.getPhoneNum()) || Utils.isNull(mUser.getToken())){
			isLogin = false;
		}else{
			isLogin = true;
		}
		return isLogin;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadUser();
		// Must follow loadUser, which builds the mUser read here, and must come before
		// refreshLoginView, which reads isLogin.
		checkLogin(mUser);
		refreshLoginView();
	}
	
	private void refreshLoginView(){
		if(!isLogin){
			showVisitorView();
		}else{
			showLoginView();
		}
	}
	
	/**
	 * The visitor and logged-in views load the avatar the same way. They differ only in the exit
	 * button background.
	 */
	private void showVisitorView(){
		DisplayImageOptions avatar_options = ImageOptionUtil.getHomeAvatarOption();
		ImageLoader.getInstance().displayImage(mUser.getAvatar(), avatariv, avatar_options);
		exit.setBackgroundResource(R.drawable.login_reg_btn_selector);
	}
	
	private void showLoginView(){
		DisplayImageOptions avatar_options = ImageOptionUtil.getHomeAvatarOption();
		ImageLoader.getInstance().displayImage(mUser.getAvatar(), avatariv, avatar_options);
		exit.setBackgroundResource(R.drawable.left_exit_btn_selector);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@OnClick(R.id.setting)
	public void settingOnclick(View view){
		goToSetting();
	}
	
	@OnClick(R.id.help)
	public void helpOnclick(View view){
		Intent intent = new Intent();
		intent.setClass(HomeTabActivity.this, HelpActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.fav)
	public void favOnclick(View view){
		goToFavorite();
	}
	
	@OnClick(R.id.inbox)
	public void inboxOnclick(View view){
		goToInbox();
	}
	
	@OnClick(R.id.avatariv)
	public void avatarivOnclick(View view){
		goToUserInfo();
	}
	
	@OnClick(R.id.exit)
	public void exitOnclick(View view){
		// For a visitor the exit button acts as the login button.
		if(isLogin){
			goToLandlordMode();
		}else{
			goToLogin();
		}
	}
	
	@OnClick(R.id.pub_house_tv)
	public void publishOnclick(View view){
		goToRent();
	}
	
	/**
	 * The click listener makes bg_view clickable, so taps on it are used up there and nothing else
	 * happens.
	 */
	@OnClick(R.id.bg_view)
	public void bgViewOnclick(View view){
	}
	
	@OnClick(R.id.tab_menu)
	public void menuOnclick(View view){
		mDrawerLayout.openDrawer(Gravity.START);
	}
	
	private void goToLogin() {
		Intent intent = new Intent();
		intent.setClass(HomeTabActivity.this,LoginMainActivity.class);
		startActivity(intent);
	}
	
	private void goToFavorite() {
		// Favorites and user info send a visitor to the login screen after the toast. Publishing
		// and inbox only show a toast.
		if(!isLogin){
			mToast.showToast("您尚未登录哦！");
			goToLogin();
		}else{
			Intent intent = new Intent();
			intent.setClass(HomeTabActivity.this,FavoriteActivity.class);
			startActivity(intent);
		}
	}
	
	private void goToUserInfo() {
		if(!isLogin){
			mToast.showToast("您尚未登录哦！");
			goToLogin();
		}else{
			Intent intent = new Intent();
			intent.putExtra("phoneNum", mUser.getPhoneNum());
			intent.setClass(HomeTabActivity.this,UserInfoMainActivity.class);
			startActivity(intent);
		}
	}
	
	private void goToLandlordMode() {
		// The landlord flag is stored before switching. finish removes this screen, so back does
		// not return to it.
		config.setLandlordMode(true);
		Intent intent = new Intent();
		intent.setClass(HomeTabActivity.this,LandlordHomeTabActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void goToSetting() {
		Intent intent = new Intent();
		intent.setClass(HomeTabActivity.this,SettingsActivity.class);
		startActivity(intent);
	}
	
	
	
	private void goToRent() {
		Intent intent = new Intent();
		if(isLogin){
			intent.putExtra("user", mUser);
			intent.setClass(HomeTabActivity.this, RentMainActivity.class);
			startActivity(intent);
		}else{
			mToast.showToast("您需要先登录才能进行此操作！");
		}
	}
	
	private void goToInbox() {
		Intent intent = new Intent();
		if(isLogin){
			intent.putExtra("user", mUser);
			intent.setClass(HomeTabActivity.this, InboxActivity.class);
			startActivity(intent);
		}else{
			mToast.showToast("您需要先登录才能进行此操作！");
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 按了返回键
		boolean isBack = false;

		// Only key-up is taken. Key-down still goes to super, but its key-up never does, so the
		// default back action of finishing never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// 判断当前的菜单是否打开
			if (mDrawerLayout.isDrawerOpen(left_view)) {
				mDrawerLayout.closeDrawer(Gravity.START);
			} else {
				Dialog dialog = NewDialogUtil.getExitConfirmDialog(this,
						new IUserSelectInterface() {
							@Override
							public void setSelectValue(int selectValue) {
								switch (selectValue) {
								case R.id.ok:
									System.exit(0);
									finish();
									break;
								}
							}
						});
				dialog.show();
			}
			// Every back key-up reports the event as handled, whichever branch ran.
			isBack = true;
		} else {
			isBack = super.dispatchKeyEvent(event);
		}
		return isBack;
	}
}
