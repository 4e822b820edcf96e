/*
 * Shows one house's inbox conversation between the signed-in user and its landlord, with tabs for
 * messages, the landlord's other houses and dialing the landlord. All network work goes through
 * InboxActivityManager, which reports back by posting the message codes below to mHandler. The
 * handler updates the views and chains follow-up calls: a successful message fetch also clears
 * unread counts, and a successful send fetches the messages again. The owner, buyer and
 * fdPhoneIsShow fields are filled by setMessages from the fetched data and read by the send and
 * phone taps, so those taps only behave fully after a fetch has completed. A Timer started in
 * onResume and cancelled in onStop fetches the messages again every two minutes while the screen
 * is in front.
 */
package com.fenleren.fangke.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.bean.LeaveMsg;
import com.fenleren.fangke.bean.LeaveMsgBean;
import com.fenleren.fangke.bean.MessageBean;
import com.fenleren.fangke.biz.InboxActivityManager;
import com.fenleren.fangke.consts.AppConst;
import com.fenleren.fangke.ui.adapter.NewMessagesAdapter;
import com.fenleren.fangke.ui.listener.FkFdMsgPageListListener;
import com.fenleren.fangke.ui.view.XListView;
import com.fenleren.fangke.ui.view.infinitescrolllistview.InfiniteScrollListView;
import com.fenleren.fangke.util.ImageOptionUtil;
import com.fenleren.fangke.util.LogUtil;
import com.fenleren.fangke.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FkInboxDetailActivity extends BaseActivity {

	private final static String TAG = "FkInboxDetailActivity";

    /**
     * These codes are the what values that InboxActivityManager posts to mHandler; every group has
     * a start code and result codes. All of them go through one switch, so each value must stay
     * distinct from every other code.
     */
    public static final int MSG_CLEAR_UNREAD_MSG_START = 19;
    public static final int MSG_CLEAR_UNREAD_MSG_SUCCESS = 20;
    public static final int MSG_CLEAR_UNREAD_MSG_FAIL = 21;
    public static final int MSG_CLEAR_UNREAD_MSG_ERROR = 22;
    
    public static final int MSG_GET_INBOX_HOUSES_START = 1111;
    public static final int MSG_GET_INBOX_HOUSES_SUCESS = 1112;
    public static final int MSG_GET_INBOX_HOUSES_FAILED = 1113;
    
    public static final int MSG_GET_LANDLORD_HOUSES_START = 23;
    public static final int MSG_GET_LANDLORD_HOUSES_SUCCESS = 24;
    /**
     * Works out to 25, which follows 23 and 24 in the landlord-houses group.
     */
    public static final int MSG_GET_LANDLORD_HOUSES_FAILED = MSG_GET_LANDLORD_HOUSES_START+2;
    
    public static final int MSG_GET_LEAVE_MSG_START = 87;
    public static final int MSG_GET_LEAVE_MSG_SUCCESS = 88;
    public static final int MSG_GET_LEAVE_MSG_FAIL = 89;
    
    public static final int MSG_LEAVE_MESSAGE_START = 10;
    public static final int MSG_LEAVE_MESSAGE_SUCCESS = 11;
    public static final int MSG_LEAVE_MESSAGE_FAIL = 12;
    public static final int MSG_LEAVE_MESSAGE_ERROR = 13;
    
    public static final int MSG_REFRESH_VIEW = 90;

	private RelativeLayout backBtn;
	
    private ImageView inbox_pic;
    private TextView inbox_rent;
    private TextView inbox_title;
    private TextView inbox_renttype;
    private TextView inbox_housetype;
    private TextView inbox_area;
    
    private TextView lldTv;
    private ImageView fdImage;
    private ImageView fdPhone;
    private ImageView fdPhoneUpIcon;
    private ImageView fdMessage;
    private ImageView fdMessageUpIcon;
    private ImageView fdHouse;
    private ImageView fdHouseUpIcon;
    private LinearLayout fdHouseLayout;
    private XListView fdHouseList;
    private RelativeLayout fdMessageLayout;
    private EditText msgTxt;
    private Button sendBtn;
	private InfiniteScrollListView msgList;
	
	/**
	 * Both stay null while polling is stopped. startTimerTask only creates them when they are
	 * null, so repeated onResume calls never schedule a second task.
	 */
	private Timer timer;
	private TimerTask timerTask;
	
	private ToastUtil toastUtil;
	private InboxActivityManager manager;
	private HouseItem houseItem;
    /**
     * Filled by the landlord-houses success case and shared by reference with InboxHouseAdapter.
     * Clearing and refilling it in place changes the adapter's data without a new list.
     */
    private List<HouseItem> inboxHouses = new ArrayList<HouseItem>(); 
    private int pageNo = 1;
    /**
     * Landlord phone number taken from the last fetch. It is an empty string until the first fetch
     * succeeds, so landlord-house lookups and the send recipient rule see "" before then.
     */
    private String owner ="";
    private String buyer = "";
    /**
     * Set by setMessages from the fetched isShow flag. It decides whether tapping the phone icon
     * dials the landlord or only shows a notice.
     */
    private boolean fdPhoneIsShow = false;
    private InboxHouseAdapter adapter;
    /**
     * Nothing here sets this to false, so every successful message fetch, including the timer
     * ones, is followed by a clear-unread call.
     */
    private boolean clearUnreadMsg = true;

	/**
	 * Created as a field, so it binds to the main thread's looper. Posts from the manager and from
	 * the Timer thread are therefore handled on the UI thread, where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

            case MSG_CLEAR_UNREAD_MSG_START:
                showProgress("", "努力加载中...");
                break;

            case MSG_CLEAR_UNREAD_MSG_SUCCESS:
                dismissProgress();
                break;

            case MSG_CLEAR_UNREAD_MSG_FAIL: {
                dismissProgress();
                String failMsg = (String) msg.obj;
                toastUtil.showToast(failMsg);
            }
               break;

            case MSG_CLEAR_UNREAD_MSG_ERROR: {
                dismissProgress();
                String errorMsg = (String) msg.obj;
                toastUtil.showToast(errorMsg);
            }
                break;
                
            case MSG_GET_LANDLORD_HOUSES_START:
                showProgress("", "努力加载中...");
                break;

            // Replaces the list contents in place rather than swapping the list, because the
            // adapter holds this same list object.
            case MSG_GET_LANDLORD_HOUSES_SUCCESS: {
                LogUtil.e(TAG,"-----------------MSG_GET_LANDLORD_HOUSES_SUCCESS------------");
                dismissLoadingDialog();
                inboxHouses.clear();
                inboxHouses.addAll((List<HouseItem>) msg.obj);
                setupHouseView();
            }
                break;

            case MSG_GET_LANDLORD_HOUSES_FAILED: {
                dismissLoadingDialog();
                String err = (String) msg.obj;
                showToast(err);
            }
                break;
                
            case MSG_GET_LEAVE_MSG_START:
                showProgress("", "努力加载中...");
                break;

            case MSG_GET_LEAVE_MSG_SUCCESS: {
                dismissProgress();
                LeaveMsgBean lb = (LeaveMsgBean) msg.obj;
                setMessages(lb);
                // The clear call only runs after messages have arrived, so unread counts are
                // cleared for messages the user has actually been sent.
                if(clearUnreadMsg) {
                    clearNonReadMsgByCustom();
                }
            }
                break;

            case MSG_GET_LEAVE_MSG_FAIL: {
                dismissProgress();
                String desc = (String) msg.obj;
                // A null or empty description from the server falls back to a fixed failure text,
                // so the toast is never blank.
                if (desc != null && desc.length() != 0) {
                    showToast(desc);
                } else {
                    showToast("获取房源留言列表失败，请重试！");
                }
            }
                break;
                
            case MSG_LEAVE_MESSAGE_START:
                showProgress("", "努力加载中...");
                break;

            // Clears the input and fetches the list again, which is how the note just sent shows
            // up in the conversation.
            case MSG_LEAVE_MESSAGE_SUCCESS: {
                dismissProgress();
                msgTxt.setText("");
                getMessages();
            }
                break;
                
            case MSG_LEAVE_MESSAGE_FAIL: {
                dismissProgress();
                String des = (String) msg.obj;
                if (des != null && des.length() != 0) {
                    toastUtil.showToast(des);
                } else {
                    toastUtil.showToast("留言失败，请重试！");
                }
            }
                break;

            case MSG_LEAVE_MESSAGE_ERROR: {
                dismissProgress();
               toastUtil.showToast("留言时解析报文异常！");
            }
                break;
            
            // Sent by the polling TimerTask; the fetch starts here on the UI thread, not on the
            // Timer thread.
            case MSG_REFRESH_VIEW:
                getMessages();
                break;
            }
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fk_inbox_detail);
		// The manager needs mHandler before any request, because every result it produces comes
		// back only as a Message to that handler.
		manager = new InboxActivityManager(FkInboxDetailActivity.this, mHandler);
        toastUtil = new ToastUtil(this);
		initViews();
		
		// The "house" extra must be a HouseItem. setHouseInfo dereferences it at once, and
		// getMessages, clearNonReadMsgByCustom and send read its id later.
		houseItem =(HouseItem) getIntent().getSerializableExtra("house");
		setHouseInfo(houseItem);

        // The screen opens on the messages tab, with only the message indicator icon showing.
        fdHouseLayout.setVisibility(View.GONE);
        fdMessageLayout.setVisibility(View.VISIBLE);

        fdPhoneUpIcon.setVisibility(View.GONE);
        fdMessageUpIcon.setVisibility(View.VISIBLE);
        fdHouseUpIcon.setVisibility(View.GONE);
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // Fetches each time the screen returns to the foreground, then resumes polling. The first
        // fetch therefore happens here, not in onCreate.
        getMessages();
        startTimerTask();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping in onStop means no polling while the screen is hidden. The next onResume builds
        // a new timer.
        stopTimerTask();
    }
    
    private void startTimerTask() {
        if(timer == null) {
            timer = new Timer();
        }
        if(timerTask == null) {
            timerTask = new TimerTask() {
                
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
                }
            };
            // The first run comes after 120000 ms (1000*60*2, two minutes), then every two minutes
            // after that; onResume already covers the first fetch.
            timer.schedule(timerTask, 1000*60*2, 1000*60*2);
        }
    }
    
    private void stopTimerTask() {
        if(timerTask != null) {
            // Both references are cancelled and nulled. A cancelled java.util.Timer cannot
            // schedule again, so startTimerTask must build a new one.
            timerTask.cancel();
            timerTask = null;
        }
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * set house info
     * 
     * @param house
     */
    private void setHouseInfo(HouseItem house) {
        String desc = house.getTitle();
        String housePic = house.getPicUrl();
        String rent = house.getRent();
        String rentType = house.getRentTypeName();
        String apartment = house.getApartment();
        String avatar = house.getAvatar();
        getImageLoader().displayImage(housePic, inbox_pic,
                ImageOptionUtil.getSmallHousePicOption());

        // The rent string is shown after a ￥ currency sign; the item list rows use the same
        // format.
        inbox_rent.setText("￥"+rent);

        inbox_title.setText(desc);
        inbox_renttype.setText(rentType);
        inbox_housetype.setText(apartment);
        
        getImageLoader().displayImage(avatar, fdImage,
                ImageOptionUtil.getAvatarOption());
    }

    /**
     * Uses the owner stored on houseItem, not the owner field from the fetched messages, together
     * with the current user's phone and the house id.
     */
    private void clearNonReadMsgByCustom() {
        String currentPhone = mUser.getPhoneNum();
        String targetPhone = houseItem.getOwner();
        String houseId = houseItem.getId();
        manager.clearNonReadMsgByCustom(currentPhone, targetPhone, houseId);
    }
    
    /**
     * Stores owner from the bean. For each LeaveMsg thread it overwrites buyer, fdPhoneIsShow and
     * the list adapter, so after the loop they all reflect the last thread only. With no threads,
     * those keep their previous values.
     */
    private void setMessages(LeaveMsgBean lb) {
        owner = lb.getOwner();
        String fdNickname = lb.getFdNickname();
        List<LeaveMsg> messages = lb.getMessages();
        for (int i = 0; i < messages.size(); i++) {
            LeaveMsg lm = messages.get(i);
            buyer = lm.getBuyer();
            int isShow = lm.getIsShow();
            // An isShow value matching neither constant leaves fdPhoneIsShow as it was from an
            // earlier thread or fetch.
            if (isShow == AppConst.FD_PHONE_UNSHOW) {
                fdPhoneIsShow = false;
            } else if (isShow == AppConst.FD_PHONE_SHOW) {
                fdPhoneIsShow = true;
            }
            
            List<MessageBean> notes = lm.getNotes();
            for (int j = 0; j < notes.size(); j++) {
                MessageBean mb = notes.get(j);
                String phoneNum = mb.getMsgUserName();
                // Marks each note by sender: type 1 when the sender equals owner, else 0. With
                // owner "A", a note from "A" gets 1 and a note from "B" gets 0, which the adapter
                // can use for the two sides of the chat.
                if (phoneNum.equals(owner)) {
                    mb.setMsgType(1);
                } else {
                    mb.setMsgType(0);
                }
            }
            
            List<MessageBean>msgBeans = lm.getNotes();
            NewMessagesAdapter msgAdapter = new NewMessagesAdapter(
                    msgBeans, new FkFdMsgPageListListener(msgBeans, this));
            msgList.setAdapter(msgAdapter);
            // Scrolls to the newest note at the bottom. For an empty notes list this passes -1.
            msgList.setSelection(msgBeans.size() - 1);
        }
        lldTv.setText(fdNickname);

        // The phone icon background mirrors fdPhoneIsShow, so the user can see whether dialing is
        // allowed before tapping.
        if (fdPhoneIsShow) {
            fdPhone.setBackgroundResource(R.drawable.fk_fd_phone_red_bg);
        } else {
            fdPhone.setBackgroundResource(R.drawable.fk_fd_phone_bg);
        }
    }
    
    private void initViews() {
		backBtn =(RelativeLayout)findViewById(R.id.back);
    	inbox_pic = (ImageView) findViewById(R.id.inbox_pic);
        inbox_title = (TextView) findViewById(R.id.inbox_title);
        inbox_renttype = (TextView) findViewById(R.id.inbox_renttype);
        inbox_housetype = (TextView) findViewById(R.id.inbox_housetype);
        inbox_area = (TextView) findViewById(R.id.inbox_area);
        inbox_rent = (TextView) findViewById(R.id.inbox_rent);
		
		lldTv = (TextView)findViewById(R.id.landlordTv);
		fdImage = (ImageView)findViewById(R.id.fdImage);
		fdPhone = (ImageView)findViewById(R.id.fdPhone);
		fdMessage = (ImageView)findViewById(R.id.fdMessage);
		fdHouse = (ImageView)findViewById(R.id.fdHouse);
		fdHouseLayout = (LinearLayout)findViewById(R.id.fdHouseLayout);
		fdHouseList = (XListView)findViewById(R.id.fdHouseList);
        fdHouseList.setPullRefreshEnable(false);
        fdHouseList.setPullLoadEnable(false);
		fdMessageLayout = (RelativeLayout)findViewById(R.id.fdMessageLayout);
		msgTxt = (EditText)findViewById(R.id.msg_et);
		sendBtn = (Button)findViewById(R.id.send);
		msgList = (InfiniteScrollListView)findViewById(R.id.msgList);
		// Older content loads when the user scrolls to the top, as in a chat. The stop position
		// keeps the current scroll place after loading.
		msgList.setLoadingMode(InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP);
		msgList.setStopPosition(InfiniteScrollListView.StopPosition.REMAIN_UNCHANGED);

		fdHouseUpIcon = (ImageView) findViewById(R.id.fdHouseUpIcon);
		fdMessageUpIcon = (ImageView) findViewById(R.id.fdMessageUpIcon);
		fdPhoneUpIcon = (ImageView) findViewById(R.id.fdPhoneUpIcon);
		
		backBtn.setOnClickListener(new BtnClickListener());
		fdPhone.setOnClickListener(new BtnClickListener());
		fdMessage.setOnClickListener(new BtnClickListener());
		fdHouse.setOnClickListener(new BtnClickListener());
		sendBtn.setOnClickListener(new BtnClickListener());
		fdHouseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                LogUtil.e(TAG, "-------------fdHouseList onItemClick position: " + position +"-------------");
                // Subtracts one from position before indexing inboxHouses, so position 1 opens the
                // first house. A position of 0 would throw IndexOutOfBoundsException.
                HouseItem item = inboxHouses.get(position-1);
                Intent i = new Intent(FkInboxDetailActivity.this, HouseDetailActivity.class);
                i.putExtra("house", item);
                startActivity(i);                
            }
		    
		});
	}

	/**
	 * Each clickable view gets its own instance, and onClick picks the action by view id; a view
	 * id not listed falls to the empty default case.
	 */
	private class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.back:
				finish();
				break;

			case R.id.fdHouse:
                fdMessageLayout.setVisibility(View.GONE);
                fdHouseLayout.setVisibility(View.VISIBLE);

                fdPhoneUpIcon.setVisibility(View.GONE);
                fdMessageUpIcon.setVisibility(View.GONE);
                fdHouseUpIcon.setVisibility(View.VISIBLE);

                // Houses are fetched only while the list is empty, so later tab switches reuse the
                // loaded list. A landlord with no houses causes a fresh fetch on every tap.
                if (inboxHouses.size() == 0) {
                    getLandlordHouses();
                }
                break;

            case R.id.fdMessage:
                fdHouseLayout.setVisibility(View.GONE);
                fdMessageLayout.setVisibility(View.VISIBLE);

                fdPhoneUpIcon.setVisibility(View.GONE);
                fdMessageUpIcon.setVisibility(View.VISIBLE);
                fdHouseUpIcon.setVisibility(View.GONE);

                // Unlike the houses tab, the messages tab fetches again on every tap.
                getMessages();
                break;

            case R.id.fdPhone:
                fdPhoneUpIcon.setVisibility(View.VISIBLE);
                fdMessageUpIcon.setVisibility(View.GONE);
                fdHouseUpIcon.setVisibility(View.GONE);
                if (fdPhoneIsShow) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + owner));
                    // Dialing requires fdPhoneIsShow to be true, which only a fetched thread can
                    // set. The number is the owner field, and the dialer is only opened, not
                    // called.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    toastUtil.showToast("目前房东没有对您公布这套房源的联系方式，请通过讯息与房东沟通!"); 
                }
                break;

            case R.id.send: {
                String token = config.getToken();
                String userPhoneNum = config.getUserName();
                String houseId = houseItem.getId();
                String hostPhoneNum;
                // Picks the recipient. If the user is both owner and buyer, sending is refused. If
                // the user is only the owner, the note goes to the buyer, else to the owner. With
                // user "A", owner "A" and buyer "B", the recipient is "B"; with owner "B", it is
                // "B".
                if (owner.equals(userPhoneNum) && buyer.equals(userPhoneNum)) {
                    Toast.makeText(FkInboxDetailActivity.this, "房东暂时不能留言！",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (owner.equals(userPhoneNum)
                        && !buyer.equals(userPhoneNum)) {
                    hostPhoneNum = buyer;
                } else {
                    hostPhoneNum = owner;
                }

                String message = msgTxt.getText().toString();
                // Only a zero-length text is refused, so a message of spaces is still sent.
                if (message.length() == 0) {
                    Toast.makeText(FkInboxDetailActivity.this, "留言不能为空！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    // The send time is formatted on the device clock as yyyy-MM-dd HH:mm:ss and
                    // passed to the manager with the message.
                    String time = sdf.format(System.currentTimeMillis());
                    manager.leaveMsg(token, userPhoneNum, hostPhoneNum, houseId,
                            message, time);
                }
                break;
            }

            default:
                break;
            }
		}

	}
    
    private void getLandlordHouses() {
        String token = mUser.getToken();
        // Uses the owner field, so it only targets the right landlord after setMessages has run;
        // before that it sends an empty owner.
        manager.getLandlordHouses(owner, token);
    }
    
    private void getMessages() {
        String token = mUser.getToken();
        String phoneNum = mUser.getPhoneNum();
        String houseId = houseItem.getId();
        manager.getLeaveMsgList(token, houseId, phoneNum);
    }
    
    private void setupHouseView() {
        // The adapter is built once over the shared inboxHouses list and then rebound on every
        // success, so the list redraws with the refilled data.
        if(adapter == null) {
            adapter = new InboxHouseAdapter(this, inboxHouses);
        }
        fdHouseList.setAdapter(adapter);
    }
    
    /**
     * houselist adapter
     *
     */
    public class InboxHouseAdapter extends BaseAdapter {

        private List<HouseItem> list;
        private Context context;

        public InboxHouseAdapter(Context context, List<HouseItem> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the row position; the click handler indexes inboxHouses by
            // position, not by this id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row layout only when no recycled view is given, then caches its child
            // views in a holder stored as the view tag. Every call sets the picture, rent, title,
            // rent type and apartment again, so a recycled row never keeps the previous house's
            // values.
            HouseViewHolder houseHolder = null;
            HouseItem house = list.get(position);
            String desc = house.getTitle();
            String housePic = house.getPicUrl();
            String rent = house.getRent();
            String rentType = house.getRentTypeName();
            String apartment = house.getApartment();
            if (convertView == null) {
                houseHolder = new HouseViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.fk_inbox_detail_listitem, parent, false);
                houseHolder.housePicIv = (ImageView) convertView
                        .findViewById(R.id.inbox_pic);
                houseHolder.rentTv = (TextView) convertView
                        .findViewById(R.id.inbox_rent);
                houseHolder.areaTv = (TextView) convertView
                        .findViewById(R.id.inbox_area);
                houseHolder.houseDescTv = (TextView) convertView
                        .findViewById(R.id.inbox_title);
                houseHolder.rentTypeTv = (TextView) convertView
                        .findViewById(R.id.inbox_renttype);
                houseHolder.houseTv = (TextView) convertView
                        .findViewById(R.id.inbox_housetype);
                convertView.setTag(houseHolder);
            } else {
                houseHolder = (HouseViewHolder) convertView.getTag();
            }
            LogUtil.e(TAG, "-------------position: " + position +"-------------");
            ImageLoader.getInstance().displayImage(housePic,
                    houseHolder.housePicIv,
                    ImageOptionUtil.getSmallHousePicOption());
            houseHolder.rentTv.setText("￥"+rent);
            houseHolder.houseDescTv.setText(desc);
            houseHolder.rentTypeTv.setText(rentType);
            houseHolder.houseTv.setText(apartment);

            return convertView;
        }

        /**
         * Holds the looked-up child views of one row, so findViewById runs once per inflated row
         * rather than on every bind.
         */
        private class HouseViewHolder {
            private ImageView housePicIv;
            private TextView rentTv;
            private TextView areaTv;
            private TextView houseDescTv;
            private TextView rentTypeTv;
            private TextView houseTv;
        }
    }
}
