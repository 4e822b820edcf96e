/*
 * Lists the user's inbox houses and reloads them every two minutes while the fragment is active.
 * onResume fetches the list through InboxActivityManager and starts a Timer. The Timer posts
 * MSG_REFRESH_VIEW to mHandler, the refetch runs in the handler, and onStop cancels the timer. An
 * inbox success replaces the list and rebinds the adapter, and a leave-message success opens
 * MessageActivity with the messages and selectedHouse. Tapping a row opens FdFkInboxActivity with
 * that house.
 */
package com.fenleren.fangke.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.bean.LeaveMsgBean;
import com.fenleren.fangke.biz.InboxActivityManager;
import com.fenleren.fangke.consts.AppConst;
import com.fenleren.fangke.ui.FdFkInboxActivity;
import com.fenleren.fangke.ui.MessageActivity;
import com.fenleren.fangke.ui.adapter.InboxHouseAdapter;
import com.fenleren.fangke.ui.view.XListView;
import com.fenleren.fangke.util.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InboxFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "InboxFragment";
    /***
     * 获取用户收件箱的房源开始 获取用户收件箱的房源成功 获取用户收件箱的房源失败
     */
    public static final int MSG_GET_INBOX_HOUSES_START = 1111;
    public static final int MSG_GET_INBOX_HOUSES_SUCESS = 1112;
    public static final int MSG_GET_INBOX_HOUSES_FAILED = 1113;

    /**
     * 获取留言开始 获取留言成功 获取留言失败
     */
    public static final int MSG_GET_LEAVE_MSG_START = 87;
    public static final int MSG_GET_LEAVE_MSG_SUCCESS = 88;
    public static final int MSG_GET_LEAVE_MSG_FAIL = 89;

    public static final int MSG_REFRESH_VIEW = 90;

    @ViewInject(R.id.housemsgList) private XListView inboxList;
    @ViewInject(R.id.empty) private ViewStub emptyView;
    @ViewInject(R.id.refresh) private View refresh;

    /**
     * Created once over inboxHouses, so refilling that list and notifying the adapter is enough to
     * redraw.
     */
    private InboxHouseAdapter adapter;
    private List<HouseItem> inboxHouses = new ArrayList<HouseItem>();
    private InboxActivityManager manager;
    private int pageNo = 1;
    /**
     * Set on row click and read when leave messages arrive, so the messages are paired with the
     * last row clicked.
     */
    private HouseItem selectedHouse;
    /**
     * Both fields are null while stopped. startTimerTask checks them, so a second onResume without
     * an onStop in between does not schedule a second task.
     */
    private Timer timer;
    private TimerTask timerTask;

    private Handler mHandler = new Handler() {

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                /**
                 * 获取收件箱房源列表开始--
                 */
                case MSG_GET_INBOX_HOUSES_START:
                    showLoadingDialog("努力加载中...");
                    break;
                case MSG_GET_INBOX_HOUSES_SUCESS:
                    dismissLoadingDialog();
                    // Replaces the list in place, so the adapter built over the same list instance
                    // sees the new rows.
                    inboxHouses.clear();
                    inboxHouses.addAll((List<HouseItem>) msg.obj);
                    setupView();
                    break;
                case MSG_GET_INBOX_HOUSES_FAILED:
                    dismissLoadingDialog();
                    String err = (String) msg.obj;
                    showToast(err);
                    break;
                case MSG_GET_LEAVE_MSG_START:
                    showProgress("", "努力加载中...");
                    break;
                case MSG_GET_LEAVE_MSG_SUCCESS:
                    dismissProgress();
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    LeaveMsgBean leaveMsgBean = (LeaveMsgBean) msg.obj;
                    intent.putExtra("leaveMsgKey", leaveMsgBean);
                    intent.putExtra("house", selectedHouse);
                    startActivity(intent);
                    break;
                case MSG_GET_LEAVE_MSG_FAIL:
                    dismissProgress();
                    String desc = (String) msg.obj;
                    // A null or empty error falls back to a fixed message.
                    if (desc == null || desc.length() == 0) {
                        showToast("获取房源留言列表失败，请重试！");
                    } else {
                        showToast(desc);
                    }
                    break;
                case MSG_REFRESH_VIEW:
                    // The reload runs here in the handler, not on the Timer's thread, because the
                    // timer task only sends an empty message.
                    getInboxHouses();
                    break;
                default:
                    break;
            }
        }
    };

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.inbox_fragment, null);
        return v;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        manager = new InboxActivityManager(getActivity(), mHandler);
        // Pull to refresh and load more are turned off, so only the refresh button, onResume and
        // the timer reload the list.
        inboxList.setPullRefreshEnable(false);
        inboxList.setPullLoadEnable(false);
        inboxList.setOnItemClickListener(this);
    }

    @Override public void onResume() {
        super.onResume();
        // Fetches on every resume, even when the list is already filled.
        getInboxHouses();
        startTimerTask();
    }

    @Override public void onStop() {
        super.onStop();
        stopTimerTask();
    }

    private void startTimerTask() {
        LogUtil.e(TAG, "---------startTimerTask----------");
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override public void run() {
                    mHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
                }
            };
            // The first run comes after 2 * 60 * 1000 = 120000 ms, and later runs follow at the
            // same interval using Timer's fixed-delay scheduling.
            timer.schedule(timerTask, 2 * 60 * 1000, 2 * 60 * 1000);
        }
    }

    private void stopTimerTask() {
        LogUtil.e(TAG, "---------stopTimerTask----------");
        if (timerTask != null) {
            // A cancelled Timer cannot schedule again, so both fields are nulled, and the next
            // startTimerTask creates new ones.
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void getInboxHouses() {
        // mUser was just reloaded by BaseFragment.onResume, because super.onResume() runs before
        // this fragment's onResume calls this method.
        String token = mUser.getToken();
        String phoneNum = mUser.getPhoneNum();
        // Always requests page pageNo, which stays 1, with a page size of PAGE_SIZE (25).
        manager.getInboxHouses(token, phoneNum, 1, pageNo, AppConst.PAGE_SIZE);
    }

    @OnClick(R.id.refresh) public void refreshOnclick(View view) {
        getInboxHouses();
    }

    private void getLeaveMessages(HouseItem hi) {
        String token = mUser.getToken();
        String phoneNum = mUser.getPhoneNum();
        // The result goes to the MSG_GET_LEAVE_MSG handlers. The success handler also reads
        // selectedHouse, which should refer to this same house.
        String houseId = hi.getId();
        manager.getLeaveMsgList(token, houseId, phoneNum);
    }

    /**
     * The empty view is set so the ViewStub appears when the list has no rows. The XListView
     * loading indicators are stopped, and the same adapter is rebound.
     */
    private void setupView() {
        if (adapter == null) {
            adapter = new InboxHouseAdapter(getActivity(), inboxHouses);
        }
        inboxList.setEmptyView(emptyView);
        inboxList.stopLoadMore();
        inboxList.stopRefresh();
        inboxList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Reading through the parent's adapter relies on the list's own position mapping instead
        // of indexing inboxHouses directly.
        HouseItem hi = (HouseItem) arg0.getAdapter().getItem(position);
        selectedHouse = hi;

        Intent intent = new Intent(getActivity(), FdFkInboxActivity.class);
        intent.putExtra("house", hi);
        startActivity(intent);
    }
}
