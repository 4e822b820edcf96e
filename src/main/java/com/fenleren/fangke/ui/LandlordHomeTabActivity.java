/*
 * Landlord-mode home screen. A radio group switches between two fragments through
 * FragmentTabAdapter, and a left drawer holds the avatar, settings, help, inbox, publish and exit
 * or login entries. Each onResume rebuilds mUser from ConfigManager preferences and sets the
 * static isLogin from the phone number and token. The same pass restyles the exit button. Click
 * handlers read isLogin to choose between the real action and a login prompt or toast. The back
 * key closes the drawer first and otherwise asks before ending the process.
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
import com.fenleren.fangke.ui.fragment.InboxFragment;
import com.fenleren.fangke.ui.fragment.LandlordHomeFragment;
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

@ContentView(R.layout.landlord_home_tab)
public class LandlordHomeTabActivity extends FragmentActivity {
	private static final String TAG = LandlordHomeTabActivity.class
			.getSimpleName();
	
	
	@ViewInject(R.id.tabs_rg)
	private RadioGroup rgs;
	@ViewInject(R.id.tab_menu)
	private View menu;
	@ViewInject(R.id.drawer_layout)
	private DrawerLayout mDrawerLayout;
	
	@ViewInject(R.id.left_drawer)
	private View left_view;
	@ViewInject(R.id.avatariv)
	private ImageView avatariv;
	@ViewInject(R.id.exit)
	private View exit;
	@ViewInject(R.id.bg_view)
	private View bgView;
	@ViewInject(R.id.setting)
	private View settings;
	@ViewInject(R.id.inbox)
	private View msgView;
	@ViewInject(R.id.pub_house_tv)
	private View pubHouses;
	@ViewInject(R.id.help)
	private View help;
	
	/**
	 * Tab index 0 is InboxFragment and 1 is LandlordHomeFragment, in the order added in initData;
	 * inboxOnclick relies on index 0.
	 */
	public FragmentTabAdapter tabAdapter;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	
	/**
	 * Static, so it is shared by every instance. It starts true and only reflects real state after
	 * onResume runs checkLogin.
	 */
	protected static boolean isLogin = true;
	protected User mUser;
	protected ConfigManager config;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	private void initData() {
		// Injection must come first, because FragmentTabAdapter needs the injected rgs.
		ViewUtils.inject(this);
		config = ConfigManager.getSharedPreferenceManager(this);
		fragments.add(new InboxFragment());
		fragments.add(new LandlordHomeFragment());
		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, rgs,1);
		// The listener is registered but does nothing on tab changes.
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
					int checkedId, int index) {
				
			}
		});
	}
	
	/**
	 * Rebuilt from preferences on every resume, so a login or logout done on another screen shows
	 * up on return. The phone number is read from the stored user name.
	 */
	private void loadUser(){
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
		
	};
	
	/**
	 * Sets isLogin to false when Utils.isNull reports either the phone number or the token, and
	 * otherwise to true. For example, a stored phone with a null token yields false. Because the
	 * field is static, the result also updates the shared isLogin.
	 */
	public boolean checkLogin(User user) {
		if (Utils.isNull(user.getPhoneNum())
				|| Utils.isNull(user.getToken())) {
			isLogin = false;
		}
		else{
			isLogin = true;
		}
		return isLogin;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Order matters: checkLogin reads the mUser that loadUser builds, and refreshLoginView
		// reads the isLogin that checkLogin sets.
		loadUser();
		checkLogin(mUser);
		refreshLoginView();
	}
	
	private void refreshLoginView(){
		if(!isLogin){
			showVisitorView();
		}
		else{
			showLoginView();
		}
	}

	/**
	 * Both views load the avatar with the same options; they differ only in the exit button's
	 * background.
	 */
	private void showVisitorView(){
		DisplayImageOptions avatar_options = ImageOptionUtil.getHomeAvatarOption();
		ImageLoader.getInstance().displayImage(mUser.getAvatar(),avatariv,avatar_options);
		exit.setBackgroundResource(R.drawable.login_reg_btn_selector);
	}
	
	private void showLoginView(){
		DisplayImageOptions avatar_options = ImageOptionUtil.getHomeAvatarOption();
		ImageLoader.getInstance().displayImage(mUser.getAvatar(),avatariv,avatar_options);
		exit.setBackgroundResource(R.drawable.exit_to_fangke);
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
		intent.setClass(this, HelpActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.inbox)
	public void inboxOnclick(View view){
		// Closes the drawer first so the inbox tab is visible once selected.
		if(mDrawerLayout.isDrawerOpen(left_view)){
			mDrawerLayout.closeDrawer(Gravity.START);
		}
		tabAdapter.showTab(rgs, 0);
	}
	
	@OnClick(R.id.avatariv)
	public void avatarivOnclick(View view){
		goToUserInfo();
	}
	@OnClick(R.id.exit)
	public void exitOnclick(View view){
		// The exit entry has two jobs. A signed-in user leaves landlord mode, and a visitor is
		// sent to login.
		if(isLogin){
			goToHomeMode();
		}
		else{
			goToLogin();
		}
	}
	@OnClick(R.id.pub_house_tv)
	public void publishOnclick(View view){
		goToRent();
	}
	/**
	 * Registering a click handler makes bg_view clickable, so taps on it are consumed rather than
	 * reaching views beneath.
	 */
	@OnClick(R.id.bg_view)
	public void bgViewOnclick(View view){
	}
	
	@OnClick(R.id.tab_menu)
	public void menuOnclick(View view){
		mDrawerLayout.openDrawer(Gravity.START);
	}
	
	
	private void goToUserInfo(){
		// A visitor gets a toast and the login screen instead of the profile; a signed-in user's
		// phone number goes to UserInfoMainActivity.
		if(!isLogin){
			new ToastUtil(this).showToast("您尚未登录哦！");
			goToLogin();
		}
		else{
			Intent intent  =new Intent();
			intent.putExtra("phoneNum", mUser.getPhoneNum());
			intent.setClass(this, UserInfoMainActivity.class);
			startActivity(intent);
		}
	}
	private void goToHomeMode(){
		// Clears the landlord-mode flag before opening HomeTabActivity, and finishing stops back
		// navigation from returning here.
		config.setLandlordMode(false);
		Intent intent = new Intent();
		intent.setClass(this, HomeTabActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void goToLogin(){
		Intent intent = new Intent();
		intent.setClass(this, LoginMainActivity.class);
		startActivity(intent);
	}
	
	private void goToSetting(){
		Intent intent = new Intent();
		intent.setClass(this, SettingsActivity.class);
		startActivity(intent);
	}
	
	private void goToRent(){
		Intent intent = new Intent();
		// Publishing needs a login; the User object is passed as an extra, and
		// FLAG_ACTIVITY_NEW_TASK is added to the launch.
		if(isLogin){
			intent.putExtra("user", mUser);
			intent.setClass(LandlordHomeTabActivity.this,RentMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		else{
			new ToastUtil(this).showToast("您需要先登录才能进行此操作！");
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's UP event is handled here, and consuming it keeps the default back
		// handling from finishing the activity. A first press closes an open drawer; otherwise an
		// exit confirmation dialog is shown.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if(mDrawerLayout.isDrawerOpen(left_view)){
				mDrawerLayout.closeDrawer(Gravity.START);
			}
			else{
				IUserSelectInterface uc = new IUserSelectInterface() {
					@Override
					public void setSelectValue(int selectValue) {
						switch (selectValue) {
						// Choosing the dialog's ok button calls System.exit, which ends the whole
						// process; any other choice just closes the dialog.
						case R.id.ok:
							System.exit(0);
							finish();
							break;
						default:
							break;
						}
					}
				};
				Dialog dialog = NewDialogUtil.getExitConfirmDialog(this, uc);
				dialog.show();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	
	
	

}
