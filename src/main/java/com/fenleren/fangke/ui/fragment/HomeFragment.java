/*
 * Shows up to nine house-group image tiles on the home tab. On resume, if no groups are loaded
 * yet, it asks HomeActivityManager for page 1 with 25 items. The manager reports back through
 * mHandler with start, success and failure messages, and a success replaces houses and redraws the
 * tiles. onViewCreated must run the view injection before initData, which collects the injected
 * tiles and creates the manager that onResume uses. Tapping tile n opens HomeHousesActivity with
 * groupId n.
 */
package com.fenleren.fangke.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HomeHouseBean;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.biz.HomeActivityManager;
import com.fenleren.fangke.ui.HomeHousesActivity;
import com.fenleren.fangke.util.ImageOptionUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    private static final String TAG = "HomeActivity";

    /****
     * 获取板块房源开始
     * 获取板块房源成功
     * 获取板块房源失败
     */
    public static final int MSG_GET_GOOD_HOUSES_START = 10;
    public static final int MSG_GET_GOOD_HOUSES_SUCCESS = 11;
    public static final int MSG_GET_GOOD_HOUSES_FAILED = 12;
    /**
     * The recommended-house messages update recomHouses and the progress dialog, but never redraw
     * the tiles.
     */
    public static final int MSG_GET_RECOM_HOUSES_START = 13;
    public static final int MSG_GET_RECOM_HOUSES_SUCCESS = 14;
    public static final int MSG_GET_RECOM_HOUSES_FAILED = 15;

    @ViewInject(R.id.fang1) private ImageView fang1Iv;

    @ViewInject(R.id.fang2) private ImageView fang2Iv;

    @ViewInject(R.id.fang3) private ImageView fang3Iv;

    @ViewInject(R.id.fang4) private ImageView fang4Iv;

    @ViewInject(R.id.fang5) private ImageView fang5Iv;

    @ViewInject(R.id.fang6) private ImageView fang6Iv;

    @ViewInject(R.id.fang7) private ImageView fang7Iv;

    @ViewInject(R.id.fang8) private ImageView fang8Iv;

    @ViewInject(R.id.fang9) private ImageView fang9Iv;

    @ViewInject(R.id.fangContainer) private LinearLayout fangContainer;
    private HomeActivityManager manager;
    /**
     * Latest group list. Its size decides which tiles are shown and which taps are acted on.
     */
    private List<HomeHouseBean> houses = new ArrayList<HomeHouseBean>();
    /**
     * The order matters: index i holds tile fang(i+1), and setupView pairs it with houses.get(i).
     */
    private List<ImageView> houseViews = new ArrayList<ImageView>();
    private int mPageNo = 1;
    private int mPageSize = 25;
    private List<HouseItem> recomHouses = new ArrayList<HouseItem>();

    private android.os.Handler mHandler = new Handler() {

        // The casts assume the manager sends a List<HomeHouseBean> for good-house success, a
        // List<HouseItem> for recommended success, and a String for failures.
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_GET_GOOD_HOUSES_START:
                    showProgress("", "努力加载中...");
                    break;
                case MSG_GET_GOOD_HOUSES_SUCCESS:
                    // Clearing before addAll replaces the previous result instead of appending to
                    // it. setupView then redraws from the new list.
                    houses.clear();
                    houses.addAll((List<HomeHouseBean>) msg.obj);
                    setupView();
                    dismissProgress();
                    break;
                case MSG_GET_GOOD_HOUSES_FAILED:
                    dismissProgress();
                    showToast((String) msg.obj);
                    break;
                case MSG_GET_RECOM_HOUSES_START:
                    showProgress("", "努力加载推荐房源...");
                    break;
                case MSG_GET_RECOM_HOUSES_SUCCESS:
                    recomHouses.clear();
                    recomHouses.addAll((List<HouseItem>) msg.obj);
                    dismissProgress();
                    break;
                case MSG_GET_RECOM_HOUSES_FAILED:
                    dismissProgress();
                    showToast((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating without the container means the layout params of the XML root are not resolved
        // against a parent.
        View v = inflater.inflate(R.layout.home_fragment, null);
        return v;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @ViewInject fields and binds the @OnClick methods. It must come before
        // initData, which adds those fields to houseViews.
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        // The manager gets mHandler, and it reports request progress and results through that
        // handler.
        manager = new HomeActivityManager(getActivity(), mHandler);
        houseViews.add(fang1Iv);
        houseViews.add(fang2Iv);
        houseViews.add(fang3Iv);
        houseViews.add(fang4Iv);
        houseViews.add(fang5Iv);
        houseViews.add(fang6Iv);
        houseViews.add(fang7Iv);
        houseViews.add(fang8Iv);
        houseViews.add(fang9Iv);
    }

    /**
     * Walks all nine tiles. Tiles past the end of houses are hidden, and the rest load the group's
     * picUrl. For example, with 3 groups, tiles 0 to 2 load images and tiles 3 to 8 become GONE.
     */
    private void setupView() {
        for (int i = 0; i < houseViews.size(); i ++) {
            if (i >= houses.size()) {
                houseViews.get(i).setVisibility(View.GONE);
            } else {
                HomeHouseBean house = houses.get(i);
                DisplayImageOptions option;
                // Tiles 0 to 3 each get their own placeholder, fang1 to fang4; tiles from index 4
                // on reuse fang1.
                if (i == 0) {
                    option = ImageOptionUtil.getFixBgOption(R.drawable.fang1);
                } else if (i == 1) {
                    option = ImageOptionUtil.getFixBgOption(R.drawable.fang2);
                } else if (i == 2) {
                    option = ImageOptionUtil.getFixBgOption(R.drawable.fang3);
                } else if (i == 3) {
                    option = ImageOptionUtil.getFixBgOption(R.drawable.fang4);
                } else {
                    option = ImageOptionUtil.getFixBgOption(R.drawable.fang1);
                }
                imageLoader.displayImage(house.getPicUrl(), houseViews.get(i), option);
            }
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Fetches only while the list is empty, so coming back to the tab does not reload. After a
        // failure the list stays empty, so the next resume tries again.
        if (houses.size() == 0) {
            getGoodHouses();
        }
    }

    private void getGoodHouses() {
        // Every request restarts at page 1.
        mPageNo = 1;
        manager.getGoodHouses(mPageNo, mPageSize);
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.fang1) public void fang1Onclick(View view) {
        goToGroupHouseActivity(1);
    }

    @OnClick(R.id.fang2)
    public void fang2Onclick(View view) {
        goToGroupHouseActivity(2);
    }

    @OnClick(R.id.fang3)
    public void fang3Onclick(View view) {
        goToGroupHouseActivity(3);
    }

    @OnClick(R.id.fang4)
    public void fang4Onclick(View view) {
        goToGroupHouseActivity(4);
    }

    @OnClick(R.id.fang5)
    public void fang5Onclick(View view) {
        goToGroupHouseActivity(5);
    }

    @OnClick(R.id.fang6)
    public void fang6Onclick(View view) {
        goToGroupHouseActivity(6);
    }

    @OnClick(R.id.fang7)
    public void fang7Onclick(View view) {
        goToGroupHouseActivity(7);
    }

    @OnClick(R.id.fang8)
    public void fang8Onclick(View view) {
        goToGroupHouseActivity(8);
    }

    @OnClick(R.id.fang9)
    public void fang9Onclick(View view) {
        goToGroupHouseActivity(9);
    }

    /**
     * index is the 1-based tile number, and it is sent as groupId in string form, not as an id
     * from HomeHouseBean. For example, with 4 groups loaded, tapping fang5 checks 4 >= 5, which is
     * false, so nothing opens.
     */
    private void goToGroupHouseActivity(int index) {
        if (houses.size() >= index) {
            Intent intent = new Intent(getActivity(), HomeHousesActivity.class);
            intent.putExtra("groupId", index+"");
            startActivity(intent);
        }
    }
}
