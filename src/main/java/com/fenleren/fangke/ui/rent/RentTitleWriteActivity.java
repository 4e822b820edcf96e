/*
 * Edits the listing title of the HouseInfoBean passed under "houseKey" and returns the bean with
 * RESULT_OK. Outside edit mode, an existing title is prefilled, while a missing one brings up the
 * hint dialog instead. The tip icon reopens that dialog at any time.
 */
package com.fenleren.fangke.ui.rent;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseDetail;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.ui.dialog.NewDialogUtil;

/**
 * 发布房源界面房源标题编辑
 */
public class RentTitleWriteActivity extends BaseActivity {
	private static final String TAG = "RentTitleWriteActivity";

	private RelativeLayout backBtn;
	private Button confirmBtn;
	private EditText editText;
	private HouseInfoBean bean;
	private boolean fromEdit = false;
	private HouseDetail house;
	private ImageView tipImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initData();
	}

	private void initViews() {
		setContentView(R.layout.rent_title_info);
		backBtn = (RelativeLayout) findViewById(R.id.backBtn);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		editText = (EditText) findViewById(R.id.editText);
		tipImage = (ImageView) findViewById(R.id.tipImage);
		backBtn.setOnClickListener(new BtnClickListener());
		confirmBtn.setOnClickListener(new BtnClickListener());
		tipImage.setOnClickListener(new BtnClickListener());
	}

	private void initData()
	{
		bean = (HouseInfoBean) getIntent().getSerializableExtra("houseKey");
		fromEdit = getIntent().getBooleanExtra("fromEdit", false);
		house = (HouseDetail) getIntent().getSerializableExtra("HouseDetail");
		
		// In edit mode the stored title goes straight into the field, and no hint dialog is shown
		// even if the title is empty.
		if (fromEdit) {
			editText.setText(bean.getTitle());
		} else {
			String title = bean.getTitle();
			// The hint appears only when the title is null or has length 0; for example, a title
			// of "x" is prefilled and no dialog opens.
			if (title == null || (title != null && title.length() == 0)) {
				Dialog dialog = NewDialogUtil.getRentTitleDialog(this);
				dialog.show();
			} else {
				editText.setText(title);
			}
		}
	}

	private class BtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			// Back and confirm share one path: both save the title and return the bean, and
			// neither leaves the screen while the field is empty.
			case R.id.backBtn:
			case R.id.confirmBtn:
				String title = editText.getText().toString();
				if (title.length() == 0) {
					Toast.makeText(RentTitleWriteActivity.this, "请先填写标题！", Toast.LENGTH_SHORT).show();
					return;
				}
				bean.setTitle(title);
				Intent intent = new Intent();
				intent.putExtra("houseKey", bean);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.tipImage:
				Dialog dialog = NewDialogUtil.getRentTitleDialog(RentTitleWriteActivity.this);
				dialog.show();
				break;
			default:
				break;
			}
		}
	}
}
