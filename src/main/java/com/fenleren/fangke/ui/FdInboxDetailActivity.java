/*
 * Shows one conversation about one house between the signed-in user and the party named in the
 * FdfkInboxBean extra. The screen has three tabs: the message thread, that party's profile, and a
 * phone-visibility dialog. Requests go through InboxActivityManager, which is given mHandler, and
 * mHandler's switch turns each request's start, success and failure codes into progress dialogs,
 * toasts and view updates on the main thread. A Timer runs from onResume to onStop and posts
 * MSG_REFRESH_VIEW every two minutes to refetch the thread. setMessages fills the shared owner and
 * buyer fields, which the send button and the profile tab later read, so those actions depend on a
 * fetch having succeeded first.
 */
package com.fenleren.fangke.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.FdfkInboxBean;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.bean.LeaveMsg;
import com.fenleren.fangke.bean.LeaveMsgBean;
import com.fenleren.fangke.bean.MessageBean;
import com.fenleren.fangke.bean.User;
import com.fenleren.fangke.biz.InboxActivityManager;
import com.fenleren.fangke.ui.adapter.NewMessagesAdapter;
import com.fenleren.fangke.ui.listener.FkFdMsgPageListListener;
import com.fenleren.fangke.ui.view.infinitescrolllistview.InfiniteScrollListView;
import com.fenleren.fangke.ui.view.tag.Tag;
import com.fenleren.fangke.ui.view.tag.TagListView;
import com.fenleren.fangke.util.ImageOptionUtil;
import com.fenleren.fangke.util.LogUtil;
import com.fenleren.fangke.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FdInboxDetailActivity extends BaseActivity {
    private static final String TAG = "FdInboxDetailActivity";
    private InboxHouseAdapter adapter;
    private RelativeLayout backBtn;
    private TextView titleTxt;
    private ImageView inbox_pic;
    private TextView inbox_title;
    private TextView inbox_renttype;
    private TextView inbox_housetype;
    private TextView inbox_area;
    private TextView inbox_rent;
    private ImageView fdImage;
    private ImageView fdPhone;
    private ImageView fdMessage;
    private ImageView fdHouse;
    private LinearLayout fdHouseLayout;
    private RelativeLayout fdMessageLayout;
    private ImageView fkImage;
    private TextView fkNameTxt;
    private TextView genderTxt;
    private TextView birthdayTxt;
    private TextView workTxt;
    private TextView workTimeTxt;
    private EditText msgTxt;
    private Button sendBtn;
    private InfiniteScrollListView msgList;
    private ImageView fdHouseUpIcon;
    private ImageView fdPhoneUpIcon;
    private ImageView fdMessageUpIcon;
    private TagListView mTagListView;
    private DisplayMetrics metrics;
    private List<HouseItem> inboxHouses = new ArrayList<>();
    private int pageNo = 1;
    private InboxActivityManager manager;
    private ToastUtil toastUtil;
    private HouseItem houseItem;
    private FdfkInboxBean fdfkInboxBean;
    /**
     * Owner identifier taken from the latest fetched LeaveMsgBean. It starts empty and only
     * setMessages assigns it, and each successful fetch overwrites it.
     */
    private String owner = "";
    /**
     * Buyer of the thread whose buyer equals fdfkInboxBean.getFkName(). It stays empty until such
     * a thread is found, and it is then used as the profile query key and as a message recipient.
     */
    private String buyer = "";
    /**
     * Final list reused by showLabel, which clears and refills it on every call instead of
     * replacing it.
     */
    private final List<Tag> mTags = new ArrayList<Tag>();
    private List<String> allLabels = new ArrayList<>();
    /**
     * Timer and timerTask are both null while stopped. A cancelled java.util.Timer cannot schedule
     * again, so stopTimerTask drops both and startTimerTask builds fresh ones.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Codes that mHandler switches on. Their values must stay distinct, because two constants with
     * the same value would be duplicate case labels and fail to compile.
     */
    public static final int MSG_GET_USERINFO_START = 15;
    public static final int MSG_GET_USERINFO_SUCCESS = 16;
    public static final int MSG_GET_USERINFO_FAIL = 17;
    public static final int MSG_GET_USERINFO_ERROR = 18;
    public static final int MSG_CLEAR_UNREAD_MSG_START = 19;
    public static final int MSG_CLEAR_UNREAD_MSG_SUCCESS = 20;
    public static final int MSG_CLEAR_UNREAD_MSG_FAIL = 21;
    public static final int MSG_CLEAR_UNREAD_MSG_ERROR = 22;
    public static final int MSG_LEAVE_MESSAGE_START = 10;
    public static final int MSG_LEAVE_MESSAGE_SUCCESS = 11;
    public static final int MSG_LEAVE_MESSAGE_FAIL = 12;
    public static final int MSG_LEAVE_MESSAGE_ERROR = 13;
    public static final int MSG_GET_LEAVE_MSG_START = 87;
    public static final int MSG_GET_LEAVE_MSG_SUCCESS = 88;
    public static final int MSG_GET_LEAVE_MSG_FAIL = 89;
    /**
     * Posted only by the timer task, not by a request, and handled by simply refetching the
     * thread.
     */
    public static final int MSG_REFRESH_VIEW = 90;
    public static final int MSG_GET_INBOX_HOUSES_START = 1111;
    public static final int MSG_GET_INBOX_HOUSES_SUCESS = 1112;
    public static final int MSG_GET_INBOX_HOUSES_FAILED = 1113;
    public static final int MSG_SET_FDPHONE_START = 1114;
    public static final int MSG_SET_FDPHONE_SUCESS = 1115;
    public static final int MSG_SET_FDPHONE_FAILED = 1116;
    /**
     * Nothing in this class ever sets this to false, so every successful fetch is followed by a
     * clear-unread request, including the fetches triggered by the timer.
     */
    private boolean clearUnreadMsg = true;
    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, the main
     * thread. That is why handleMessage may touch views even when the message was sent from the
     * Timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_USERINFO_START:
                    // Each START code shows a progress dialog, and the matching success, fail or
                    // error code dismisses it.
                    showProgress("", "努力加载中...");
                    break;
                case MSG_GET_USERINFO_SUCCESS:
                    dismissProgress();
                    // The type of msg.obj depends on the code: User here, String for the fail and
                    // error codes, and LeaveMsgBean for MSG_GET_LEAVE_MSG_SUCCESS.
                    User user = (User) msg.obj;
                    refreshUserInfo(user);
                    break;
                case MSG_GET_USERINFO_FAIL:
                    dismissProgress();
                    String fail = (String) msg.obj;
                    toastUtil.showToast(fail);
                    break;
                case MSG_GET_USERINFO_ERROR:
                    dismissProgress();
                    String error = (String) msg.obj;
                    toastUtil.showToast(error);
                    break;
                case MSG_CLEAR_UNREAD_MSG_START:
                    showProgress("", "努力加载中...");
                    break;
                case MSG_CLEAR_UNREAD_MSG_SUCCESS:
                    dismissProgress();
                    break;
                case MSG_CLEAR_UNREAD_MSG_FAIL:
                    dismissProgress();
                    String failMsg = (String) msg.obj;
                    toastUtil.showToast(failMsg);
                    break;
                case MSG_CLEAR_UNREAD_MSG_ERROR:
                    dismissProgress();
                    String errorMsg = (String) msg.obj;
                    toastUtil.showToast(errorMsg);
                    break;

                case MSG_LEAVE_MESSAGE_START:
                    showProgress("", "努力加载中...");
                    break;
                case MSG_LEAVE_MESSAGE_SUCCESS:
                    dismissProgress();
                    // The input is cleared and the thread is refetched, so the note just sent
                    // shows up in the list.
                    msgTxt.setText("");
                    getMessages();
                    break;
                case MSG_LEAVE_MESSAGE_FAIL:
                    dismissProgress();
                    String des = (String) msg.obj;
                    // A null or empty description falls back to a fixed retry text, so the toast
                    // is never blank.
                    if (des == null || des.length() == 0) {
                        toastUtil.showToast("留言失败，请重试！");
                    } else {
                        toastUtil.showToast(des);
                    }
                    break;
                case MSG_LEAVE_MESSAGE_ERROR:
                    dismissProgress();
                    toastUtil.showToast("留言时解析报文异常！");
                    break;

                case MSG_GET_LEAVE_MSG_START:
                    showProgress("", "努力加载中...");
                    break;
                case MSG_GET_LEAVE_MSG_FAIL:
                    dismissProgress();
                    String desc = (String) msg.obj;
                    if (desc == null || desc.length() == 0) {
                        showToast("获取房源留言列表失败，请重试！");
                    } else {
                        showToast(desc);
                    }
                    break;
                case MSG_GET_LEAVE_MSG_SUCCESS:
                    dismissProgress();
                    LeaveMsgBean leaveMsgBean = (LeaveMsgBean) msg.obj;
                    // The thread is displayed first, and only then is the clear-unread request
                    // sent for it.
                    setMessages(leaveMsgBean);
                    if (clearUnreadMsg) {
                        clearNonReadMsgByCustom();
                    }
                    break;
                case MSG_REFRESH_VIEW:
                    getMessages();
                    break;

                case MSG_SET_FDPHONE_START:
                    showProgress("", "努力加载中...");
                    break;
                case MSG_SET_FDPHONE_SUCESS:
                    dismissProgress();
                    toastUtil.showToast("设置房东电话可见性成功！");
                    break;
                case MSG_SET_FDPHONE_FAILED:
                    dismissProgress();
                    toastUtil.showToast("设置房东电话可见性失败！");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there looks inside
        // it.
        setContentView(R.layout.fd_inbox_detail);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The manager gets mHandler so that its replies reach the switch above.
        manager = new InboxActivityManager(FdInboxDetailActivity.this, mHandler);
        toastUtil = new ToastUtil(FdInboxDetailActivity.this);
        initViews();
        // Both extras are required. setHouseInfo dereferences them right away, and later requests
        // read houseItem and fdfkInboxBean again.
        houseItem = (HouseItem) getIntent().getSerializableExtra("house");
        fdfkInboxBean = (FdfkInboxBean) getIntent().getSerializableExtra("FdfkInboxBean");
        setHouseInfo(houseItem, fdfkInboxBean);
        // The screen opens on the message tab, in the same visibility state that the fdMessage
        // click sets.
        fdHouseLayout.setVisibility(View.GONE);
        fdMessageLayout.setVisibility(View.VISIBLE);
        fdPhoneUpIcon.setVisibility(View.GONE);
        fdMessageUpIcon.setVisibility(View.VISIBLE);
        fdHouseUpIcon.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume fetches the thread at once, and the timer then repeats the fetch while the
        // screen stays visible.
        getMessages();
        startTimerTask();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This pairs with onResume. If onResume runs again without an onStop in between, the null
        // checks in startTimerTask stop a second task from being scheduled.
        stopTimerTask();
    }

    private void startTimerTask() {
        // These guards make repeated calls harmless: a task is scheduled only when none exists.
        if (timer == null)
            timer = new Timer();
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's own thread, so it only posts a code and leaves the
                    // UI work to mHandler.
                    mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
                }
            };
            // Both the delay and the period are 120000 ms, which is two minutes. The first run is
            // delayed because onResume has just fetched.
            timer.schedule(timerTask, 120000L, 120000L);
        }
    }

    private void stopTimerTask() {
        if (timerTask != null) {
            // Both objects are nulled after cancelling, so the next startTimerTask recreates them
            // rather than reusing a cancelled Timer.
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void setHouseInfo(HouseItem house, FdfkInboxBean fdfkInboxBean) {
        String desc = house.getTitle();
        String housePic = house.getPicUrl();
        String rent = house.getRent();
        String rentType = house.getRentTypeName();
        String apartment = house.getApartment();

        String fkImageUrl = fdfkInboxBean.getFkImageUrl();
        String fkNickname = fdfkInboxBean.getFkNickname();

        // The same nickname fills both the title bar and the profile name.
        titleTxt.setText(fkNickname);
        fkNameTxt.setText(fkNickname);

        getImageLoader().displayImage(housePic, inbox_pic, ImageOptionUtil.getSmallHousePicOption());
        // The rent string is shown with a "￥" prefix, so "1500" becomes "￥1500".
        inbox_rent.setText("￥" + rent);
        inbox_title.setText(desc);
        inbox_renttype.setText(rentType);
        inbox_housetype.setText(apartment);
        getImageLoader().displayImage(fkImageUrl, fdImage, ImageOptionUtil.getAvatarOption());
    }

    private void setMessages(LeaveMsgBean leaveMsgBean) {
        owner = leaveMsgBean.getOwner();
        List<LeaveMsg> messages = leaveMsgBean.getMessages();
        // Only threads whose buyer equals fdfkInboxBean.getFkName() are shown. If none match,
        // buyer and the list adapter keep their previous values.
        for (int i = 0; i < messages.size(); i++) {
            LeaveMsg leaveMsg = messages.get(i);
            String msgBuyer = leaveMsg.getBuyer();
            String selectBuyer = fdfkInboxBean.getFkName();
            if (msgBuyer.equals(selectBuyer)) {
                buyer = msgBuyer;
                List<MessageBean> notes = leaveMsg.getNotes();
                // When a matching thread has no notes, this loop never runs, so the list is not
                // updated for it.
                for (int j = 0; j < notes.size(); j++) {
                    MessageBean bean = notes.get(j);
                    String phone = bean.getMsgUserName();
                    // messages written by the owner get type 1, all others type 0
                    if (phone.equals(owner)) {
                        bean.setMsgType(1);
                    } else {
                        bean.setMsgType(0);
                    }

                    // The adapter wraps the thread's own notes list, whose beans were tagged with
                    // a type above. setSelection(size - 1) scrolls to the last note.
                    final List<MessageBean> msgBeans = leaveMsg.getNotes();
                    NewMessagesAdapter msgAdapter = new NewMessagesAdapter(msgBeans,
                            new FkFdMsgPageListListener(msgBeans, this));
                    msgList.setAdapter(msgAdapter);
                    msgList.setSelection(msgBeans.size() - 1);
                }
            }
        }
    }

    private void initViews() {
        backBtn = (RelativeLayout) findViewById(R.id.back);
        titleTxt = (TextView) findViewById(R.id.title);
        inbox_pic = (ImageView) findViewById(R.id.inbox_pic);
        inbox_title = (TextView) findViewById(R.id.inbox_title);
        inbox_renttype = (TextView) findViewById(R.id.inbox_renttype);
        inbox_housetype = (TextView) findViewById(R.id.inbox_housetype);
        inbox_area = (TextView) findViewById(R.id.inbox_area);
        inbox_rent = (TextView) findViewById(R.id.inbox_rent);
        fdImage = (ImageView) findViewById(R.id.fdImage);
        fdPhone = (ImageView) findViewById(R.id.fdPhone);
        fdMessage = (ImageView) findViewById(R.id.fdMessage);
        fdHouse = (ImageView) findViewById(R.id.fdHouse);
        fdHouseLayout = (LinearLayout) findViewById(R.id.fdHouseLayout);
        fdMessageLayout = (RelativeLayout) findViewById(R.id.fdMessageLayout);

        msgTxt = (EditText) findViewById(R.id.msg_et);
        sendBtn = (Button) findViewById(R.id.send);
        msgList = (InfiniteScrollListView) findViewById(R.id.msgList);
        msgList.setLoadingMode(InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP);
        msgList.setStopPosition(InfiniteScrollListView.StopPosition.REMAIN_UNCHANGED);

        fkImage = (ImageView) findViewById(R.id.fkImage);
        fkNameTxt = (TextView) findViewById(R.id.fkName);
        genderTxt = (TextView) findViewById(R.id.genderTxt);
        birthdayTxt = (TextView) findViewById(R.id.birthdayTxt);
        workTxt = (TextView) findViewById(R.id.workTxt);
        workTimeTxt = (TextView) findViewById(R.id.workTimeTxt);
        mTagListView = (TagListView) findViewById(R.id.tagview);

        fdHouseUpIcon = (ImageView) findViewById(R.id.fdHouseUpIcon);
        fdMessageUpIcon = (ImageView) findViewById(R.id.fdMessageUpIcon);
        fdPhoneUpIcon = (ImageView) findViewById(R.id.fdPhoneUpIcon);

        // Each view gets its own listener instance, and all of them dispatch through the same
        // switch on the view id.
        backBtn.setOnClickListener(new BtnClickListener());
        fdPhone.setOnClickListener(new BtnClickListener());
        fdMessage.setOnClickListener(new BtnClickListener());
        fdHouse.setOnClickListener(new BtnClickListener());
        sendBtn.setOnClickListener(new BtnClickListener());
    }

    private void  refreshUserInfo(User u) {
        String imageUrl = u.getAvatar();
        LogUtil.e(TAG, "imageUrl: " + imageUrl);
        String birthday = u.getBirthday();
        String gender = u.getGender();
        String work = u.getProfession();
        String workTime = u.getTerm();
        String[] labels = u.getLabels();
        // A null labels array is skipped here, and showLabel also accepts null.
        if (labels != null) {
            for (int i = 0; i < labels.length; i++) {
                allLabels.add(labels[i]);
            }
        }
        // A value equal to the literal text "null" is treated as absent. The avatar is then left
        // unset, and the text fields below are blanked.
        if (!imageUrl.equals("null")) {
            DisplayImageOptions options = ImageOptionUtil.getAvatarOption();
            imageLoader.displayImage(imageUrl, fkImage,options);
        }
        showLabel(labels);
        if (birthday.equals("null"))
            birthdayTxt.setText("");
        else
            birthdayTxt.setText(birthday);
        if (gender.equals("null"))
            genderTxt.setText("");
        else
            genderTxt.setText(gender);
        if (work.equals("null"))
            workTxt.setText("");
        else
            workTxt.setText(work);
        if (workTime.equals("null"))
            workTimeTxt.setText("");
        else
            workTimeTxt.setText(workTime);
    }

    private void showLabel(String[] labels) {
        // The old tags and tag views are removed first, so reloading the profile does not stack a
        // second set of tags.
        mTags.clear();
        mTagListView.removeAllViews();
        if (labels != null) {
            for (int i = 0; i < labels.length; i++) {
                Tag tag = new Tag();
                // Each tag's id is its index in labels, and every tag starts checked. For example,
                // ["a","b"] gives ids 0 and 1.
                tag.setId(i);
                tag.setChecked(true);
                tag.setTitle(labels[i]);
                mTags.add(tag);
            }
        }
        mTagListView.setTags(mTags);
    }

    private void getMessages() {
        // The token and phone number come from mUser here, while send and the phone dialog read
        // them from config.
        String token = mUser.getToken();
        String phoneNum = mUser.getPhoneNum();
        String houseId = houseItem.getId();
        // The reply is handled in mHandler under the MSG_GET_LEAVE_MSG_* codes, and a success
        // calls setMessages.
        manager.getLeaveMsgList(token, houseId, phoneNum);
    }

    private void clearNonReadMsgByCustom() {
        String currentPhone = mUser.getPhoneNum();
        // The target is the same getFkName() value that setMessages uses to pick the thread.
        String targetPhone = fdfkInboxBean.getFkName();
        String houseId = houseItem.getId();
        manager.clearNonReadMsgByCustom(currentPhone, targetPhone, houseId);
    }

    /**
     * Cancel only closes the dialog. Confirm starts the request and closes the dialog at once, and
     * the outcome arrives later as MSG_SET_FDPHONE_SUCESS or MSG_SET_FDPHONE_FAILED.
     */
    private void showPhoneSetDialog() {
        final Dialog dialog = new Dialog(this, R.style.noticeDialog);
        dialog.setContentView(R.layout.set_phone_dialog);
        TextView cancelTxt = (TextView) dialog.findViewById(R.id.cancel);
        TextView confirmTxt = (TextView) dialog.findViewById(R.id.confirm);
        cancelTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        confirmTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The landlord and client numbers come from getFdName() and getFkName() of the
                // inbox bean, and "2" is passed through unchanged.
                String token = config.getToken();
                String landlordPhone = fdfkInboxBean.getFdName();
                String clientPhone = fdfkInboxBean.getFkName();
                String houseId = houseItem.getId();
                manager.setFdPhone(token, landlordPhone, clientPhone, houseId, "2");
                dialog.dismiss();
            }

        });
        dialog.show();
    }

    /**
     * Handles the back button, the three tab icons and the send button. Each tab case makes only
     * its own up-icon visible.
     */
    private class BtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.back:
                    finish();
                    break;
                // The profile query uses buyer, which is still empty until a fetch has found the
                // matching thread.
                case R.id.fdHouse:
                    fdMessageLayout.setVisibility(View.GONE);
                    fdHouseLayout.setVisibility(View.VISIBLE);
                    fdPhoneUpIcon.setVisibility(View.GONE);
                    fdMessageUpIcon.setVisibility(View.GONE);
                    fdHouseUpIcon.setVisibility(View.VISIBLE);
                    String token = mUser.getToken();
                    manager.queryUserInfo(token, buyer);
                    break;
                // Returning to the message tab refetches the thread instead of showing the cached
                // list.
                case R.id.fdMessage:
                    fdHouseLayout.setVisibility(View.GONE);
                    fdMessageLayout.setVisibility(View.VISIBLE);
                    fdPhoneUpIcon.setVisibility(View.GONE);
                    fdMessageUpIcon.setVisibility(View.VISIBLE);
                    fdHouseUpIcon.setVisibility(View.GONE);
                    getMessages();
                    break;
                // The phone tab hides both content layouts and only opens the confirmation dialog.
                case R.id.fdPhone:
                    fdHouseLayout.setVisibility(View.GONE);
                    fdMessageLayout.setVisibility(View.GONE);
                    fdPhoneUpIcon.setVisibility(View.VISIBLE);
                    fdMessageUpIcon.setVisibility(View.GONE);
                    fdHouseUpIcon.setVisibility(View.GONE);
                    showPhoneSetDialog();
                    break;
                case R.id.send:
                    String myToken = config.getToken();
                    String userPhoneNum = config.getUserName();
                    String houseId = houseItem.getId();
                    String hostPhoneNum;
                    // Example with owner "A" and buyer "B": if the user is "A", the note goes to
                    // "B", and if the user is "B" or anyone else, it goes to "A". If owner and
                    // buyer both equal the user, nothing is sent.
                    if (owner.equals(userPhoneNum) && buyer.equals(userPhoneNum)) {
                        Toast.makeText(FdInboxDetailActivity.this, "房东暂时不能留言！", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (owner.equals(userPhoneNum) && !buyer.equals(userPhoneNum)) {
                        hostPhoneNum = buyer; // owner leave a msg to buyer
                    } else {
                        hostPhoneNum = owner;
                    }
                    String message = msgTxt.getText().toString();
                    // Only a zero-length message is rejected, so text made of spaces is still
                    // sent.
                    if (message.length() == 0) {
                        Toast.makeText(FdInboxDetailActivity.this, "留言不能为空！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // DateFormat.format(Object) accepts the boxed Long as epoch milliseconds and
                    // renders it in the device's local time zone.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String time = format.format(System.currentTimeMillis());
                    // On success, mHandler clears the input and refetches the thread.
                    manager.leaveMsg(myToken, userPhoneNum, hostPhoneNum, houseId, message, time);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Rows are built with the view-holder pattern. The adapter reads a fixed list and shows each
     * HouseItem's picture, rent, title, rent type and apartment.
     */
    public class InboxHouseAdapter extends BaseAdapter {

        private Context context;
        private List<HouseItem> list;


        public InboxHouseAdapter(Context context, List<HouseItem> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is just the row position, so it is not stable if the list changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            HouseViewHolder holder;
            HouseItem house = list.get(i);
            String desc = house.getTitle();
            String housePic = house.getPicUrl();
            String rent = house.getRent();
            String rentType = house.getRentTypeName();
            String apartment = house.getApartment();
            // A new row is inflated only when there is no recycled view. The holder is stored in
            // the view's tag, so later calls skip findViewById.
            if (view == null) {
                holder = new HouseViewHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.fk_inbox_detail_listitem, viewGroup, false);

                holder.housePicIv = (ImageView) view.findViewById(R.id.inbox_pic);
                holder.rentTv = (TextView) view.findViewById(R.id.inbox_rent);
                holder.areaTv = (TextView) view.findViewById(R.id.inbox_area);
                holder.houseDescTv = (TextView) view.findViewById(R.id.inbox_title);
                holder.rentTypeTv = (TextView) view.findViewById(R.id.inbox_renttype);
                holder.houseTv = (TextView) view.findViewById(R.id.inbox_housetype);

                view.setTag(holder);
            } else {
                holder = (HouseViewHolder) view.getTag();
            }


            // Every field is rebound on each call, because a recycled view still shows the
            // previous row's data.
            ImageLoader.getInstance().displayImage(housePic, holder.housePicIv, ImageOptionUtil.getSmallHousePicOption());
            holder.rentTv.setText("￥" + rent);
            holder.houseDescTv.setText(desc);
            holder.rentTypeTv.setText(rentType);
            holder.houseTv.setText(apartment);

            return view;
        }

        private class HouseViewHolder {
            private ImageView housePicIv;
            private TextView houseDescTv;
            private TextView rentTypeTv;
            private TextView houseTv;
            private TextView areaTv;
            private TextView rentTv;
        }
    }
}
