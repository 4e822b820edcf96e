/*
 * Collects room, hall and toilet counts, the number of people, the number of beds and the house
 * size for a rental listing, then forwards them to RentDetailActivity. onCreate binds the six
 * EditTexts before initData reads the intent, because prefilling writes into them. The
 * HouseInfoBean carried under "houseKey" is filled when Next is pressed and is sent on under the
 * same key. When editing, the incoming HouseDetail supplies the initial text and travels onward
 * with the fromEdit flag.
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
 * 出租房源信息填写2
 */
public class RentHouseInfo2Activity extends BaseActivity {
    private static final String TAG = "RentHouseInfo2Activity";

    private EditText roomNumTxt;
    private EditText livingNumTxt;
    private EditText washingNumTxt;
    private EditText peopleNumTxt;
    private EditText bedNumTxt;
    private EditText houseSizeTxt;

    private Button backBtn, nextStepBtn;
    /**
     * Shared with the previous and next screens through the "houseKey" extra; its six fields are
     * set here just before navigating.
     */
    private HouseInfoBean bean;
    /**
     * Set only from the intent's fromEdit extra, defaulting to false; it controls both the
     * prefilling and the forwarding of house.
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
        setContentView(R.layout.rent_house_info2_layout);
        backBtn = (Button) findViewById(R.id.backBtn);
        nextStepBtn = (Button) findViewById(R.id.nextStepBtn);

        roomNumTxt = (EditText) findViewById(R.id.roomNumTxt);
        livingNumTxt = (EditText) findViewById(R.id.livingNumTxt);
        washingNumTxt = (EditText) findViewById(R.id.washingRoomNumTxt);
        peopleNumTxt = (EditText) findViewById(R.id.peopleNumTxt);
        bedNumTxt = (EditText) findViewById(R.id.bedNumTxt);
        houseSizeTxt = (EditText) findViewById(R.id.houseSizeTxt);

        backBtn.setOnClickListener(new BtnClickListener());
        nextStepBtn.setOnClickListener(new BtnClickListener());
    }

    private void initData() {
        bean = (HouseInfoBean) getIntent().getSerializableExtra("houseKey");
        fromEdit = getIntent().getBooleanExtra("fromEdit", false);

        house = (HouseDetail) getIntent().getSerializableExtra("HouseDetail");
        // Prefilling runs only for an edit with a HouseDetail present; each numeric value is
        // joined with "" so setText receives text, and occupancy and beds are filled alongside the
        // room counts.
        if (fromEdit && house != null) {
            roomNumTxt.setText(house.getRoom() + "");
            livingNumTxt.setText(house.getHall() + "");
            washingNumTxt.setText(house.getToilet() + "");
            houseSizeTxt.setText(house.getArea());
            peopleNumTxt.setText(house.getPersonNum() + "");
            bedNumTxt.setText(house.getBeds() + "");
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
                        // Every one of the six fields must hold a whole number; for example, an
                        // empty bed count makes parseInt throw, so none of the setters below run
                        // and the bean keeps its incoming values.
                        int rooms = Integer.parseInt(roomNumTxt.getText().toString());
                        int hall = Integer.parseInt(livingNumTxt.getText().toString());
                        int toilet = Integer.parseInt(washingNumTxt.getText().toString());
                        int personNum = Integer.parseInt(peopleNumTxt.getText().toString());
                        int beds = Integer.parseInt(bedNumTxt.getText().toString());
                        int houseSize = Integer.parseInt(houseSizeTxt.getText().toString());

                        // The bean is updated only after all six parses succeed, so a partial fill
                        // never happens.
                        bean.setRoom(rooms);
                        bean.setHall(hall);
                        bean.setToilet(toilet);
                        bean.setPersonNum(personNum);
                        bean.setBed(beds);
                        bean.setHouseSize(houseSize);

                        Intent intent = new Intent(RentHouseInfo2Activity.this, RentDetailActivity.class);
                        // The HouseDetail is passed on only when editing, letting the detail
                        // screen prefill too; a new listing sends just the bean.
                        if (fromEdit) {
                            intent.putExtra("fromEdit", true);
                            intent.putExtra("HouseDetail", house);
                        }
                        intent.putExtra("houseKey", bean);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(RentHouseInfo2Activity.this, "用户填写信息异常！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
