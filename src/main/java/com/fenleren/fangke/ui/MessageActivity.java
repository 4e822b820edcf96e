/*
 * Shows the message threads left on one rental listing and lets the signed-in user reply in a
 * thread they belong to. onCreate reads the listing and a first bundle of threads from the
 * launching intent and fills the header from the listing. initData then renders each thread as an
 * inflated child with its own list of notes. Tapping a note may open the reply bar, and sending
 * passes the text to MessageActivityManager, whose results come back through mHandler; a
 * successful send triggers a refetch, and its result rebuilds every thread through refreshView.
 * The shared fields owner and buyer decide who a reply is addressed to.
 */
package com.fenleren.fangke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.bean.LeaveMsg;
import com.fenleren.fangke.bean.LeaveMsgBean;
import com.fenleren.fangke.bean.MessageBean;
import com.fenleren.fangke.biz.MessageActivityManager;
import com.fenleren.fangke.ui.adapter.MessagesAdapter;
import com.fenleren.fangke.ui.view.XListView;
import com.fenleren.fangke.util.LogUtil;
import com.fenleren.fangke.util.ToastUtil;
import com.fenleren.fangke.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {

    private static final String TAG = "MessageActivity";
    /**
     * Message codes for mHandler, which the manager receives when it is built; each what value
     * selects one branch of handleMessage. Codes 10 to 13 cover posting a note and 14 to 17 cover
     * fetching the thread list.
     */
    public static final int MSG_LEAVE_MESSAGE_START = 10;
    public static final int MSG_LEAVE_MESSAGE_SUCCESS = 11;
    public static final int MSG_LEAVE_MESSAGE_FAIL = 12;
    public static final int MSG_LEAVE_MESSAGE_ERROR = 13;
    public static final int MSG_GET_LEAVE_MSG_START = 14;
    public static final int MSG_GET_LEAVE_MSG_SUCCESS = 15;
    public static final int MSG_GET_LEAVE_MSG_FAIL = 16;
    public static final int MSG_GET_LEAVE_MSG_ERROR = 17;
    public static final int MSG_TYPE_USER = 20;
    public static final int MSG_TYPE_OWNER = 21;
    private XListView listView;
    private MessageActivityManager manager;
    private String token;
    private String userPhoneNum;//自己电话号码
    /**
     * Holds the threads where the signed-in user is owner or buyer; refreshView later replaces it
     * with the full fetched list.
     */
    private List<LeaveMsg> beans = new ArrayList<LeaveMsg>();
    private HouseItem hi;
    private String houseId;
    /**
     * Account name of the listing's owner, taken from the latest LeaveMsgBean. It is compared both
     * with note senders and with the signed-in user name.
     */
    private String owner;
    private EditText msgTxt;
    private Button sendBtn;
    private ToastUtil toastUtil;
    private RelativeLayout sendMsgLayout;
    private LeaveMsgBean leaveMsgBean;
    //父Layout
    private LinearLayout parentList;
    private ScrollView srollView;
    private RelativeLayout backBtn;
    private ImageView iconImage;
    private String imgUrl;
    private String houseType;
    private TextView msg_title, msg_area/*面积*/, msg_renttype, msg_rent;
    private String houseSize;
    private String houseMoney;
    // 租金方式
    private String rentType;
    private String title;
    private DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Buyer of the thread most recently rendered or tapped. After rendering it holds the last
     * thread's buyer until a note of type 0 is tapped, and the send button uses whatever value was
     * written last.
     */
    private String buyer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_layout);
        // Both extras must be present. hi is dereferenced at once and initData dereferences
        // leaveMsgBean, so a missing extra makes onCreate fail with a NullPointerException.
        Intent intent = getIntent();
        leaveMsgBean = (LeaveMsgBean) intent.getSerializableExtra("leaveMsgKey");
        hi = (HouseItem) intent.getSerializableExtra("house");
        houseType = hi.getRentTypeName();
        houseId = hi.getId();
        userPhoneNum = config.getUserName();
        token = config.getToken();

        title = hi.getTitle();
        houseSize = hi.getArea();
        imgUrl = hi.getPicUrl();
        houseMoney = hi.getRent();
        rentType = hi.getRentTypeName();

        toastUtil = new ToastUtil(MessageActivity.this);
        // The manager exists before initData runs, so any later send or fetch can post to
        // mHandler. The display metrics are filled here because scrollRun reads metrics.density.
        manager = new MessageActivityManager(MessageActivity.this, mHandler);
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        initViews();
        initData();
    }

    private void initViews() {

        parentList = (LinearLayout) findViewById(R.id.parentList);
        backBtn = (RelativeLayout) findViewById(R.id.back);
        iconImage = (ImageView) findViewById(R.id.similar1_pic);
        msg_title = (TextView) findViewById(R.id.msg_title);
        msg_area = (TextView) findViewById(R.id.msg_area);
        msg_renttype = (TextView) findViewById(R.id.msg_renttype);
        msg_rent = (TextView) findViewById(R.id.msg_rent);
        listView = (XListView) findViewById(R.id.msgList);
        sendMsgLayout = (RelativeLayout) findViewById(R.id.list_btm);
        msgTxt = (EditText) findViewById(R.id.msg_et);
        sendBtn = (Button) findViewById(R.id.send);
        srollView = (ScrollView) findViewById(R.id.scrollview);

        // The header shows the listing: the area gets a square-metre suffix and the rent a yuan
        // sign, so an area of 45 is shown as 45㎡.
        imageLoader.displayImage(imgUrl, iconImage);
        msg_title.setText(title);
        msg_area.setText("房屋面积：" + houseSize + "㎡");
        msg_renttype.setText(rentType);
        msg_rent.setText("¥"+houseMoney);

        // Both buttons share one listener type that switches on the view id.
        backBtn.setOnClickListener(new BtnClickListener());
        sendBtn.setOnClickListener(new BtnClickListener());
    }

    private void initData() {
        // Renders the bundle passed in the intent; refreshView repeats the same steps for fetched
        // data.
        owner = leaveMsgBean.getOwner();
        List<LeaveMsg> messages = leaveMsgBean.getMessages();
        String userName = config.getUserName();
        // Cleared first so that each call leaves exactly one child per thread.
        parentList.removeAllViews();
        for(int i=0; i<messages.size(); i++) {
            LeaveMsg leaveMsg = messages.get(i);
            buyer = leaveMsg.getBuyer();
            List<MessageBean> notes = leaveMsg.getNotes();
            for (int j=0; j<notes.size(); j++) {
                MessageBean bean = notes.get(j);
                // Each note is tagged by comparing its sender with owner: a sender equal to owner
                // gets 1 and anyone else gets 0. ListItemClickListener reads this tag to decide
                // whether a reply is allowed. A null sender throws here.
                String phoneNum = bean.getMsgUserName();
                // 1：房东留言，0：用户留言
                if (phoneNum.equals(owner)) {
                    bean.setMsgType(1);
                }else {
                    bean.setMsgType(0);
                }
            }
            // Every thread is rendered, but only those that involve the signed-in user are
            // collected in beans.
            if (userName.equals(owner) || userName.equals(buyer)) {
                beans.add(leaveMsg);
            }
            addChildToParent(leaveMsg, buyer, userName);
        }
    }

    /**
     * Created on the activity's thread, so its view updates run there. Each START code shows the
     * progress dialog, and the outcome codes handled below dismiss it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String tipTextStr = "";
            switch (msg.what) {
                case MSG_LEAVE_MESSAGE_START:
                    showProgress("", "努力加载中...");
                    break;
                // After a post succeeds, the input is cleared and hidden and the whole list is
                // fetched again. The fetch result arrives as MSG_GET_LEAVE_MSG_SUCCESS.
                case MSG_LEAVE_MESSAGE_SUCCESS:
                    dismissProgress();
                    msgTxt.setText("");
                    sendMsgLayout.setVisibility(View.GONE);
                    refreshLeaveMsgList();
                    break;
                case MSG_LEAVE_MESSAGE_FAIL:
                    dismissProgress();
                    // A non-empty server text is shown as is; null or empty text falls back to the
                    // fixed retry message.
                    String response = (String) msg.obj;
                    if (response != null && response.length() != 0) {
                        toastUtil.showToast(response);
                    } else {
                        tipTextStr = "留言失败，请重试！";
                        toastUtil.showToast(tipTextStr);
                    }
                    break;
                case MSG_LEAVE_MESSAGE_ERROR:
                    dismissProgress();
                    tipTextStr = "留言时解析报文异常！"; // 留言时解析报文异常
                    toastUtil.showToast(tipTextStr);
                    break;
                case MSG_GET_LEAVE_MSG_START:
                    showProgress("", "努力加载中...");
                    break;
                case MSG_GET_LEAVE_MSG_SUCCESS:
                    dismissProgress();
                    // msg.obj must be a LeaveMsgBean here, and it is used to rebuild every thread
                    // view.
                    LeaveMsgBean leaveMsgBean = (LeaveMsgBean) msg.obj;
                    refreshView(leaveMsgBean);
                    break;
                case MSG_GET_LEAVE_MSG_FAIL:
                    dismissProgress();
                    tipTextStr = (String) msg.obj;
                    if (tipTextStr != null && tipTextStr.length() != 0) {
                        toastUtil.showToast(tipTextStr);
                    } else {
                        tipTextStr = "获取房源留言列表失败，请重试！";
                        toastUtil.showToast(tipTextStr);
                    }
                    break;
                case MSG_GET_LEAVE_MSG_ERROR:
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 添加子Layout组成两个Layout组成的界面
     * @param leaveMsg
     * @param buyer
     * @param userName
     */
    private void addChildToParent(LeaveMsg leaveMsg, String buyer, String userName) {
        // Inflated with a null parent and then added to parentList, so each thread gets its own
        // scroll view, inner layout and note list.
        LinearLayout childLayout = (LinearLayout) LayoutInflater.from(MessageActivity.this)
                .inflate(R.layout.contact_owner_list_item, null);
        ScrollView childScrollView = (ScrollView) childLayout.findViewById(R.id.childScrollView);
        LinearLayout innerLayout = (LinearLayout) childLayout.findViewById(R.id.childInnerLayout);
        ListView childListView = (ListView) childLayout.findViewById(R.id.contactOwnerChildList);
        // The listener keeps this thread, so a tap resolves against this thread's notes rather
        // than whichever thread was rendered last.
        childListView.setOnItemClickListener(new ListItemClickListener(leaveMsg));

        List<MessageBean> msgBeans = leaveMsg.getNotes();

        MessagesAdapter adapter = new MessagesAdapter(this, msgBeans);
        childListView.setAdapter(adapter);
        // Called after setAdapter so that the helper sees this thread's rows.
        setChildListViewHeightBasedOnChildren(childListView);
        // Posted to the outer scroll view so it runs later on the UI thread, after the child has
        // been added. With true, it puts the thread's inner scroll view at the top.
        srollView.post(new scrollRun(childScrollView, innerLayout, true));
        parentList.addView(childLayout);
    }

    /**
     * Thin public wrapper over Utils.setListViewHeightBasedOnChildren, used for the per-thread
     * lists.
     */
    public void setChildListViewHeightBasedOnChildren(ListView listView) {
        Utils.setListViewHeightBasedOnChildren(listView);
    }

    /**
     * 获取更新或者插入的留言
     */
    private void refreshLeaveMsgList() {
        // Reads the token and user name from config again instead of using the fields cached in
        // onCreate, and asks for all threads of this house. The answer goes through mHandler to
        // refreshView.
        String token = config.getToken();
        String phoneNum = config.getUserName();
        manager.getLeaveMsgList(token, houseId, phoneNum);

    }

    /**
     * 根据请求结果刷新界面
     * @param leaveMsgBean
     */
    private void refreshView(LeaveMsgBean leaveMsgBean) {
        // Same tagging and rendering as initData, except that owner is replaced by the fetched
        // value.
        owner = leaveMsgBean.getOwner();
        List<LeaveMsg> messages = leaveMsgBean.getMessages();
        String userName = config.getUserName();
        parentList.removeAllViews();
        for(int i=0; i<messages.size(); i++) {
            LeaveMsg leaveMsg = messages.get(i);
            List<MessageBean> notes = leaveMsg.getNotes();
            buyer = leaveMsg.getBuyer();
            for (int j=0; j<notes.size(); j++) {
                MessageBean bean = notes.get(j);
                String phoneNum = bean.getMsgUserName();
                if (phoneNum.equals(owner)) {
                    bean.setMsgType(1);
                }else {
                    bean.setMsgType(0);
                }
            }
            if (userName.equals(owner) || userName.equals(buyer)) {
                beans.add(leaveMsg);
            }
            addChildToParent(leaveMsg, buyer, userName);
        }
        // After the loop, beans is replaced by the full fetched list, so the filtered entries
        // added above do not outlast this call.
        beans = messages;
    }

    private class BtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.back:
                    finish();
                    break;
                case R.id.send:
                    // Chooses the recipient from owner, buyer and the signed-in user. If both
                    // match the user, sending is blocked; if only buyer matches, the message goes
                    // to owner; if only owner matches, it goes to buyer; if neither matches, it
                    // goes to owner. For example, user A with owner A and buyer B sends to B.
                    String token = config.getToken();
                    String userPhoneNum = config.getUserName();
                    String hostPhoneNum = "";
                    if(owner.equals(userPhoneNum) && buyer.equals(userPhoneNum)) {
                        Toast.makeText(MessageActivity.this, "房东暂时不能留言！", Toast.LENGTH_SHORT).show(); // 房东暂时不能留言！
                        return;
                    }else if(!owner.equals(userPhoneNum) && buyer.equals(userPhoneNum)) {
                        hostPhoneNum = owner;
                    }else if(owner.equals(userPhoneNum) && !buyer.equals(userPhoneNum)) {
                        hostPhoneNum = buyer;
                    }else {
                        hostPhoneNum = owner;
                    }
                    String wordMsg = msgTxt.getText().toString();
                    // Only an empty string is rejected, and this check runs after the recipient
                    // has been chosen.
                    if (wordMsg.length() == 0) {
                        Toast.makeText(MessageActivity.this, "留言不能为空！", Toast.LENGTH_SHORT).show(); // 留言不能为空！
                        return;
                    }
                    // HH is the hour 0–23, so 00:30 is written as "00:30:00".
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Sends the local wall-clock time as text along with the message. The outcome
                    // comes back as MSG_LEAVE_MESSAGE_SUCCESS, FAIL or ERROR.
                    String datestring = sdf.format(System.currentTimeMillis());
                    manager.leaveMsg(token, userPhoneNum, hostPhoneNum, houseId, wordMsg, datestring);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Handles taps on the notes of one thread; the type it reads is the tag set in initData or
     * refreshView.
     */
    private class ListItemClickListener implements AdapterView.OnItemClickListener {

        private LeaveMsg leaveMsg;

        public ListItemClickListener(LeaveMsg leaveMsg) {
            this.leaveMsg = leaveMsg;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<MessageBean> msgBeans = leaveMsg.getNotes();
            // position indexes this thread's note list directly.
            MessageBean msgBean = msgBeans.get(position);
            int type = msgBean.getMsgType();
            switch (type) {
                case 0:
                    // A tap on a user note stores that thread's buyer in the shared field, which
                    // the send button then uses. The reply bar opens only for that buyer or the
                    // owner, and the hint shows the note's sender.
                    buyer = leaveMsg.getBuyer();
                    LogUtil.e(TAG, "---------buyer:  " + buyer + ", userPhoneNum: " + userPhoneNum + ", owner:  " + owner + "-------");
                if(buyer.equals(userPhoneNum)||owner.equals(userPhoneNum)) {
                    LogUtil.e(TAG, "---------sendMsgLayout View.VISIBLE-------");
                    msgTxt.setHint("回复：" + msgBean.getMsgUserName());
                    sendMsgLayout.setVisibility(View.VISIBLE);
                }else {
                    Toast.makeText(MessageActivity.this, "不能在其他用户区留言！", Toast.LENGTH_SHORT).show();
                }
                    return;
                case 1:
                    // Notes tagged as the owner's never open the reply bar.
                    Toast.makeText(MessageActivity.this, "房东不能自己给自己留言！", Toast.LENGTH_SHORT).show(); // 不能进行留言！
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Scrolls one thread's inner scroll view either to the top or to the bottom.
     */
    private class scrollRun implements Runnable {
        private boolean scrollTop;// 是否滚动到顶部
        private ScrollView innerScroView;
        private LinearLayout innerLinearLayout;
        public scrollRun(ScrollView scrollView, LinearLayout innerLayout,
                         boolean scrollTop) {
            this.scrollTop = scrollTop;
            this.innerScroView = scrollView;
            this.innerLinearLayout = innerLayout;
        }

        @Override
        public void run() {
            if (scrollTop) {
                // density times zero is 0, so this branch always scrolls to y 0.
                innerScroView.scrollTo(0, (int) (metrics.density * 0));
            } else {
                if (innerScroView == null || innerLinearLayout == null) {
                    return;
                }
                // The bottom offset is content height minus viewport height: 800 minus 300 gives
                // 500. Content shorter than the view, such as 200 minus 300, is clamped to 0.
                int offset = innerLinearLayout.getMeasuredHeight()
                        - innerScroView.getHeight();
                if (offset < 0) {
                    offset = 0;
                }
                innerScroView.scrollTo(0, offset);
            }

        }
    }
}
