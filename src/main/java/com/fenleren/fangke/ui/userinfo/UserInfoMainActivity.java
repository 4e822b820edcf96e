/*
 * Shows a user's profile: either the signed-in user's or the one whose phone number arrives in the
 * "phoneNum" extra. Each onResume asks the manager for the profile. The manager answers by posting
 * START, SUCCESS, FAIL or ERROR codes to mHandler, which fills the views through refreshUserInfo
 * and keeps a copy in user. Editing the profile, changing the avatar and deleting a tag are
 * allowed only when phoneNum equals the signed-in account. A new avatar comes back as a Base64
 * image through onActivityResult, which also clears withAvatar so later refreshes keep that image.
 */
package com.fenleren.fangke.ui.userinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.User;
import com.fenleren.fangke.biz.UserInfoMainActivityManager;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.ui.view.tag.Tag;
import com.fenleren.fangke.ui.view.tag.TagListView;
import com.fenleren.fangke.ui.view.tag.TagView;
import com.fenleren.fangke.util.CommonUtil;
import com.fenleren.fangke.util.ImageOptionUtil;
import com.fenleren.fangke.util.LogUtil;
import com.fenleren.fangke.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class UserInfoMainActivity extends BaseActivity {
	private static final String TAG = "UserInfoMainActivity";
	private ToastUtil toastUtil;
	private RelativeLayout backBtn;
	private RelativeLayout editBtn;
	private ImageView imageIcon;
	private TextView nickNameTxt;
	private TextView birthdayTxt;
	private TextView genderTxt;
	private TextView phoneTxt;
	private TextView workTxt;
	private TextView workTimeTxt;
	private TagListView mTagListView;
	private User user;
	private UserInfoMainActivityManager manager;
	
	/**
	 * Rebuilt from scratch by showLabel on each call.
	 */
	private final List<Tag> mTags = new ArrayList<Tag>();
	private List<String> allLabels = new ArrayList<String>();
	/**
	 * Cleared once a new avatar is picked locally. refreshUserInfo then skips loading the remote
	 * image, so the refetch in onResume, which runs after onActivityResult, does not draw over the
	 * picked one.
	 */
	private boolean withAvatar = true;
	/**
	 * Whose profile is shown. A null or empty value means the signed-in user, resolved in
	 * onResume.
	 */
	private String phoneNum;
	
	public static final int MSG_GET_USERINFO_START = 0x01;
	public static final int MSG_GET_USERINFO_SUCCESS = 0x02;
	public static final int MSG_GET_USERINFO_FAIL = 0x03;
	public static final int MSG_GET_USERINFO_ERROR = 0x04;
	
	public static final int MSG_DELETE_LABEL_START = 0x05;
	public static final int MSG_DELETE_LABEL_SUCCESS = 0x06;
	public static final int MSG_DELETE_LABEL_FAIL = 0x07;
	public static final int MSG_DELETE_LABEL_ERROR = 0x08;
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_USERINFO_START:
				showProgress("", "努力加载中...");
				break;
				
			case MSG_GET_USERINFO_SUCCESS:
				dismissProgress();
				User userInfo = (User)msg.obj;
				refreshUserInfo(userInfo, withAvatar);
				break;
				
			// For FAIL and ERROR, the manager's message string in msg.obj is shown as it is.
			case MSG_GET_USERINFO_ERROR:
				dismissProgress();
				String error = (String)msg.obj;
				toastUtil.showToast(error);
				break;
				
			case MSG_GET_USERINFO_FAIL:
				dismissProgress();
				String fail = (String)msg.obj;
				toastUtil.showToast(fail);
				break;
				
			case MSG_DELETE_LABEL_START:
				showProgress("", "努力加载中...");
				break;
				
			case MSG_DELETE_LABEL_SUCCESS:
				dismissProgress();
				// msg.obj holds the labels left after the deletion. Storing them in user keeps the
				// copy handed to the edit screen current.
				String[] labels = (String[])msg.obj;
				user.setLabels(labels);
				showLabel(labels);
				break;
				
			case MSG_DELETE_LABEL_ERROR:
				dismissProgress();
				String errorDel = (String)msg.obj;
				toastUtil.showToast(errorDel);
				break;
				
			case MSG_DELETE_LABEL_FAIL:
				dismissProgress();
				String failDel = (String)msg.obj;
				toastUtil.showToast(failDel);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_main);
		toastUtil = new ToastUtil(this);
		manager = new UserInfoMainActivityManager(this, mHandler);
		user = new User();
		initViews();
		phoneNum = getIntent().getStringExtra("phoneNum");
	}

	private void initViews(){
		backBtn = (RelativeLayout)findViewById(R.id.back);
		editBtn = (RelativeLayout)findViewById(R.id.edit);
		imageIcon = (ImageView)findViewById(R.id.imageIcon);
		nickNameTxt = (TextView)findViewById(R.id.nicknameTxt);
		birthdayTxt = (TextView)findViewById(R.id.birthdayTxt);
		genderTxt = (TextView)findViewById(R.id.genderTxt);
		phoneTxt = (TextView)findViewById(R.id.phoneTxt);
		workTxt = (TextView)findViewById(R.id.workTxt);
		workTimeTxt = (TextView)findViewById(R.id.workTimeTxt);
		mTagListView = (TagListView)findViewById(R.id.tagview);
		
		backBtn.setOnClickListener(new BtnClickListener());
		editBtn.setOnClickListener(new BtnClickListener());
		imageIcon.setOnClickListener(new BtnClickListener());
		mTagListView.setOnTagClickListener(new TagClickListener());
	}

	/**
	 * Copies every field into user, then sets each view. Fields holding the literal string "null"
	 * are shown as empty text; the nickname is checked against Java null instead.
	 */
	private void refreshUserInfo(User userInfo, boolean withAvatar){
		String imageUrl = userInfo.getAvatar();
		LogUtil.e(TAG, "imageUrl: " + imageUrl);
		String nickname = userInfo.getNickname();
		String createTime = userInfo.getCreateTime();
		String birthday = userInfo.getBirthday();
		String gender = userInfo.getGender();
		String phone = userInfo.getPhoneNum();
		String work = userInfo.getProfession();
		String workTime = userInfo.getTerm();
		String[] labels = userInfo.getLabels();
		
		if(labels != null){
			for (int i = 0; i < labels.length; i++) {
				allLabels.add(labels[i]);
			}
		}
		
		user.setNickname(nickname);
		user.setCreateTime(createTime);
		user.setBirthday(birthday);
		user.setGender(gender);
		user.setPhoneNum(phone);
		user.setProfession(work);
		user.setTerm(workTime);
		user.setLabels(labels);

		// Once the remote avatar is shown, user's avatar is set to an empty string rather than to
		// the URL.
		if(!imageUrl.equals("null") && withAvatar){
			DisplayImageOptions options = ImageOptionUtil.getAvatarOption();
			imageLoader.displayImage(imageUrl,imageIcon,options);
			user.setAvatar("");
		}

		if(nickname == null){
			nickNameTxt.setText("");
		} else {
			nickNameTxt.setText(nickname);
		}
		
		showLabel(labels);
		
		if(birthday.equals("null")){
			birthdayTxt.setText("");
		} else {
			birthdayTxt.setText(birthday);
		}
		
		if(gender.equals("null")){
			genderTxt.setText("");
		} else {
			genderTxt.setText(gender);
		}
		
		if(phone.equals("null")){
			phoneTxt.setText("");
		} else {
			String loginPhoneNum = config.getUserName();
			// Another user's number is cut to its first 8 characters plus "****". For example,
			// "12345678901" shows as "12345678****". This needs a value of at least 8 characters.
			if(loginPhoneNum.equals(phoneNum)){
				phoneTxt.setText(phone);
			} else {
				phoneTxt.setText(phone.substring(0, 8) + "****");
			}
		}
		
		if(work.equals("null")){
			workTxt.setText("");
		} else {
			workTxt.setText(work);
		}
		
		if(workTime.equals("null")){
			workTimeTxt.setText("");
		} else {
			workTimeTxt.setText(workTime);
		}
	}
	
	private void showLabel(String[] labels){
		// Old tags and their views are removed first, so repeated calls do not stack tags. Each
		// tag's id is its array index, and every tag is drawn checked.
		mTags.clear();
		mTagListView.removeAllViews();
		if(labels != null){
			for(int i=0;i<labels.length;i++){
				Tag tag = new Tag();
				tag.setId(i);
				tag.setChecked(true);
				tag.setTitle(labels[i]);
				mTags.add(tag);
			}
		}
		mTagListView.setTags(mTags);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// && binds tighter than ||, so this condition reads as "null or empty".
		if(phoneNum == null || phoneNum!=null && phoneNum.length()==0){
			phoneNum = config.getUserName();
		}

		// Runs on every resume, so returning from the edit screen reloads the profile.
		String token = config.getToken();
		manager.queryUserInfo(token, phoneNum);
	}

	private class BtnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.edit:
				String loginPhoneNum = config.getUserName();
				if(loginPhoneNum.equals(phoneNum)){
					Intent editIntent = new Intent(UserInfoMainActivity.this,UserInfoMainEditActivity.class);
					// Hands over the cached user, so the edit screen starts from the values on
					// display.
					editIntent.putExtra("user", user);
					startActivity(editIntent);
				} else {
					toastUtil.showToast("不能编辑其他用户的资料！");
				}
				break;
				
			case R.id.imageIcon:
				String loginPhoneNum1 = config.getUserName();
				if(loginPhoneNum1.equals(phoneNum)){
					Intent intent = new Intent(UserInfoMainActivity.this,UserImageActivity.class);
					// 1001 is the request code that onActivityResult checks for.
					startActivityForResult(intent, 1001);
				} else {
					toastUtil.showToast("不能编辑其他用户的资料！");
				}
				break;
				
			default:
				break;
			}
		}
	}
	
	private class TagClickListener implements TagListView.OnTagClickListener {
		@Override
		public void onTagClick(TagView tagView, Tag tag) {
			String loginPhoneNum = config.getUserName();
			if(loginPhoneNum.equals(phoneNum)){
				String title = tag.getTitle();
				String token = config.getToken();
				// Deletes the label by its title for the signed-in account. The remaining labels
				// come back with MSG_DELETE_LABEL_SUCCESS.
				manager.deleteLabel(token, loginPhoneNum, title);
			} else {
				toastUtil.showToast("不能删除其他用户的标签！");
			}
		}
	};

	public static Bitmap base64ToBitmap(String base64Data) {
		// Decodes with NO_WRAP. BitmapFactory returns null when the bytes are not a decodable
		// image.
		byte[] bytes = Base64.decode(base64Data, Base64.NO_WRAP);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				// The picked avatar is a Base64 string. It is kept in user and drawn with rounded
				// corners, and the background is cleared so only the bitmap shows.
				String avatar = data.getStringExtra("avatar");
				user.setAvatar(avatar);
				withAvatar = false;
				imageIcon.setBackgroundResource(R.color.transparent);
				imageIcon.setImageBitmap(CommonUtil
						.GetRoundedCornerBitmap(base64ToBitmap(avatar)));
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
