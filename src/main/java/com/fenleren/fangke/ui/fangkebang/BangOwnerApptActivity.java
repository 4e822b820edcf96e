/*
 * Runs the appointment form: the user fills in an address, door detail, time and phone number,
 * then submits them through the manager. Tapping the address field opens the map screen, whose
 * returned title fills the address. The manager is built around mHandler and reports back through
 * the MSG_ codes, which drive the progress dialog. The contact numbers fetched in onCreate are
 * kept in bean so the phone button can open the dialer.
 */
package com.fenleren.fangke.ui.fangkebang;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.PhoneBean;
import com.fenleren.fangke.biz.BangOwnerApptActivityManager;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.util.LogUtil;
import com.fenleren.fangke.util.ToastUtil;

/**
 * 预约界面
 * 
 */
public class BangOwnerApptActivity extends BaseActivity {

	private static final String TAG = "BangOwnerApptActivity";

	// MSG_GET_PHONE_XXX表示获取预约手机信息的消息
	public static final int MSG_GET_PHONE_START = 1;
	/**
	 * These are the codes mHandler switches on; each START shows the progress dialog and each
	 * SUCCESS or FAIL dismisses it.
	 */
	public static final int MSG_GET_PHONE_SUCCESS = 2;
	public static final int MSG_GET_PHONE_FAIL = 3;

	// MSG_APPT_XXX表示预约快速安排的消息
	public static final int MSG_APPT_START = 4;
	public static final int MSG_APPT_FAIL = 5;
	public static final int MSG_APPT_SUCCESS = 6;

	// 标志位
	private int value;
	// 手机号
	private String phone;

	/**
	 * Stays null until MSG_GET_PHONE_SUCCESS arrives, including after a failed fetch, and the
	 * phone button refuses to dial while it is null.
	 */
	private PhoneBean bean;

	private RelativeLayout back;

	private ToastUtil toastUtil;

	// 业务逻辑管理类
	private BangOwnerApptActivityManager manager;

	// 输入框
	private EditText addressTxt;
	private EditText detailTxt;
	private EditText timeTxt;
	private EditText phoneTxt;

	private Button commitBtn;

	private Button phoneBtn;

	/**
	 * Created while the activity is constructed on the main thread, so messages are handled there,
	 * where the views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_PHONE_START:
				showProgress("", "努力加载中...");
				break;
			case MSG_GET_PHONE_SUCCESS:
				dismissProgress();
				bean = (PhoneBean) msg.obj;
				break;
			case MSG_GET_PHONE_FAIL:
				dismissProgress();
				break;
			case MSG_APPT_START:
				showProgress("", "努力加载中...");
				break;
			case MSG_APPT_FAIL:
				dismissProgress();
				toastUtil.showToast("预约失败！");
				break;
			case MSG_APPT_SUCCESS:
				// Success shows no toast; it only empties all four fields.
				dismissProgress();

				// 清空输入框
				addressTxt.setText("");
				detailTxt.setText("");
				timeTxt.setText("");
				phoneTxt.setText("");

				break;

			default:
				break;
			}
		}
	};

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fk_owner_info);
		// Created before the manager so that it already exists when mHandler handles
		// MSG_APPT_FAIL.
		toastUtil = new ToastUtil(this);
		// 初始化manager
		manager = new BangOwnerApptActivityManager(this, mHandler);
		// 接收从上个界面传过来的参数
		value = getIntent().getIntExtra("value", 1);

		// 初始化控件
		initViews();

		// 从后台获取手机号
		manager.getPhone();

	}

	private void initViews() {
		addressTxt = (EditText) findViewById(R.id.addressTxt);
		detailTxt = (EditText) findViewById(R.id.detailTxt);
		timeTxt = (EditText) findViewById(R.id.timeTxt);
		phoneTxt = (EditText) findViewById(R.id.phoneTxt);
		back = (RelativeLayout) findViewById(R.id.back);
		commitBtn = (Button) findViewById(R.id.commitBtn);
		phoneBtn = (Button) findViewById(R.id.phoneBtn);
		// 设置监听回调
		addressTxt.setOnClickListener(new BtnClickListener());
		back.setOnClickListener(new BtnClickListener());
		commitBtn.setOnClickListener(new BtnClickListener());
		phoneBtn.setOnClickListener(new BtnClickListener());
	}

	/**
	 * 按钮监听器
	 */
	private class BtnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.addressTxt:
				Intent intent = new Intent(BangOwnerApptActivity.this,
						BangOwnerMapActivity.class);
				startActivityForResult(intent, 10001);
				break;
			case R.id.commitBtn:
				String address = addressTxt.getText().toString();
				String door = detailTxt.getText().toString();
				String reserveTime = timeTxt.getText().toString();
				String phoneNum = phoneTxt.getText().toString();

				// Lengths are checked without trimming, so a field holding only spaces passes.
				if (address.length() == 0 || door.length() == 0
						|| reserveTime.length() == 0 || phoneNum.length() == 0) {
					toastUtil.showToast("请先完善信息！");
					return;
				}
				// The token comes from mUser, and value is forwarded unchanged.
				manager.quickRentHouse(mUser.getToken(), phoneNum, address,
						door, reserveTime, value);
				break;
			case R.id.phoneBtn:
				if (bean == null) {
					toastUtil.showToast("获取预约手机号失败，无法预约！");
					return;
				}
				LogUtil.e(TAG, "value: " + value + ", phone: " + phone);
				// With no "value" extra, getIntExtra yields 1 and the agent phone is used; any
				// value other than 1 or 2 leaves phone as it was, which is null on a first tap and
				// leads to the empty-number toast.
				if (value == 1) {
					phone = bean.getHouseAgentPhone();
				} else if (value == 2) {
					phone = bean.getTakePhotoPhone();
				}
				if (phone == null || phone.length() == 0) {
					toastUtil.showToast("预约手机号为空！");
					return;
				}

				Intent dailIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phone));
				// ACTION_DIAL only opens the dialer with the number filled in; the call is not
				// placed.
				dailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(dailIntent);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 10001 matches the map launch; a cancelled map screen leaves the field
		// unchanged.
		if (requestCode == 10001 && resultCode == RESULT_OK) {
			String address = data.getStringExtra("address");
			addressTxt.setText(address);
			LogUtil.e(TAG, "address: " + address);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
