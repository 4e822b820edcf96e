/*
 * Lists the moving trucks on offer and opens the booking screen for the one tapped. onResume asks
 * the manager for the service phone number and the truck list, each only while it is still
 * missing. mHandler stores what comes back: the trucks go into the list shared with the adapter,
 * and the number goes into phoneBean. The phone button dials that number. A tapped truck is passed
 * on together with the number, which is null if the number has not arrived.
 */
package com.fenleren.fangke.ui.fangkebang;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.PhoneBean;
import com.fenleren.fangke.bean.Truck;
import com.fenleren.fangke.biz.MovingListActivityManager;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.ui.adapter.MovingListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.moving_list)
public class BangFangkeMovingListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Message codes for the two loads; the service-number START code has no case in mHandler, so
	 * it does nothing here.
	 */
	public static final int MSG_GET_TRUCKLIST_START = 1110;
	public static final int MSG_GET_TRUCKLIST_FAIL = 1111;
	public static final int MSG_GET_TRUCKLIST_SUCCESS = 1112;
	public static final int MSG_GET_SERVICENUM_START = 1704;
	public static final int MSG_GET_SERVICENUM_SUCCESS = 1705;
	public static final int MSG_GET_SERVICENUM_FAIL = 1706;
	@ViewInject(R.id.back) private View back;
	@ViewInject(R.id.phone) private View phoneBtn;
	@ViewInject(R.id.movingList) private ListView movingList;
	private PhoneBean phoneBean;
	private MovingListActivityManager manager;
	private MovingListAdapter adapter;
	/**
	 * The adapter is built on this same list, so clear and addAll change its rows in place before
	 * they are redrawn.
	 */
	private List<Truck> trucks = new ArrayList<Truck>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	/**
	 * The first call creates and attaches the adapter, and later calls only refresh it, since it
	 * already holds the list.
	 */
	protected void setupView() {
		if(adapter == null) {
			adapter = new MovingListAdapter(BangFangkeMovingListActivity.this, trucks);
			movingList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen retries whichever load has not succeeded yet, so a loaded list
		// or number is not fetched again.
		if(phoneBean == null) {
			manager.getServiceNum();
		}
		if(trucks.size() == 0) {
			manager.getTrucks();
		}
	}
	
	private void init() {
		ViewUtils.inject(this);
		manager = new MovingListActivityManager(this, mHandler);
		movingList.setOnItemClickListener(this);
	}
	
	@OnClick(R.id.back)
	public void backOnclick(View v) {
		finish();
	}
	
	@OnClick(R.id.phone)
	public void phoneOnclick(View v) {
		phoneAppt();
	}
	
	private void phoneAppt() {
		// phoneBean stays null until the service-number load succeeds.
		if(phoneBean == null) {
			this.showToast("获取预约手机号失败，无法预约！");
		} else {
			String phone = phoneBean.getMoveHousePhone();
			if(phone == null || phone.length() == 0) {
				this.showToast("预约手机号为空！");
			} else {
				Intent dailIntent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + phone));
				dailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(dailIntent);
			}
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_TRUCKLIST_START:
				showLoadingDialog("呼叫房客帮...");
				break;
			
			case MSG_GET_TRUCKLIST_FAIL:
				dismissLoadingDialog();
				String error = (String)msg.obj;
				showToast(error);
				break;
				
			case MSG_GET_TRUCKLIST_SUCCESS:
				dismissLoadingDialog();
				trucks.clear();
				trucks.addAll((List<Truck>)msg.obj);
				setupView();
				break;
				
			case MSG_GET_SERVICENUM_SUCCESS:
				// The button can be clicked only after a number has arrived, and a failed load
				// turns it off again.
				phoneBtn.setClickable(true);
				phoneBean = (PhoneBean)msg.obj;
				showToast("获取预约号码成功！");
				break;
				
			case MSG_GET_SERVICENUM_FAIL:
				phoneBtn.setClickable(false);
				String errMsg = (String)msg.obj;
				showToast(errMsg);
				break;
				
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		Adapter adapter = adapterView.getAdapter();
		Truck truck = (Truck)adapter.getItem(position);
		// The number is passed as null when it has not loaded; the booking screen then refuses to
		// dial.
		String phone = phoneBean == null ? null : phoneBean.getMoveHousePhone();
		Intent intent = new Intent(BangFangkeMovingListActivity.this, 
				BangFangkeMovingActivity.class);
		intent.putExtra("phoneNum", phone);
		intent.putExtra("Truck", truck);
		startActivity(intent);
	}
	

	
}
