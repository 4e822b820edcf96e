/*
 * Edit screen for one house, started with a HouseItem extra. It fetches the full detail and offers
 * edit, on/off toggle and delete. Results come as Message events from EventBus and are handled on
 * the main thread in onEventMainThread. The screen registers in initData and unregisters in
 * onDestroy. The on/off value lives in mHouseItem, changes only after the server confirms, and
 * setupView draws the button from it. Editing is possible only once the detail has arrived in
 * mHouse.
 */
package com.fenleren.fangke.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseDetail;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.biz.HouseEditActivityManager;
import com.fenleren.fangke.consts.RentTypeConst;
import com.fenleren.fangke.ui.dialog.IUserSelectInterface;
import com.fenleren.fangke.ui.dialog.NewDialogUtil;
import com.fenleren.fangke.ui.rent.RentHouseInfo1Activity;
import com.fenleren.fangke.ui.rent.RentHouseInfo2Activity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.house_edit)
public class HouseEditActivity extends BaseActivity{

    private HouseDetail mHouse;
    private HouseEditActivityManager manager;
    private HouseItem mHouseItem;
    /**
     * Carries phone number, token and rent type to the edit form. The form receives it together
     * with mHouse.
     */
    private HouseInfoBean bean = new HouseInfoBean();

    @ViewInject(R.id.onoffBtn)
    private View onoffView;
    @ViewInject(R.id.deleteBtn)
    private View deleteBtn;

    /**
     * Every Message posted on the default EventBus while this screen is registered reaches
     * onEventMainThread, so these what values tell this screen's results apart.
     */
    public static final int MSG_GET_HOUSE_START = 384;
    public static final int MSG_GET_HOUSE_SUSSESS = 385;
    public static final int MSG_GET_HOUSE_FAIL = 386;
    public static final int MSG_DELETE_HOUSE_START = 387;
    public static final int MSG_DELETE_HOUSE_SUCCESS = 388;
    public static final int MSG_DELETE_HOUSE_FAILED = 389;
    public static final int MSG_SET_ONOFF_START = 390;
    public static final int MSG_SET_ONOFF_SUCCESS = 391;
    public static final int MSG_SET_ONOFF_FAILED = 392;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        // The HouseItem extra is required. Without it, the getId call below throws a
        // NullPointerException.
        mHouseItem = (HouseItem) getIntent().getSerializableExtra("HouseItem");
        manager = new HouseEditActivityManager(this);
        bean.setPhoneNum(config.getUserName());
        bean.setToken(config.getToken());
        // The button is first drawn from mHouseItem only when this request succeeds.
        getHouseDetail(mHouseItem.getId());
    }

    private void setupView() {
        int onoff = mHouseItem.getOnOff();
        // The drawable shows the value a tap would set. For example, onOff 1 shows the off
        // drawable, and a tap then sends 0.
        if(1 == onoff){
            onoffView.setBackgroundResource(R.drawable.off);
        }else{
            onoffView.setBackgroundResource(R.drawable.on);
        }
    }

    private void getHouseDetail(String houseId) {
        manager.getHouseDetail(mUser.getPhoneNum(), houseId);
    }

    public void deleteHouse() {
        manager.deleteHouse(mUser.getToken(), mHouseItem.getId());
    }

    public void onoffHouse() {
        int onoff = mHouseItem.getOnOff();
        if (1 == onoff)
            onoff = 0;
        else
            onoff = 1;
        // Sends the flipped value: 1 becomes 0, anything else becomes 1. The id is the item's, so
        // this works before the detail has loaded or when it failed.
        manager.onoffHouse(mUser.getToken(), mHouseItem.getId(), onoff);
    }

    public void onEventMainThread(Message msg) {
        // Runs for every message. A start message then opens a new dialog, and any result leaves
        // the dialog closed.
        dismissLoadingDialog();
        switch (msg.what) {
            case MSG_GET_HOUSE_START:
            case MSG_DELETE_HOUSE_START:
            case MSG_SET_ONOFF_START:
                showLoadingDialog("奋力加载中...");
                break;
            case MSG_GET_HOUSE_SUSSESS:
                mHouse = (HouseDetail) msg.obj;
                // Copies the id from the item, because the edit form reads it from mHouse.
                mHouse.setId(mHouseItem.getId());
                setupView();
                break;
            case MSG_GET_HOUSE_FAIL:
                showToast((String) msg.obj);
                break;
            case MSG_DELETE_HOUSE_SUCCESS:
                // Returns RESULT_OK to the screen that started this one, then closes.
                setResult(RESULT_OK);
                finish();
                break;
            case MSG_DELETE_HOUSE_FAILED:
                showToast((String) msg.obj);
                // Restores the delete button drawable that the tap had changed.
                deleteBtn.setBackgroundResource(R.drawable.on);
                break;
            case MSG_SET_ONOFF_SUCCESS:
                // Flips the local value only after success, so a failed toggle leaves both
                // mHouseItem and the button unchanged.
                int onoff = mHouseItem.getOnOff();
                if (1 == onoff)
                    mHouseItem.setOnOff(0);
                else
                    mHouseItem.setOnOff(1);
                setupView();
                break;
            case MSG_SET_ONOFF_FAILED:
                showToast((String) msg.obj);
                break;
        }
    }

    @OnClick(R.id.back)
    public void backOnclick(View v){
        // Back also returns RESULT_OK, so the caller gets the same result whether or not anything
        // changed.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.editBtn)
    public void editOnclick(View v){
        // The edit form is filled from the detail, so there is nothing to edit until it has loaded.
        if(mHouse == null) return;
        Intent intent = new Intent();
        intent.putExtra("fromEdit", true);
        // An entire-rent house opens the first form. Any other rent type opens the second form
        // with the flat rent type.
        if(mHouse.getRentType() == HouseItem.RENT_TYPE_ENTIRE){
            intent.setClass(HouseEditActivity.this, RentHouseInfo1Activity.class);
            bean.setRentType(HouseItem.RENT_TYPE_ENTIRE);
        }else{
            intent.setClass(HouseEditActivity.this, RentHouseInfo2Activity.class);
            bean.setRentType(RentTypeConst.RENT_TYPE_FLAT);
        }
        intent.putExtra("houseKey", bean);
        intent.putExtra("HouseDetail", mHouse);
        startActivity(intent);
    }

    @OnClick(R.id.onoffBtn)
    public void onoffOnclick(View v){
        onoffHouse();
    }

    @OnClick(R.id.deleteBtn)
    public void deleteOnclick(View v){
        // The delete button keeps this drawable until the user cancels or the delete fails. A
        // successful delete closes the screen.
        deleteBtn.setBackgroundResource(R.drawable.off);
        Dialog dialog = NewDialogUtil.getDeleteConfirmDialog(this, new IUserSelectInterface() {
            @Override
            public void setSelectValue(int selectValue) {
                switch (selectValue) {
                    case R.id.ok:
                        deleteHouse();
                        break;
                    case R.id.cancel:
                        deleteBtn.setBackgroundResource(R.drawable.on);
                        break;
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so that the bus no longer delivers messages to this finished screen.
        EventBus.getDefault().unregister(this);
    }
}
