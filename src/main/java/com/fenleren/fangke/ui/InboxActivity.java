/*
 * Shows the signed-in user's inbox houses in a list and keeps that list fresh.
 * InboxActivityManager does the loading and reports back by posting START, SUCCESS and FAILED
 * messages to mHandler, which shows or hides the loading UI and rebinds the list. onResume loads
 * the list at once and starts a repeating timer, and onStop cancels it, so automatic reloads only
 * happen while the screen is resumed. Tapping a row opens the detail screen for that house and
 * records it in selectedHouse, which the leave-message success branch later attaches to
 * MessageActivity.
 */
package com.fenleren.fangke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.bean.LeaveMsgBean;
import com.fenleren.fangke.biz.InboxActivityManager;
import com.fenleren.fangke.consts.AppConst;
import com.fenleren.fangke.ui.adapter.InboxHouseAdapter;
import com.fenleren.fangke.ui.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.inbox)
public class InboxActivity extends BaseActivity implements  AdapterView.OnItemClickListener{
	
	
	
	/**
	 * Message codes for the handler's single switch; every value must stay distinct from the
	 * others or two branches would collide.
	 */
	public static final int MSG_GET_LEAVE_MSG_START = 87;
	public static final int MSG_GET_LEAVE_MSG_SUCCESS = 88;
	public static final int MSG_GET_LEAVE_MSG_FAIL = 89;
	public static final int MSG_REFRESH_VIEW = 90;
	
	public static final int MSG_GET_INBOX_HOUSES_START= 1111;
	public static final int MSG_GET_INBOX_HOUSES_SUCESS = 1112;
	public static final int MSG_GET_INBOX_HOUSES_FAILED = 1113;
	@ViewInject(R.id.back)
	private View back;
	@ViewInject(R.id.camera)
	private View camera;
	@ViewInject(R.id.refresh)
	private View refresh;
	@ViewInject(R.id.userinfo)
	private View user;
	@ViewInject(R.id.empty)
	private ViewStub emptyView;
	@ViewInject(R.id.housemsgList)
	private XListView inboxList;
	
	/**
	 * The same list instance is handed to the adapter, so a success reply refills it in place
	 * instead of replacing it.
	 */
	private List<HouseItem> inboxHouses = new ArrayList<HouseItem>();
	private InboxHouseAdapter adapter;
	private InboxActivityManager manager;
	/**
	 * Only read in the shown code, so each request asks for page 1.
	 */
	private int pageNo = 1;
	private Timer timer;
	private TimerTask timerTask;
	private HouseItem selectedHouse;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		manager = new InboxActivityManager(this,mHandler);
		// Pull gestures are off; reloads come only from onResume, the refresh button and the
		// timer.
		inboxList.setPullRefreshEnable(false);
		inboxList.setPullLoadEnable(false);
		inboxList.setOnItemClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		getInboxHouses();
		startTimerTask();
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		stopTimerTask();
	}
	
	/**
	 * Guards on null make a second call a no-op while a task is live, so only one schedule runs.
	 * The first tick comes 120000 ms (two minutes) after scheduling and then every two minutes.
	 * The task runs on the Timer's own thread, so it only posts MSG_REFRESH_VIEW and the reload
	 * happens on the handler's thread.
	 */
	private void startTimerTask(){
		if(timer==null){
			timer = new Timer();
		}
		if(timerTask==null){
			timerTask = new TimerTask() {
				
				@Override
				public void run() {
					mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
				}
			};
			timer.schedule(timerTask, 120000, 120000);
		}
	}
	
	/**
	 * A cancelled Timer cannot schedule again, so both fields are nulled to make the next
	 * startTimerTask build fresh ones.
	 */
	private void stopTimerTask(){
		if(timerTask!=null){
			timerTask.cancel();
			timerTask = null;
		}
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the activity and runs every UI change there.
	 */
	private	Handler mHandler = new Handler(){public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		switch (msg.what) {
			
			case MSG_GET_INBOX_HOUSES_START:
				showLoadingDialog("努力加载中...");
				break;
			case MSG_GET_INBOX_HOUSES_SUCESS:{
				dismissLoadingDialog();
				// Clearing before addAll makes each reply replace the list rather than append to
				// it.
				inboxHouses.clear();
				inboxHouses.addAll((List<HouseItem>) msg.obj);
				setupView();
				break;
			}
			case MSG_GET_INBOX_HOUSES_FAILED:{
				dismissLoadingDialog();
				String desc = (String) msg.obj;
				showToast(desc);
				break;
			}
			
			
			case MSG_GET_LEAVE_MSG_START:
				showProgress("", "努力加载中...");
				break;
			case MSG_GET_LEAVE_MSG_SUCCESS:{
				dismissProgress();
				Intent intent  = new Intent(InboxActivity.this,MessageActivity.class);
				LeaveMsgBean leaveMsgBean = (LeaveMsgBean) msg.obj;
				intent.putExtra("leaveMsgKey", leaveMsgBean);
				intent.putExtra("house",selectedHouse);
				startActivity(intent);
				break;
			}
			case MSG_GET_LEAVE_MSG_FAIL:{
				dismissProgress();
				String error = (String) msg.obj;
				// A null or empty error text falls back to a fixed message, so the user always
				// sees a toast.
				if(error==null||error.length()==0){
					showToast("获取房源留言列表失败，请重试！");
				}
				else{
					showToast(error);
				}
				break;
			}
			
			case MSG_REFRESH_VIEW:{
				getInboxHouses();
				break;
			}

			default:
				break;
			}
		}
	};
	
	
	private void getInboxHouses(){
		String token = mUser.getToken();
		String phoneNum = mUser.getPhoneNum();
		manager.getInboxHouses(token, phoneNum, 2,pageNo,AppConst.PAGE_SIZE);
	}
	
	@OnClick(R.id.back)
	public void backOnclick(View view){
		finish();
	}
	
	@OnClick(R.id.refresh)
	public void refreshOnclick(View view){
		getInboxHouses();
	}
	
	private void getLeaveMessages(HouseItem hi){
		String token = mUser.getToken();
		String userId = mUser.getPhoneNum();
		String houseId = hi.getId();
		manager.getLeaveMsgList(token, houseId, userId);
	}
	
	/**
	 * The adapter is created once over inboxHouses, and later calls only rebind and notify. The
	 * empty view and the list's refresh and load-more states are reset on every success.
	 */
	private void setupView(){
		if(adapter==null){
			adapter = new InboxHouseAdapter(this,inboxHouses);
		}
		inboxList.setEmptyView(emptyView);
		inboxList.stopLoadMore();
		inboxList.stopRefresh();
		inboxList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Sets selectedHouse before leaving, because the leave-message success branch reads it.
		HouseItem hi = (HouseItem) parent.getAdapter().getItem(position);
		selectedHouse = hi;
		Intent intent = new Intent(this,FkInboxDetailActivity.class);
		intent.putExtra("house", hi);
		startActivity(intent);
	}
	
	

}
