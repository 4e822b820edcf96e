/*
 * The landlord's inbox for one house. It takes the house from the "house" intent extra and shows
 * its picture, title, rent and type. It asks InboxActivityManager for the messages left about that
 * house. The manager replies through mHandler. setMessages then turns each conversation into an
 * FdfkInboxBean row with the tenant's nickname, avatar, last message and unread count. While the
 * screen is visible, a Timer posts a refresh every two minutes. Tapping a row opens
 * FdInboxDetailActivity with the house and that conversation.
 */
package com.fenleren.fangke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.FdfkInboxBean;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.bean.LeaveMsg;
import com.fenleren.fangke.bean.LeaveMsgBean;
import com.fenleren.fangke.bean.MessageBean;
import com.fenleren.fangke.biz.InboxActivityManager;
import com.fenleren.fangke.util.ImageOptionUtil;
import com.fenleren.fangke.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 房东端接收到的留言箱箱体画面
 * */

public class FdFkInboxActivity extends BaseActivity {
	public static final int MSG_GET_LEAVE_MSG_START = 87;
	public static final int MSG_GET_LEAVE_MSG_SUCCESS = 88;
	public static final int MSG_GET_LEAVE_MSG_FAIL = 89;
	/**
	 * Posted by the timer task, not by the manager, so that each periodic reload starts on the
	 * handler's thread.
	 */
	public static final int MSG_REFRESH_VIEW = 90;
	private static final String TAG = "FdFkInboxActivity";
	private TextView inbox_title,inbox_renttype;
	private TextView inbox_housetype,inbox_area,inbox_rent;
	private ImageView inbox_pic;
	private RelativeLayout backBtn;
	private ListView fkList;
	private ToastUtil toastUtil;
	private HouseItem houseItem;
	/**
	 * Replaced by each response; every note's sender is compared with it to tell the landlord's
	 * own notes from the tenant's.
	 */
	private String owner = "";
	/**
	 * Rebuilt in place on each response; the adapter and the click listener both index it by list
	 * position, so the two stay aligned.
	 */
	private List<FdfkInboxBean> beans = new ArrayList<FdfkInboxBean>();
	private InboxActivityManager manager;
	private Timer timer;
	private TimerTask timerTask;

	/**
	 * 此handler用于接收服务返回的结果，然后执行更新用户界面。
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case MSG_GET_LEAVE_MSG_START:
				showProgress("", "努力加载中...");
				break;
				
			case MSG_GET_LEAVE_MSG_SUCCESS:
				dismissProgress();
				LeaveMsgBean leaveMsgBean = (LeaveMsgBean)msg.obj;
				setMessages(leaveMsgBean);
				break;
			case MSG_GET_LEAVE_MSG_FAIL:
				dismissProgress();
				String desc = (String)msg.obj;
				// A null or empty error text from the manager is replaced with a generic retry
				// message.
				if(desc == null || desc.length() == 0) {
					desc = "获取房源留言列表失败，请重试！";
				}
				showToast(desc);
				break;
			case MSG_REFRESH_VIEW:
				// The request is sent here, from the handler, rather than from the timer's
				// background thread.
				getMessages();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fd_fk_inbox);
		manager = new InboxActivityManager(this, mHandler);
		toastUtil = new ToastUtil(FdFkInboxActivity.this);
		initViews();
		
		// The "house" extra must be present; setHouseInfo and getMessages both dereference
		// houseItem.
		houseItem = (HouseItem)getIntent().getSerializableExtra("house");
		setHouseInfo(houseItem);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loads once on every resume, then startTimerTask keeps it fresh while the screen stays
		// visible.
		getMessages();
		startTimerTask();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stopping in onStop means no refreshes are posted while the activity is not visible;
		// onResume starts a new timer.
		stopTimerTask();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		backBtn = (RelativeLayout) findViewById(R.id.back);
		
		inbox_pic = (ImageView) findViewById(R.id.inbox_pic);
		inbox_title = (TextView) findViewById(R.id.inbox_title);
		inbox_renttype = (TextView) findViewById(R.id.inbox_renttype);
		inbox_housetype = (TextView) findViewById(R.id.inbox_housetype);
		inbox_area = (TextView) findViewById(R.id.inbox_area);
		inbox_rent = (TextView) findViewById(R.id.inbox_rent);
		
		fkList = (ListView) findViewById(R.id.fksList);
		backBtn.setOnClickListener(new BtnClickListener());
		fkList.setOnItemClickListener(new FkListItemClickListener());
	}
	
	private void startTimerTask() {
		if(timer == null) timer = new Timer();
		// The null check keeps a second onResume without an onStop in between from scheduling a
		// duplicate task.
		if(timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
				}
			};
			// 2*60*1000 = 120000 ms, so the first refresh fires two minutes after start and then
			// every two minutes; the immediate load comes from onResume.
			timer.schedule(timerTask, 2*60*1000, 2*60*1000);
		}
	}
	
	private void stopTimerTask() {
		if(timerTask != null) {
			// A cancelled Timer or TimerTask cannot be scheduled again, so both are set to null
			// and startTimerTask builds new ones.
			timerTask.cancel();
			timerTask = null;
		}
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	private void setHouseInfo(HouseItem houseItem) {
		String title = houseItem.getTitle();
		String pic = houseItem.getPicUrl();
		String rent = houseItem.getRent();
		String rentType = houseItem.getRentTypeName();
		String houseType = houseItem.getApartment();
		
		getImageLoader().displayImage(pic, inbox_pic, ImageOptionUtil.getSmallHousePicOption());
		// The rent string is shown with a "￥" prefix added.
		inbox_rent.setText("￥"+rent);
		inbox_title.setText(title);
		inbox_renttype.setText(rentType);
		inbox_housetype.setText(houseType);
	}

	/**
	 * 获取房源留言
	 */
	private void getMessages() {
		String token = mUser.getToken();
		String phoneNum = mUser.getPhoneNum();
		String houseId = houseItem.getId();
		// The reply arrives through mHandler as MSG_GET_LEAVE_MSG_SUCCESS or
		// MSG_GET_LEAVE_MSG_FAIL.
		manager.getLeaveMsgList(token, houseId, phoneNum);
	}
	
	private void setMessages(LeaveMsgBean leaveMsgBean) {
		// Old rows are dropped first, so each response fully replaces the list rather than adding
		// to it.
		beans.clear();
		owner = leaveMsgBean.getOwner();
		String fdNickname = leaveMsgBean.getFdNickname(); 
		List<LeaveMsg> messages = leaveMsgBean.getMessages();
		for(int i = 0; i < messages.size(); i++) {
			FdfkInboxBean fdfkBean = new FdfkInboxBean();
			LeaveMsg leaveMsg = messages.get(i);
			String buyer = leaveMsg.getBuyer();
			String fkNickname = leaveMsg.getFkNickname();
			String fkImageUrl = leaveMsg.getFkImageUrl();
			int nonReadMessageCount = leaveMsg.getNonReadMessageCount();
			fdfkBean.setFkName(buyer);
			fdfkBean.setFdName(owner);
			fdfkBean.setNonReadMessageCount(nonReadMessageCount);
			List<MessageBean> notes = leaveMsg.getNotes();
			int count = notes.size();
			for(int j = 0; j < count; j++) {
				MessageBean bean = notes.get(j);
				String phoneNum = bean.getMsgUserName();
				// Notes sent by the owner get type 1 and all others get type 0. For example, with
				// owner "A" and notes from A, B and A, the types become 1, 0 and 1.
				if(phoneNum.equals(owner)) {
					bean.setMsgType(1);
				} else {
					bean.setMsgType(0);
				}
				// Only the final note in the list supplies the row's last message and time; a
				// conversation with no notes leaves both unset.
				if(j == count-1) {
					String lastMsgTime = bean.getMsgTime();
					String lastMsg = bean.getMsgContent();
					fdfkBean.setFkLastMsg(lastMsg);
					fdfkBean.setFkLastMsgTime(lastMsgTime);
				}
			}
			fdfkBean.setFdNickname(fdNickname);
			fdfkBean.setFkNickname(fkNickname);
			fdfkBean.setFkImageUrl(fkImageUrl);
			beans.add(fdfkBean);
		}
		
		// A new adapter is attached on every response, which redraws the list from the rebuilt
		// beans.
		FkListAdapter adapter = new FkListAdapter();
		fkList.setAdapter(adapter);
	}
	
	private class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.back:
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	private class FkListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads beans directly by position, which works because the adapter shows beans in the
			// same order.
			FdfkInboxBean fdfkBean = beans.get(position);
			Intent intent = new Intent(FdFkInboxActivity.this, FdInboxDetailActivity.class);
			intent.putExtra("house", houseItem);
			intent.putExtra("FdfkInboxBean", fdfkBean);
			startActivity(intent);
		}
	}
	
	private class FkListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// beans is created at construction and only cleared afterwards, so in practice this
			// returns its size.
			return beans == null ? 0 : beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans == null ? position : beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null) {
				holder = new ViewHolder();
				// Inflated with no parent, so the row is not attached; the ListView attaches it
				// when getView returns.
				convertView = LayoutInflater.from(FdFkInboxActivity.this).inflate(R.layout.fd_fk_inbox_listitem, null);
				holder.fkImage = (ImageView) convertView.findViewById(R.id.fkImage);
				holder.fkNameTxt = (TextView) convertView.findViewById(R.id.nameTxt);
				holder.msgTxt = (TextView) convertView.findViewById(R.id.msgTxt);
				holder.msgTimeTxt = (TextView) convertView.findViewById(R.id.timeTxt);
				holder.unreadTv = (TextView) convertView.findViewById(R.id.unread_tv);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FdfkInboxBean bean = beans.get(position);
			String fkImageUrl = bean.getFkImageUrl();
			String fkNickName = bean.getFkNickname();
			String fkMsg = bean.getFkLastMsg();
			String fkMsgTime = bean.getFkLastMsgTime();
			int unread = bean.getNonReadMessageCount();
			
			getImageLoader().displayImage(fkImageUrl, holder.fkImage, ImageOptionUtil.getAvatarOption());
			holder.fkNameTxt.setText(fkNickName);
			holder.msgTxt.setText(fkMsg);
			// A conversation without notes has no time and shows none. Otherwise the time string
			// must be at least 16 characters long. Characters 10 to 15 are shown, e.g. " HH:mm"
			// from "yyyy-MM-dd HH:mm:ss".
			holder.msgTimeTxt.setText(fkMsgTime == null ? "" : fkMsgTime.substring(10, 16));
			// Zero or negative counts hide the badge, 1 to 99 show the number, and anything above
			// 99 shows "99+".
			if(unread <= 0) {
				holder.unreadTv.setVisibility(View.GONE);
			} else if(unread > 99){
				holder.unreadTv.setVisibility(View.VISIBLE);
				holder.unreadTv.setText("99+");
			} else {
				holder.unreadTv.setVisibility(View.VISIBLE);
				holder.unreadTv.setText(unread+"");
			}
			
			return convertView;
		}
		
		private class ViewHolder {
			public ImageView fkImage;
			public TextView fkNameTxt, msgTxt, msgTimeTxt;
			public TextView unreadTv;
		}
	}
}
