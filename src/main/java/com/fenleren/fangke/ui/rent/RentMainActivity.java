/*
 * Entry menu of the rent flow: it seeds one HouseInfoBean with config's user name as the phone
 * number and config's token. Each of the three options then sets a rent type on that bean and
 * opens the matching info screen with it under "houseKey".
 */
package com.fenleren.fangke.ui.rent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.ui.BaseActivity;

public class RentMainActivity extends BaseActivity {
    private static final String TAG = "RentMainActivity";
    private Button backBtn;
    private View rentMainBtn1;
    private View rentMainBtn2;
    private View rentMainBtn3;
    /**
     * A single instance shared by all three options, so its rentType keeps whatever value the last
     * tapped option set.
     */
    private HouseInfoBean bean = new HouseInfoBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rent_main_layout);
        initViews();
    }

    private void initViews() {
        backBtn = (Button) findViewById(R.id.backBtn);
        rentMainBtn1 = findViewById(R.id.rentMain1);
        rentMainBtn2 = findViewById(R.id.rentMain2);
        rentMainBtn3 = findViewById(R.id.rentMain3);
        backBtn.setOnClickListener(new BtnClickListener());
        rentMainBtn1.setOnClickListener(new BtnClickListener());
        rentMainBtn2.setOnClickListener(new BtnClickListener());
        rentMainBtn3.setOnClickListener(new BtnClickListener());
        // Set once here, before any option can be tapped, so every bean passed on already carries
        // the phone number and the token.
        bean.setPhoneNum(config.getUserName());
        bean.setToken(config.getToken());
    }

    private class BtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
            case R.id.backBtn:
                finish();
                break;

            case R.id.rentMain1:
                Intent intent1 = new Intent(RentMainActivity.this,
                        RentHouseInfo1Activity.class);
                // Option one is the only path to RentHouseInfo1Activity and to rentType 1.
                bean.setRentType(1);
                // houseKey is the extra key the later rent screens read the bean from.
                intent1.putExtra("houseKey", bean);
                startActivity(intent1);
                break;

            case R.id.rentMain2:
                Intent intent2 = new Intent(RentMainActivity.this,
                        RentHouseInfo2Activity.class);
                bean.setRentType(2);
                intent2.putExtra("houseKey", bean);
                startActivity(intent2);
                break;

            // Behaves exactly like option two: same screen, rentType 2.
            case R.id.rentMain3:
                Intent intent3 = new Intent(RentMainActivity.this,
                        RentHouseInfo2Activity.class);
                bean.setRentType(2);
                intent3.putExtra("houseKey", bean);
                startActivity(intent3);
                break;

            default:
                break;
            }
        }
    }

}
