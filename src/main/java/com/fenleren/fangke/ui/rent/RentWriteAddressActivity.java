/*
 * Collects city, area, street and block for the HouseInfoBean passed under "houseKey", and returns
 * the bean with RESULT_OK when either the back or the next button is pressed.
 */
package com.fenleren.fangke.ui.rent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.ui.BaseActivity;

/**
 * 发布房源界面添加地址
 */
public class RentWriteAddressActivity extends BaseActivity {
	private static final String TAG = "RentWriteAddressActivity";
	private RelativeLayout backBtn;
	private Button nextBtn;
	private EditText cityTxt;
	private EditText areaTxt;
	private EditText streetTxt;
	private EditText nameTxt;
	private HouseInfoBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rent_write_address);
		initViews();
		// The bean is read after the views are set up; it is used only when a button is clicked.
		bean = (HouseInfoBean) getIntent().getSerializableExtra("houseKey");
	}

	private void initViews() {
		backBtn = (RelativeLayout) findViewById(R.id.backBtn);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		cityTxt = (EditText) findViewById(R.id.cityTxt);
		areaTxt = (EditText) findViewById(R.id.areaTxt);
		streetTxt = (EditText) findViewById(R.id.streetTxt);
		nameTxt = (EditText) findViewById(R.id.nameTxt);

		backBtn.setOnClickListener(new BtnClickListener());
		nextBtn.setOnClickListener(new BtnClickListener());
	}

	private class BtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			// Both buttons copy all four fields without any check, so empty fields are stored as
			// empty strings and replace whatever the bean held.
			case R.id.backBtn:
			case R.id.nextBtn:
				String city = cityTxt.getText().toString();
				String area = areaTxt.getText().toString();
				// The name field supplies the bean's block value.
				String block = nameTxt.getText().toString();
				bean.setCity(city);
				bean.setArea(area);
				bean.setStreet(streetTxt.getText().toString());
				bean.setBlock(block);
				Intent intent = new Intent();
				intent.putExtra("houseKey", bean);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}
}
