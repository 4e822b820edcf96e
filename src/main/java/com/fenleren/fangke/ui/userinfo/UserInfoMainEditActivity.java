/*
 * Shows and edits a user's profile. onCreate reads a User from the intent extra "user", fills the
 * form through refreshView and asks the manager for suggested labels. Results come back as Handler
 * messages. Pickers for gender, work time, profession and birthday write into the shared fields
 * gender, workTime, profession and the birthday text. The back view submits those fields together
 * with allLabels, and the activity closes only when MSG_EDIT_USERINFO_SUCCESS arrives.
 */
package com.fenleren.fangke.ui.userinfo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.User;
import com.fenleren.fangke.biz.UserInfoMainEditActivityManager;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.ui.dialog.IUserSelectInterface;
import com.fenleren.fangke.ui.dialog.ListDialog;
import com.fenleren.fangke.ui.dialog.NewDialogUtil;
import com.fenleren.fangke.ui.view.tag.Tag;
import com.fenleren.fangke.ui.view.tag.TagListView;
import com.fenleren.fangke.ui.view.tag.TagView;
import com.fenleren.fangke.ui.view.wheel.NumericWheelAdapter;
import com.fenleren.fangke.ui.view.wheel.OnWheelChangedListener;
import com.fenleren.fangke.ui.view.wheel.WheelView;
import com.fenleren.fangke.util.LogUtil;
import com.fenleren.fangke.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Also receives the gender and work-time dialog choices through setSelectValue, since it passes
 * itself as the IUserSelectInterface callback.
 */
public class UserInfoMainEditActivity extends BaseActivity implements IUserSelectInterface {
	private static final String TAG = "UserInfoMainEditActivity";
	private RelativeLayout backBtn;
	private Button changeBtn;
	private EditText tipTxt;
	private Button tieBtn;
	private TagListView mTagListView;
	/**
	 * Holds the tags currently drawn in mTagListView. It is rebuilt on every label query and is
	 * separate from allLabels, the list that gets submitted.
	 */
	private final List<Tag> mTags = new ArrayList<Tag>();
	
	// 填写表单
	private EditText nicknameTxt;
	private TextView birthdayTxt;
	private RelativeLayout genderLayout;
	private TextView genderTxt;
	private EditText phoneTxt;
	private RelativeLayout workLayout;
	private TextView workTxt;
	private RelativeLayout workTimeLayout;
	private TextView workTimeTxt;
	private Dialog dialog;// 性别、工作时间选择框
	/**
	 * Holds a one-letter code from getProfessionCode, not the profession's display name shown in
	 * workTxt.
	 */
	private String profession = "";// 职业
	private String gender = "";// 性别
	private ToastUtil toastUtil;
	private String workTime = "";// 工作时间
	
	private UserInfoMainEditActivityManager manager;
	private User user;
	private String avatar = "";// 头像
	private String[] professions;
	// 标签
	private String[] labels;
	/**
	 * The labels submitted on save: the user's existing labels plus any the user pastes with
	 * tieBtn.
	 */
	private List<String> allLabels = new ArrayList<String>();
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private DateNumericAdapter monthAdapter;
	private DateNumericAdapter yearAdapter;
	private DateNumericAdapter dayAdapter;
	/**
	 * These are starting wheel indexes, not calendar values: year index 80, month index 5 (the
	 * sixth month) and day index 14 (day 15).
	 */
	private int mCurYear = 80;
	private int mCurMonth = 5;
	private int mCurDay = 14;
	/**
	 * The last date formatted by updateDays from the wheels, which the wheel dialog's confirm
	 * button copies into birthdayTxt.
	 */
	private String bornTime;
	
	public static final int DATE_DIALOG_ID = 11;
	/**
	 * Date parts for the DatePickerDialog. The month is zero-based here, as DatePickerDialog
	 * reports it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	public static final int MSG_EDIT_USERINFO_SUCCESS = 6;
	public static final int MSG_EDIT_USERINFO_FAIL = 7;
	public static final int MSG_EDIT_USERINFO_ERROR = 8;
	public static final int MSG_QUERY_LABEL_SUCCESS = 9;
	public static final int MSG_QUERY_LABEL_FAIL = 10;
	public static final int MSG_QUERY_LABEL_ERROR = 11;
	/**
	 * Created with the no-argument constructor while the activity is built, so messages run on the
	 * main thread. That lets every case touch views and the progress dialog directly.
	 */
	private Handler mHandler = new Handler(){

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 4097:// 显示加载进度
				showProgress("", R.string.loading);
				break;
			case MSG_EDIT_USERINFO_SUCCESS:
				dismissProgress();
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
			case MSG_QUERY_LABEL_SUCCESS:
				dismissProgress();
				// The payload for this message must be a String[]. It replaces the labels field
				// and redraws the tags, but leaves allLabels alone.
				labels = (String[]) msg.obj;
				refreshLabelView(labels);
				break;
			case MSG_QUERY_LABEL_FAIL:
				dismissProgress();
				toastUtil.showToast("查询用户标签失败！");
				break;
			case MSG_QUERY_LABEL_ERROR:
				dismissProgress();
				toastUtil.showToast("查询用户标签异常！");
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views must exist before refreshView writes to them, and professions and
		// manager must be set before refreshView scans professions and queryLabel posts to
		// mHandler.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_edit_new);
		toastUtil = new ToastUtil(this);
		professions = getResources().getStringArray(R.array.professions);
		manager = new UserInfoMainEditActivityManager(this, mHandler);
		user = (User) getIntent().getSerializableExtra("user");
		initViews();
		refreshView();
		manager.queryLabel();
	}

	/**
	 * All clickable views share BtnClickListener, which dispatches on the view id.
	 */
	private void initViews(){
		backBtn = (RelativeLayout) findViewById(R.id.back);
		changeBtn = (Button) findViewById(R.id.changeBtn);
		tipTxt = (EditText) findViewById(R.id.tipTxt);
		tieBtn = (Button) findViewById(R.id.tieBtn);
		mTagListView = (TagListView) findViewById(R.id.tagview);
		nicknameTxt = (EditText) findViewById(R.id.nicknameTxt);
		birthdayTxt = (TextView) findViewById(R.id.birthdayTxt);
		genderLayout = (RelativeLayout) findViewById(R.id.genderLayout);
		genderTxt = (TextView) findViewById(R.id.genderTxt);
		phoneTxt = (EditText) findViewById(R.id.phoneTxt);
		workLayout = (RelativeLayout) findViewById(R.id.workLayout);
		workTxt = (TextView) findViewById(R.id.workTxt);
		workTimeLayout = (RelativeLayout) findViewById(R.id.workTimeLayout);
		workTimeTxt = (TextView) findViewById(R.id.workTimeTxt);
		backBtn.setOnClickListener(new BtnClickListener());
		changeBtn.setOnClickListener(new BtnClickListener());
		tieBtn.setOnClickListener(new BtnClickListener());
		genderLayout.setOnClickListener(new BtnClickListener());
		workLayout.setOnClickListener(new BtnClickListener());
		birthdayTxt.setOnClickListener(new BtnClickListener());
		workTimeLayout.setOnClickListener(new BtnClickListener());
		mTagListView.setOnTagClickListener(new TagClickListener());
	}
	
	/**
	 * A field whose value is the literal string "null" is shown as empty text. gender and workTime
	 * copy the raw user values, so they may hold "null" until a dialog choice replaces them.
	 */
	private void refreshView(){
		String nickname = user.getNickname();
		String genderStr = user.getGender();
		String birthday = user.getBirthday();
		String phoneNum = user.getPhoneNum();
		String job = user.getProfession();
		String term = user.getTerm();
		String[] labels = user.getLabels();
		avatar = user.getAvatar();
		if (labels != null) {
			for (int i = 0; i < labels.length; i++) {
				allLabels.add(labels[i]);
			}
		}
		if (nickname.equals("null")) {
			nicknameTxt.setText("");
		} else {
			nicknameTxt.setText(nickname);
		}
		if (birthday.equals("null")) {
			birthdayTxt.setText("");
		} else {
			birthdayTxt.setText(birthday);
		}
		if ("null".equals(genderStr)) {
			genderTxt.setText("");
		} else {
			genderTxt.setText(genderStr);
		}
		if (phoneNum.equals("null")) {
			phoneTxt.setText("");
		} else {
			phoneTxt.setText(phoneNum);
		}
		if (job.equals("null")) {
			workTxt.setText("");
		} else {
			workTxt.setText(job);
		}
		if (term.equals("null")) {
			workTimeTxt.setText("");
		} else {
			workTimeTxt.setText(term);
		}
		gender = genderStr;
		workTime = term;
		// Finds the index of the user's profession in the professions array, keeping the last
		// match. If nothing matches, the index stays 0 and the code is "A". For example, a job
		// equal to professions[3] gives the code "D".
		if (job != null) {
			int position = 0;
			for (int i = 0; i < professions.length; i++) {
				String professionStr = professions[i];
				if (professionStr.equals(job)) {
					position = i;
				}
			}
			profession = getProfessionCode(position);
		}
		
	}
	
	/**
	 * Tag ids are the array indexes, and every tag starts checked.
	 */
	private void refreshLabelView(String[] labels){
		mTags.clear();
		mTagListView.removeAllViews();
		for(int i = 0 ; i < labels.length ; i ++){
			Tag tag = new Tag();
			tag.setId(i);
			tag.setChecked(true);
			tag.setTitle(labels[i]);
			mTags.add(tag);
		}
		// Set Tags
		mTagListView.setTags(mTags);
	}

	/**
	 * The wheels only set bornTime. Nothing reaches birthdayTxt until the confirm button is
	 * pressed.
	 */
	private void showBornTimeDialog(){
		final Dialog dialog = new Dialog(this, R.style.noticeDialog);
		dialog.setContentView(R.layout.user_age_dialog);
		year = (WheelView) dialog.findViewById(R.id.year);
		month = (WheelView) dialog.findViewById(R.id.month);
		day = (WheelView) dialog.findViewById(R.id.day);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day);
			}
		};
		// Both adapters show values starting at their minimum. Month index 5 shows 6, and year
		// index i shows curYear - 100 + i.
		monthAdapter = new DateNumericAdapter(this, 1, 12, 5);
		month.setViewAdapter(monthAdapter);
		month.setCurrentItem(mCurMonth);
		month.addChangingListener(listener);
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		yearAdapter = new DateNumericAdapter(this, curYear - 100, curYear + 100, 80);
		year.setViewAdapter(yearAdapter);
		year.setCurrentItem(mCurYear);
		year.addChangingListener(listener);
		// The day wheel has no adapter yet. updateDays installs one sized to the chosen month and
		// clamps this index.
		day.setCurrentItem(mCurDay);
		updateDays(year, month, day);
		day.addChangingListener(listener);
		Button button = (Button) dialog.findViewById(R.id.confirmBtn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				birthdayTxt.setText(bornTime);
				dialog.dismiss();
            }
		});
		dialog.show();
	}
	
	/**
	 * Runs on every wheel change. It rebuilds the day adapter for the selected month's length and
	 * rewrites bornTime.
	 */
	private void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// Day 1 first, so that setting the year and month below never rolls into the next month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The calendar's day was set to 1 above, so the adapter's current value here is always 0.
		dayAdapter = new DateNumericAdapter(this, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1);
		day.setViewAdapter(dayAdapter);
		// Keeps the chosen day inside the new month. For example, day index 30 (the 31st) with a
		// month of 28 days gives min(28, 31) = 28, so the index becomes 27.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
		int years = calendar.get(Calendar.YEAR) - 100;
		// Pads month and day to two digits. Month index 5 and day index 14 give "-06-15".
		bornTime = String.valueOf(years) + "-" + (month.getCurrentItem() + 1 < 10 ? "0" + (month.getCurrentItem() + 1) : (month.getCurrentItem() + 1))
				+ "-" + (day.getCurrentItem() + 1 < 10 ? "0" + (day.getCurrentItem() + 1) : (day.getCurrentItem() + 1));
	}
	
	/**
	 * Numeric wheel items with text size 24 and a sans-serif typeface on every item view.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		int currentItem;
		int currentValue;
		
		public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(24);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public CharSequence getItemText(int index) {
			currentItem = index;
			return super.getItemText(index);
		}
	}

	
	private class BtnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			// This view saves rather than closing. It validates the form and submits it, and the
			// screen closes only on the success message.
			case R.id.back:
				String phoneNum = config.getUserName();
				String token = config.getToken();
				String nickname = nicknameTxt.getText().toString();
				// The birthday sent is whatever birthdayTxt shows. This local hides the bornTime
				// field that the wheels write.
				String bornTime = birthdayTxt.getText().toString();
				int len = allLabels.size();
				String[] labels = new String[len];
				for (int i = 0; i < len; i++) {
					labels[i] = allLabels.get(i);
				}
				
				// If any of the five required values is empty, a toast is shown and nothing is
				// sent.
				if (nickname.length() == 0 || gender.length() == 0 || bornTime.length() == 0
						|| profession.length() == 0 || workTime.length() == 0) {
					toastUtil.showToast("请先填写完整用户资料后再提交！");
					return;
				}
				manager.editUserInfo(phoneNum, token, nickname, gender, bornTime,
						profession, avatar, workTime, labels);
				break;
			case R.id.genderLayout:
				// Before any choice has been made, the user's stored gender decides which option
				// the dialog marks. Any value other than the two genders marks the "不填" option.
				if (gender.length() == 0) {
					gender = user.getGender();
				}
				int selectPosition;
				if (gender.equals("男")) {
					selectPosition = UserInfoConst.SELECT_MALE;
					genderTxt.setText("男");
				} else if (gender.equals("女")) {
					selectPosition = UserInfoConst.SELECT_FEMALE;
					genderTxt.setText("女");
				} else {
					selectPosition = UserInfoConst.SELECT_NOMALE;
					genderTxt.setText("不填");
				}
				// The dialog receives the position 0 to 2 it marks.
				dialog = NewDialogUtil.getUserInfoSelectSexDialog(UserInfoMainEditActivity.this, selectPosition - UserInfoConst.SELECT_MALE, UserInfoMainEditActivity.this);
				dialog.show();
				break;
			case R.id.birthdayTxt:
				showBornTimeDialog();
				break;
			case R.id.workLayout:
				// 弹出职业列表选择框
				String job = workTxt.getText().toString();
				// Matches the shown profession text against professions and stops at the first
				// match. With no match, position 0 is preselected.
				int jobPosition = 0;
				if (job != null) {
					for (int i = 0; i < professions.length; i++) {
						String professionStr = professions[i];
						if (professionStr.equals(job)) {
							jobPosition = i;
							break;
						}
					}
				}
				final ListDialog custDialog = new ListDialog(UserInfoMainEditActivity.this);
				custDialog.setTitle("全部职业");
				// A choice updates both the shown name and the code that gets submitted.
				custDialog.setSingleChoiceItems(professions, jobPosition, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						workTxt.setText(professions[position]);
						profession = getProfessionCode(position);
						custDialog.dismiss();
					}
					
				});
				custDialog.setSelection(jobPosition);
				custDialog.show();
				break;
			case R.id.workTimeLayout:
				// Maps the shown work-time text to a dialog position from 0 to 10. Text that
				// matches none of these literals leaves position 0, so these literals must equal
				// the user_time_* strings that setSelectValue stores.
				if (workTime.length() == 0) {
					workTime = user.getTerm();
				}
				int position = 0;
				if (workTime.equals("不填")) {
					position = 0;
				} else if (workTime.equals("1年")) {
					position = 1;
				} else if (workTime.equals("2年")) {
					position = 2;
				} else if (workTime.equals("3年")) {
					position = 3;
				} else if (workTime.equals("4年")) {
					position = 4;
				} else if (workTime.equals("5年")) {
					position = 5;
				} else if (workTime.equals("6年")) {
					position = 6;
				} else if (workTime.equals("7年")) {
					position = 7;
				} else if (workTime.equals("8年")) {
					position = 8;
				} else if (workTime.equals("9年")) {
					position = 9;
				} else if (workTime.equals("10年以上")) {
					position = 10;
				}
				dialog = NewDialogUtil.getUserInfoSelectTimeDialog(UserInfoMainEditActivity.this, position, UserInfoMainEditActivity.this);
				dialog.show();
				break;
			// Re-queries suggestions. The result arrives as MSG_QUERY_LABEL_SUCCESS and replaces
			// the drawn tags.
			case R.id.changeBtn:
				manager.queryLabel();
				break;
			case R.id.tieBtn:
				String tip = tipTxt.getText().toString().trim();
				if (tip.length() == 0) {
					toastUtil.showToast("请先填写标签再贴！");
					return;
				}
				// Duplicates are allowed. The new label goes only into allLabels and is not drawn
				// in the tag view.
				allLabels.add(tip);
				tipTxt.setText("");
				toastUtil.showToast("您成功贴了一个标签！");
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Managed dialog for DATE_DIALOG_ID. A non-empty birthday must have the form year-month-day
	 * with numeric parts, or the split and parseInt calls throw.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			String bornTime = birthdayTxt.getText().toString();
			if (bornTime.length() > 0) {
				String[] time = bornTime.split("-");
				mYear = Integer.parseInt(time[0]);
				mMonth = Integer.parseInt(time[1]);
				mDay = Integer.parseInt(time[2]);
			}
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;

		default:
			break;
		}
		return dialog;
	}

	/**
	 * Android creates a managed dialog once per id, so this resets the picker to mYear, mMonth and
	 * mDay every time it is shown.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stores the picked date and writes it into birthdayTxt.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	
	/**
	 * Adds 1 to the zero-based month and pads it, and pads the day. Year Y, monthOfYear 0 and day
	 * 5 give "Y-01-05".
	 */
	private void updateDateDisplay() {
		birthdayTxt.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1 < 10) ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));
	}
	
	/**
	 * Maps indexes 0 to 19 to the letters A to T. Any other index, including a negative one, keeps
	 * the initial 'A'.
	 */
	private String getProfessionCode(int which){
		char profession = 'A';
		switch (which) {// i + 65为ascii码表对应字母
		case 0:
			profession = 'A';
			break;
		case 1:
			profession = 'B';
			break;
		case 2:
			profession = 'C';
			break;
		case 3:
			profession = 'D';
			break;
		case 4:
			profession = 'E';
			break;
		case 5:
			profession = 'F';
			break;
		case 6:
			profession = 'G';
			break;
		case 7:
			profession = 'H';
			break;
		case 8:
			profession = 'I';
			break;
		case 9:
			profession = 'J';
			break;
		case 10:
			profession = 'K';
			break;
		case 11:
			profession = 'L';
			break;
		case 12:
			profession = 'M';
			break;
		case 13:
			profession = 'N';
			break;
		case 14:
			profession = 'O';
			break;
		case 15:
			profession = 'P';
			break;
		case 16:
			profession = 'Q';
			break;
		case 17:
			profession = 'R';
			break;
		case 18:
			profession = 'S';
			break;
		case 19:
			profession = 'T';
			break;
		}
		return String.valueOf(profession);
	}

	/**
	 * One callback serves both dialogs. Work-time positions are 0 to 10, and gender arrives as
	 * UserInfoConst values. Java forbids duplicate case labels, so those constants cannot fall in
	 * 0 to 10.
	 */
	@Override
	public void setSelectValue(int selectValue) {
		LogUtil.e(TAG, "SelectValue: " + selectValue);
		switch (selectValue) {
		case 0:
			// The text and workTime come from the same string resource, so the shown text and the
			// submitted value match.
			workTimeTxt.setText(R.string.user_time_zero);
			workTime = getResources().getString(R.string.user_time_zero);
			break;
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
		case 5:
			workTimeTxt.setText(R.string.user_time_five);
			workTime = getResources().getString(R.string.user_time_five);
			break;
		case 6:
			workTimeTxt.setText(R.string.user_time_six);
			workTime = getResources().getString(R.string.user_time_six);
			break;
		case 7:
			workTimeTxt.setText(R.string.user_time_seven);
			workTime = getResources().getString(R.string.user_time_seven);
			break;
		case 8:
			workTimeTxt.setText(R.string.user_time_eight);
			workTime = getResources().getString(R.string.user_time_eight);
			break;
		case 9:
			workTimeTxt.setText(R.string.user_time_nine);
			workTime = getResources().getString(R.string.user_time_nine);
			break;
		case 10:
			workTimeTxt.setText(R.string.user_time_ten);
			workTime = getResources().getString(R.string.user_time_ten);
			break;
		case UserInfoConst.SELECT_MALE:// 性别选项从31开始编号
			genderTxt.setText("男");
			gender = "男";
			break;
		case UserInfoConst.SELECT_FEMALE:
			genderTxt.setText("女");
			gender = "女";
			break;
		case UserInfoConst.SELECT_NOMALE:
			genderTxt.setText("不填");
			gender = "不填";
			break;
		default:
			break;
		}
	}
	
	/**
	 * Copies a tapped tag's title into the input box, so that pressing tieBtn adds it to
	 * allLabels.
	 */
	private class TagClickListener implements TagListView.OnTagClickListener {
	    @Override
	    public void onTagClick(TagView tagView, Tag tag) {
	    	String title = tag.getTitle();
	    	tipTxt.setText(title);
	    }
	}
	
}
