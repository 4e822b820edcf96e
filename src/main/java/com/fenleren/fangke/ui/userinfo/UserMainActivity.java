/*
 * Shows the avatar, nickname and creation time held by the inherited config, and lets the user
 * leave or open UserImageActivity. onCreate inflates user_main, creates an empty User, wires the
 * three clickable views and at once shows the dialog from NewDialogUtil. onResume then calls
 * refreshView, so the values are read again each time the screen comes back to the foreground, for
 * example after UserImageActivity closes. refreshView also copies them into user, which the click
 * handler sends as the "user" extra.
 */
package com.fenleren.fangke.ui.userinfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.User;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.ui.dialog.NewDialogUtil;
import com.fenleren.fangke.util.ImageOptionUtil;
import com.fenleren.fangke.util.LogUtil;

public class UserMainActivity extends BaseActivity {
	private static final String TAG = "UserMainActivity";
	private ImageView imageIcon;
	private TextView nickNameTxt;
	private TextView registTimeTxt;
	/**
	 * Passed through putExtra, so User must be Serializable or Parcelable; it holds whatever the
	 * last refreshView read.
	 */
	private User user;

	private RelativeLayout backBtn;
	private RelativeLayout editBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_main);
		user = new User();
		initViews();
		// Runs on every onCreate, so the dialog appears again whenever the activity is recreated.
		Dialog dialog = NewDialogUtil.getUserInfoDialog(this);
		dialog.show();
	}
	
	private void initViews(){
		backBtn = (RelativeLayout)findViewById(R.id.back);
		editBtn = (RelativeLayout)findViewById(R.id.edit);
		imageIcon = (ImageView)findViewById(R.id.imageIcon);
		nickNameTxt = (TextView)findViewById(R.id.nicknameTxt);
		registTimeTxt = (TextView)findViewById(R.id.registTimeTxt);
		// The listener picks its action from the clicked view's id, so one class serves all three
		// views.
		backBtn.setOnClickListener(new BtnClickListener());
		editBtn.setOnClickListener(new BtnClickListener());
		imageIcon.setOnClickListener(new BtnClickListener());
	}

	private void refreshView(){
		String imageUrl = this.config.getAvatar();
		LogUtil.e(TAG, "imageUrl: "+imageUrl);
		String nickname = this.config.getNickName();
		String createTime = this.config.getCreateTime();
		imageLoader.displayImage(imageUrl, imageIcon, ImageOptionUtil.getAvatarOption());
		nickNameTxt.setText(nickname);
		registTimeTxt.setText(createTime);
		user.setAvatar(imageUrl);
		user.setNickname(nickname);
		user.setCreateTime(createTime);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshView();
	}

	private class BtnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
				case R.id.back:
					UserMainActivity.this.finish();
					break;
				case R.id.edit:
				// Fall-through: the edit button and the avatar both open UserImageActivity.
				case R.id.imageIcon:
					Intent intent = new Intent(UserMainActivity.this, UserImageActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
					break;
			}
		}
	}
}
