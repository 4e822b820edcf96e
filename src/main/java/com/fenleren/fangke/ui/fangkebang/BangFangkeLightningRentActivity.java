/*
 * Collects an address, price, time and contact number for a quick rental request and sends it
 * through LightningRentActivityManager. It also offers a button that dials a service number
 * fetched from that manager. xUtils ViewUtils.inject sets the layout from @ContentView and wires
 * the @ViewInject fields and @OnClick handlers. Manager results arrive as messages on mHandler: a
 * successful commit closes the screen, and a fetched PhoneBean is cached for the dial button.
 * Tapping the address field opens RentMapActivity, and the field is filled from the place picked
 * there.
 */
package com.fenleren.fangke.ui.fangkebang;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.bean.PhoneBean;
import com.fenleren.fangke.biz.LightningRentActivityManager;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.ui.rent.RentMapActivity;
import com.fenleren.fangke.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Description: 房客帮，闪电租房
 * 
 */
@ContentView(value = R.layout.fkb_lightning_rent)
public class BangFangkeLightningRentActivity extends BaseActivity
{
    /**
     * Request code for the map picker; onActivityResult checks only the result code, not this
     * value.
     */
    public static final int REQUET_FOR_HOUSEADDRESS = 1105;
    /**
     * Codes read from msg.what in mHandler; they must stay distinct.
     */
    public static final int MSG_COMMIT_START = 1701;
    public static final int MSG_COMMIT_SUCCESS = 1702;
    public static final int MSG_COMMIT_FAIL = 1703;
    public static final int MSG_GET_SERVICENUM_START = 1704;
    public static final int MSG_GET_SERVICENUM_SUCCESS = 1705;
    public static final int MSG_GET_SERVICENUM_FAIL = 1706;
    
    @ViewInject(R.id.backBtn)
    private View back;
    
    @ViewInject(R.id.addressTxt)
    private EditText addrEt;
    
    @ViewInject(R.id.priceTxt)
    private EditText priceEt;

    @ViewInject(R.id.timeTxt)
    private EditText timeEt;

    @ViewInject(R.id.phoneNumTxt)
    private EditText phoneEt;
    
    @ViewInject(R.id.commitBtn)
    private View commitBtn;

    @ViewInject(R.id.phoneBtn)
    private View phoneBtn;

    private LightningRentActivityManager manager;

    /**
     * Sent to the map screen under houseKey; it starts empty and is never reassigned in this
     * class.
     */
    private HouseInfoBean bean = new HouseInfoBean();
    
    /**
     * Null until the service number arrives; it decides whether getServiceNum fetches and supplies
     * the number that phoneAppt dials.
     */
    private PhoneBean phoneBean;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initData();
    }
    
    private void initData()
    {
        // Must run before any view field or click handler is used: it sets the content view from
        // @ContentView and fills the @ViewInject fields, which stay null until then.
        ViewUtils.inject(this);
        manager = new LightningRentActivityManager(this, mHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getServiceNum();
    }

    private void getServiceNum() {
        // Fetches only while nothing is cached, so after one success later resumes skip the
        // request; a failure leaves phoneBean null, so the next resume tries again.
        if(phoneBean == null){
            manager.getServiceNum();
        }
    }
    
    private void commit(){
        // Fields are checked in screen order, and the first failure shows its toast and stops;
        // only the phone number gets a format check, through Utils.isMobileNO.
        String addr = addrEt.getText().toString();
        if(Utils.isNull(addr)){
            showToast("地址不能为空！");
            return;
        }
        String price = priceEt.getText().toString();
        if(Utils.isNull(price)){
            showToast("价格不能为空！");
            return;
        }
        String time = timeEt.getText().toString();
        if(Utils.isNull(time)){
            showToast("预约时间不能为空！");
            return;
        }
        String myNum = phoneEt.getText().toString();
        if(!Utils.isMobileNO(myNum)){
            showToast("预约号码格式有误！");
            return;
        }
        String token = mUser.getToken();
        manager.commit(token, addr, price, time, myNum);
    }
    
    private void phoneAppt(){
        if(phoneBean == null){
            showToast("获取预约手机号失败，无法预约！");
        } else {
            String phone = phoneBean.getFindHousePhone();
            if(phone == null || phone.length()==0){
                showToast("预约手机号为空！");
                return;
            } else {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent dailIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                dailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dailIntent);
            }
        }
    }
    
    @OnClick(value = R.id.commitBtn)
    public void commitBtnOnclick(View view)
    {
        commit();
    }
    
    @OnClick(value = R.id.backBtn)
    public void backBtnOnclick(View view)
    {
        finish();
    }
    
    @OnClick(value = R.id.phoneBtn)
    public void phoneBtnOnclick(View view)
    {
        phoneAppt();
    }
    
    /**
     * Tapping the address field opens the map picker.
     */
    @OnClick(value = R.id.addressTxt)
    public void addressTxtOnclick(View view)
    {
        goToMap();
    }
    
    private void goToMap()
    {
        Intent intent = new Intent(this, RentMapActivity.class);
        // The houseKey extra name is the same key read back from the result in onActivityResult.
        intent.putExtra("houseKey", bean);
        startActivityForResult(intent, REQUET_FOR_HOUSEADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is read as a HouseInfoBean; city, area and street are joined with
        // no separator, so X, Y and Z show as XYZ.
        if (resultCode == RESULT_OK) {
            HouseInfoBean house = (HouseInfoBean)data.getSerializableExtra("houseKey");
            addrEt.setText(house.getCity() + house.getArea() + house.getStreet());
        }
    }
    
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message first closes any open loading dialog, so a START case shows a fresh
            // one and the SUCCESS or FAIL that follows clears it.
            dismissLoadingDialog();
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COMMIT_START:
                    showLoadingDialog("提交中...");
                    break;
                case MSG_COMMIT_SUCCESS:
                    finish();
                    break;
                case MSG_COMMIT_FAIL:
                    // Failure messages carry their error text in msg.obj as a String.
                    String commitErr = (String)msg.obj;
                    showToast(commitErr);
                    break;
                case MSG_GET_SERVICENUM_START:
                    showLoadingDialog("呼叫房客帮...");
                    break;
                case MSG_GET_SERVICENUM_SUCCESS:
                    // Enables dialing again if an earlier failure had disabled it.
                    phoneBtn.setClickable(true);
                    phoneBean = (PhoneBean)msg.obj;
                    break;
                case MSG_GET_SERVICENUM_FAIL:
                    // phoneBean stays null, so the button stays disabled until a later resume
                    // fetches the number successfully.
                    phoneBtn.setClickable(false);
                    String serviceNumErr = (String)msg.obj;
                    showToast(serviceNumErr);
                    break;
            }
        };
    };
}
