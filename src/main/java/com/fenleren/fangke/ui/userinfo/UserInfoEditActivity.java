/*
 * Lets the signed-in user edit their profile fields and submit them. onCreate loads the profession
 * list and builds the manager around mHandler, then refreshView fills the form from config. Clicks
 * open pickers that store the chosen values in the gender, profession and workTime fields. The
 * confirm button sends those values, together with the avatar passed in by the launching Intent.
 * The manager reports back by posting message codes to mHandler, which toggles the progress
 * indicator and, on success, saves the nickname and returns to the home tab.
 */
package com.fenleren.fangke.ui.userinfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fenleren.fangke.R;
import com.fenleren.fangke.biz.UserInfoEditActivityManager;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.ui.HomeTabActivity;
import com.fenleren.fangke.ui.dialog.IUserSelectInterface;
import com.fenleren.fangke.ui.dialog.ListDialog;
import com.fenleren.fangke.ui.dialog.NewDialogUtil;
import com.fenleren.fangke.util.LogUtil;
import com.fenleren.fangke.util.ToastUtil;

public class UserInfoEditActivity extends BaseActivity implements IUserSelectInterface{
	private static final String TAG = "UserInfoEditActivity";
	private EditText nickNameTxt;
	private EditText genderTxt;
	private EditText bornTxt;
	private EditText emailTxt;
	private EditText phoneTxt;
	private EditText jobTxt;
	private EditText workTimeTxt;
	private Button confirmBtn;
	private RelativeLayout back;
	private ToastUtil toastUtil;
	/**
	 * Loaded from resources in onCreate. Its index order decides which profession code
	 * getProfessionCode produces.
	 */
	private String[] professions;
	
	private Dialog dialog;
	/**
	 * These hold the submitted values, kept apart from the text fields. profession holds a
	 * one-letter code, not the text shown in jobTxt.
	 */
	private String profession = "";
	private String gender = "";
	private String workTime = "";
	private String avatar = "";
	
	private UserInfoEditActivityManager manager;
	/**
	 * Codes the manager posts to mHandler. As case labels in the same switch, they must differ
	 * from 4097 and 4098.
	 */
	public static final int MSG_EDIT_USERINFO_SUCCESS = 6;
	public static final int MSG_EDIT_USERINFO_FAIL = 7;
	public static final int MSG_EDIT_USERINFO_ERROR = 8;
		
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			
			// 4097 and 4098 show and hide the loading indicator around the request.
			case 4097:
				showProgress("", R.string.loading);
	            break;
	        case 4098:
				dismissProgress();
				break;
	            
			case MSG_EDIT_USERINFO_SUCCESS:
				dismissProgress();
				
				// The nickname is stored in config as typed, so later screens reading config see
				// the new name. CLEAR_TOP removes the activities stacked above an existing home
				// tab instead of adding another one.
				String nickname = nickNameTxt.getText().toString();
				config.setNickName(nickname);
				
				Intent intent = new Intent(UserInfoEditActivity.this,HomeTabActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
				
			case MSG_EDIT_USERINFO_FAIL:
				dismissProgress();
				toastUtil.showToast("编辑用户资料失败！");
				break;
				
			case MSG_EDIT_USERINFO_ERROR:
				dismissProgress();
				toastUtil.showToast("编辑用户资料异常！");
				break;
	        
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_edit);
		
		toastUtil = new ToastUtil(this);
		// Must be loaded before refreshView, which searches this array for the saved profession.
		professions = getResources().getStringArray(R.array.professions);
		manager = new UserInfoEditActivityManager(this, mHandler);
		
		Intent intent = getIntent();
		// The avatar is not edited on this screen. It comes only from the launching Intent and is
		// submitted unchanged.
		avatar = intent.getStringExtra("avatar");
		
		initViews();
		refreshView();
	}
	private void initViews(){
		back = (RelativeLayout)findViewById(R.id.back);
		nickNameTxt = (EditText)findViewById(R.id.nickNameTxt);
		genderTxt = (EditText)findViewById(R.id.genderTxt);
		bornTxt = (EditText)findViewById(R.id.bornTxt);
		emailTxt = (EditText)findViewById(R.id.emailTxt);
		phoneTxt = (EditText)findViewById(R.id.telephoneTxt);
		jobTxt = (EditText)findViewById(R.id.jobTxt);
		workTimeTxt = (EditText)findViewById(R.id.workTimeTxt);
		confirmBtn = (Button)findViewById(R.id.confirmBtn);
		
		genderTxt.setOnClickListener(new BtnClickListener());
		jobTxt.setOnClickListener(new BtnClickListener());
		workTimeTxt.setOnClickListener(new BtnClickListener());
		confirmBtn.setOnClickListener(new BtnClickListener());
		back.setOnClickListener(new BtnClickListener());
	}

	private void refreshView(){
		String nickname = config.getNickName();
		String genderStr = config.getGender();
		String birthday = config.getBirthday();
		String email = config.getEmail();
		String phoneNum = config.getUserName();
		String job = config.getProfession();
		String term = config.getTerm();
		
		nickNameTxt.setText(nickname);
		genderTxt.setText(genderStr);
		bornTxt.setText(birthday);
		emailTxt.setText(email);
		phoneTxt.setText(phoneNum);
		jobTxt.setText(job);
		workTimeTxt.setText(term);
		
		// Seeding the submit fields from config lets the form pass the completeness check without
		// reopening the pickers.
		gender = genderStr;
		workTime = term;
		
		// The last matching entry wins. If none matches, position stays 0 and the code becomes
		// "A". Example: a saved job equal to professions[3] gives position 3 and code "D".
		if(job != null){
			int position = 0;
			for (int i = 0; i < professions.length; i++) {
				String professionStr = professions[i];
				if(professionStr.equals(job)){
					position = i;
				}
			}
			profession = getProfessionCode(position);
		}
	}

	private class BtnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.jobTxt:
				final ListDialog custDialog = new ListDialog(UserInfoEditActivity.this);
				// Item 0 is shown as checked, whatever profession is currently set.
				custDialog.setSingleChoiceItems(professions, 0, new AdapterView.OnItemClickListener() {  

					@Override  
					public void onItemClick(AdapterView<?> parent,View view, int position, long id) {  
						// 当在列表项中选择一项时，关闭对话框  
						jobTxt.setText(professions[position]);
						profession = getProfessionCode(position);
						custDialog.dismiss();
					}     
				});
				custDialog.show();
				break;
			case R.id.genderTxt:
				// No position is marked; the choice comes back through setSelectValue (31/32).
				dialog = NewDialogUtil.getUserInfoSelectSexDialog(UserInfoEditActivity.this, -1, UserInfoEditActivity.this);
				dialog.show();
				break;
			case R.id.workTimeTxt:
				// Uses the same callback as the gender dialog. The chosen period arrives in
				// setSelectValue as a value from 1 to 4.
				dialog = NewDialogUtil.getUserInfoSelectTimeDialog(UserInfoEditActivity.this, 0, UserInfoEditActivity.this);
				dialog.show();
				break;
				
			case R.id.confirmBtn:
				// Phone and token are read from config, so edits made in the phone field are not
				// submitted.
				String phoneNum = config.getUserName();
				String token = config.getToken();
				String nickname = nickNameTxt.getText().toString();
				String bornTime = bornTxt.getText().toString();
				String email = emailTxt.getText().toString();
				// All seven values must be non-empty; if any is empty, only the toast is shown and
				// nothing is sent.
				if(nickname.length() == 0 || gender.length() == 0 || bornTime.length() == 0 ||
						email.length() == 0 || profession.length() == 0 || avatar.length() == 0 || workTime.length() == 0){
					toastUtil.showToast("请先填写完整用户资料后再提交！");
				} else {
					manager.editUserInfo(phoneNum, token, nickname, gender, bornTime, email, profession, avatar, workTime);
				}
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * Maps a list index to a letter: 0 gives "A", 4 gives "E", 19 gives "T". Any other index,
	 * including a negative one, falls through with the initial 'A'.
	 */
	private String getProfessionCode(int which){
		char code = 'A';
		switch (which) {
		case 0:
			code = 'A';
			break;
			
		case 1:
			code = 'B';
			break;
			
		case 2:
			code = 'C';
			break;
			
		case 3:
			code = 'D';
			break;
			
		case 4:
			code = 'E';
			break;
			
		case 5:
			code = 'F';
			break;
			
		case 6:
			code = 'G';
			break;
			
		case 7:
			code = 'H';
			break;
			
		case 8:
			code = 'I';
			break;
			
		case 9:
			code = 'J';
			break;
			
		case 10:
			code = 'K';
			break;
			
		case 11:
			code = 'L';
			break;
			
		case 12:
			code = 'M';
			break;
			
		case 13:
			code = 'N';
			break;
			
		case 14:
			code = 'O';
			break;
			
		case 15:
			code = 'P';
			break;
			
		case 16:
			code = 'Q';
			break;
			
		case 17:
			code = 'R';
			break;
			
		case 18:
			code = 'S';
			break;
			
		case 19:
			code = 'T';
			break;

		default:
			break;
		}
		return String.valueOf(code);
	}

	@Override
	public void setSelectValue(int selectValue) {
		LogUtil.e(TAG, "SelectValue: " + selectValue);
		switch (selectValue) {
		case 1:
			workTimeTxt.setText(R.string.user_time_one);
			workTime = getResources().getString(R.string.user_time_one);
			break;
			
		case 2:
			workTimeTxt.setText(R.string.user_time_two);
			workTime = getResources().getString(R.string.user_time_two);
			break;
			
		case 3:
			workTimeTxt.setText(R.string.user_time_three);
			workTime = getResources().getString(R.string.user_time_three);
			break;
			
		case 4:
			workTimeTxt.setText(R.string.user_time_four);
			workTime = getResources().getString(R.string.user_time_four);
			break;
			
		case UserInfoConst.SELECT_MALE:
			genderTxt.setText("男");
			gender = "男";
			break;
			
		case UserInfoConst.SELECT_FEMALE:
			genderTxt.setText("女");
			gender = "女";
			break;
			
		default:
			break;
		}
	}
}
