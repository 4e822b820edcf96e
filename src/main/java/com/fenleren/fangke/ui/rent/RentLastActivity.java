/*
 * Final step of the rent flow: tapping next hands the HouseInfoBean received as "houseKey" to
 * RentDetailActivityManager for publishing, and mHandler, which is given to that manager, reacts
 * to the result messages. A success message carries the new house id in msg.obj and leads to the
 * house detail screen. Error and failure messages only dismiss the progress dialog and show a
 * toast. Back simply finishes, while the preview button and the banner have listeners whose ids
 * fall through to the default case.
 */
package com.fenleren.fangke.ui.rent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.biz.RentDetailActivityManager;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.ui.HouseDetailActivity;
import com.fenleren.fangke.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class RentLastActivity extends BaseActivity {
    private static final String TAG = "RentLastActivity";
    private Button backBtn;
    private Button previewBtn;
    private Button nextBtn;
    private ImageView banner;
    private ToastUtil toastUtil;
    private RentDetailActivityManager manager;
    private HouseInfoBean bean;

    /**
     * Message what codes handled by mHandler; each one closes the progress dialog before showing
     * its toast.
     */
    public static final int MSG_RELEASE_HOUSE_SUCCESS = 10;
    public static final int MSG_RELEASE_HOUSE_ERROR = 11;
    public static final int MSG_RELEASE_HOUSE_FAIL = 12;

    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so it is bound to the main looper and handleMessage runs on the UI thread even when
     * messages are sent from another thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_RELEASE_HOUSE_SUCCESS:
                dismissProgress();
                toastUtil.showToast("发布出租信息成功！");
                goToHouseDetail((String) msg.obj);
                break;

            case MSG_RELEASE_HOUSE_ERROR:
                dismissProgress();
                toastUtil.showToast("发布出租信息异常！");
                break;

            case MSG_RELEASE_HOUSE_FAIL:
                dismissProgress();
                toastUtil.showToast("发布出租信息失败！");
                break;

            // This code only opens the loading dialog; one of the three result codes is what
            // closes it again.
            case 4097:
                showProgress("", R.string.loading);
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rent_last);
        initViews();
        toastUtil = new ToastUtil(this);
        manager = new RentDetailActivityManager(this, mHandler);
        // Read after the manager is built; publishHouseInfo sends whatever this bean holds at the
        // moment next is tapped.
        bean = (HouseInfoBean) getIntent().getSerializableExtra("houseKey");
    }

    private void initViews() {
        backBtn = (Button) findViewById(R.id.backBtn);
        previewBtn = (Button) findViewById(R.id.previewBtn);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        banner = (ImageView) findViewById(R.id.banner);
        backBtn.setOnClickListener(new BtnClickListener());
        previewBtn.setOnClickListener(new BtnClickListener());
        nextBtn.setOnClickListener(new BtnClickListener());
        banner.setOnClickListener(new BtnClickListener());
    }

    private class BtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
            case R.id.backBtn:
                finish();
                break;

            case R.id.nextBtn:
                manager.publishHouseInfo(bean);
                break;

            default:
                break;
            }
        }
    }

    // 定义房屋图片
    private String getPhotoData(Bitmap bitmap) {
        // A null bitmap leaves the stream empty, so the result is an empty string. PNG is
        // lossless, so the quality argument 40 does not change the output.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 40, bos);
        }
        byte[] bytes = bos.toByteArray();
        String photoData = Base64.encodeToString(bytes, Base64.NO_WRAP);
        return photoData;
    }

    // 定义房屋图片集合
    private List<String> setPhotos(List<String> photos) {
        // Decodes the same drawable three times and appends each Base64 PNG, so the list grows by
        // three identical entries per call.
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.rent_detail_banner);
            String photoData = getPhotoData(bitmap);
            photos.add(photoData);
        }
        return photos;
    }

    // 定义房屋可联系时间集合
    private List<String> setContactTime(List<String> contactTime) {
        // Adds three fixed time ranges to the given list and returns that same list.
        String time1 = "7:00 - 9:00";
        String time2 = "9:00 - 15:00";
        String time3 = "15:00 - 21:00";
        contactTime.add(time1);
        contactTime.add(time2);
        contactTime.add(time3);
        return contactTime;
    }

    private void goToHouseDetail(String houseId) {
        Intent intent = new Intent();
        // CLEAR_TASK together with NEW_TASK empties the current task first, so the rent flow
        // screens are gone and back from the detail screen does not return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        HouseItem hi = new HouseItem();
        // The detail screen gets the id of the house just published, as the manager posts it.
        hi.setId(houseId);
        intent.putExtra("house", hi);
        intent.setClass(this, HouseDetailActivity.class);
        startActivity(intent);
    }

}
