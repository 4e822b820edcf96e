/*
 * Collects room, hall and toilet counts and the house size for a rental listing, then forwards
 * them to RentDetailActivity. onCreate binds the views before reading the intent, because initData
 * writes into the EditTexts. The HouseInfoBean arrives under "houseKey", is filled when Next is
 * pressed and is passed on under the same key. In edit mode the HouseDetail prefills the fields
 * and is forwarded along with the fromEdit flag.
 */
package com.fenleren.fangke.ui.rent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseDetail;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.ui.BaseActivity;

/**
 * 出租房源信息填写1
 */
public class RentHouseInfo1Activity extends BaseActivity {
    private static final String TAG = "RentHouseInfo1Activity";

    private EditText roomNumTxt;
    private EditText livingNumTxt;
    private EditText washingNumTxt;
    private EditText houseSizeTxt;

    private Button backBtn, nextStepBtn;
    /**
     * Received from the previous screen under "houseKey"; the four values are written into it here
     * and it is sent onward, so the next screen sees them set.
     */
    private HouseInfoBean bean;
    /**
     * True only when the caller passed fromEdit; it decides both prefilling and whether house is
     * forwarded.
     */
    private boolean fromEdit = false;
    private HouseDetail house;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        setContentView(R.layout.rent_house_info1_layout);
        backBtn = (Button) findViewById(R.id.backBtn);
        nextStepBtn = (Button) findViewById(R.id.nextStepBtn);

        roomNumTxt = (EditText) findViewById(R.id.roomNumTxt);
        livingNumTxt = (EditText) findViewById(R.id.livingNumTxt);
        washingNumTxt = (EditText) findViewById(R.id.washingRoomNumTxt);
        houseSizeTxt = (EditText) findViewById(R.id.houseSizeTxt);

        backBtn.setOnClickListener(new BtnClickListener());
        nextStepBtn.setOnClickListener(new BtnClickListener());
    }

    private void initData() {
        bean = (HouseInfoBean) getIntent().getSerializableExtra("houseKey");
        fromEdit = getIntent().getBooleanExtra("fromEdit", false);
        house = (HouseDetail) getIntent().getSerializableExtra("HouseDetail");
        // Fields are prefilled only for an edit that has a HouseDetail, so a new listing starts
        // empty; appending "" turns each count into a string for setText.
        if (fromEdit && house != null) {
            roomNumTxt.setText(house.getRoom() + "");
            livingNumTxt.setText(house.getHall() + "");
            washingNumTxt.setText(house.getToilet() + "");
            houseSizeTxt.setText(house.getArea());
        }
    }

    private class BtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backBtn:
                    finish();
                    break;
                case R.id.nextStepBtn:
                    try {
                        // All four fields must parse as whole numbers; an empty field or one such
                        // as "3.5" throws NumberFormatException before any setter runs, so the
                        // bean is left unchanged.
                        int rooms = Integer.parseInt(roomNumTxt.getText().toString());
                        int hall = Integer.parseInt(livingNumTxt.getText().toString());
                        int toilet = Integer.parseInt(washingNumTxt.getText().toString());
                        int houseSize = Integer.parseInt(houseSizeTxt.getText().toString());

                        bean.setRoom(rooms);
                        bean.setHall(hall);
                        bean.setToilet(toilet);
                        bean.setHouseSize(houseSize);

                        Intent intent = new Intent(RentHouseInfo1Activity.this, RentDetailActivity.class);
                        // The HouseDetail is forwarded only in edit mode, so the detail screen can
                        // prefill its own fields as well.
                        if (fromEdit) {
                            intent.putExtra("fromEdit", true);
                            intent.putExtra("HouseDetail", house);
                        }
                        intent.putExtra("houseKey", bean);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(RentHouseInfo1Activity.this, "用户填写信息异常！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
