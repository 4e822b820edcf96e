/*
 * Lets the user set the rent amount and rent category for the HouseInfoBean received under the
 * "houseKey" extra, and returns the updated bean with RESULT_OK when the back button is pressed.
 * On creation it asks RentMoneyActivityManager for the category list. The reply arrives as a
 * message on mHandler, which fills two parallel id/name arrays and refreshes the fields from the
 * bean. The category picker reads those arrays, so until a success message arrives, tapping the
 * category field only shows a toast.
 */
package com.fenleren.fangke.ui.rent;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseDetail;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.bean.RentCategoryBean;
import com.fenleren.fangke.biz.RentMoneyActivityManager;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.ui.dialog.IUserSelectInterface;
import com.fenleren.fangke.ui.dialog.ListDialog;
import com.fenleren.fangke.ui.dialog.NewDialogUtil;
import com.fenleren.fangke.util.ToastUtil;
import com.fenleren.fangke.util.Utils;

import java.util.List;

/**
 * 发布房源界面添加租金
 */
public class RentMoneyActivity extends BaseActivity implements IUserSelectInterface{

	private static final String TAG = "RentMoneyActivity";
	private RelativeLayout backBtn;
	private TextView rentTypeTxt;
	private EditText rentMoneyTxt;
	private HouseInfoBean bean;
	private boolean fromEdit = false;
	private HouseDetail house;
	private ImageView tipImage;
	private ToastUtil toastUtil;
	/**
	 * Both start as the bean's values in initData and change only when a category is picked in the
	 * dialog, so leaving without a pick writes the original values back.
	 */
	private String rentCategoryStr;
	private int rentCategory;
	private String[] rentCategoryIds;
	private String[] rentCategoryNames;

	// Manager
	private RentMoneyActivityManager manager;
	public static final int MSG_GET_RENT_CATEGORY_SUCCESS = 10;
	public static final int MSG_GET_RENT_CATEGORY_FAIL = 11;
	public static final int MSG_GET_RENT_CATEGORY_ERROR = 12;
	
	/**
	 * Created with the no-argument constructor, so it binds to the looper of the thread that
	 * builds the activity, and handleMessage runs there, where updating views is allowed.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
			case MSG_GET_RENT_CATEGORY_SUCCESS:
			{
				dismissProgress();
				// msg.obj must be a List<RentCategoryBean>; an empty list yields zero-length
				// arrays, so the picker opens with no items rather than showing the failure toast.
				List<RentCategoryBean> beans = (List<RentCategoryBean>)(msg.obj);
				int count = beans.size();
				// Two index-aligned arrays: rentCategoryIds[i] is the id for rentCategoryNames[i].
				// The picker relies on that alignment.
				rentCategoryIds = new String[count];
				rentCategoryNames = new String[count];
				for (int i=0;i<count;i++)
				{
					RentCategoryBean bean = beans.get(i);
					String name = bean.getName();
					String id = bean.getId();
					rentCategoryIds[i] = id;
					rentCategoryNames[i] = name;
				}
				// Refills the text fields from the bean, not from the new category list.
				refreshView();
				break;
			}
			case MSG_GET_RENT_CATEGORY_FAIL:
			{
				dismissProgress();
				toastUtil.showToast("获取租金方式失败！");
				break;
			}
			case MSG_GET_RENT_CATEGORY_ERROR:
			{
				dismissProgress();
				toastUtil.showToast("获取租金方式异常！");
				break;
			}
			// show the loading progress
			case 4097:
				showProgress("", R.string.loading);
				break;
		   }
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must exist before initData runs, because initData may call refreshView and set
		// their text.
		initViews();
		initData();
	}

	private void initData() {
		bean = (HouseInfoBean) getIntent().getSerializableExtra("houseKey");
		rentCategory = bean.getRent_category();
		rentCategoryStr = bean.getRentCategoryStr();
		toastUtil = new ToastUtil(this);
		fromEdit = getIntent().getBooleanExtra("fromEdit", false);
		house = (HouseDetail) getIntent().getSerializableExtra("HouseDetail");
		
		manager = new RentMoneyActivityManager(this, mHandler);
		// The request is asynchronous: the result comes back later through mHandler, so the arrays
		// are still null when initData returns.
		manager.getRentCategory(config.getToken());
		
		// When editing, the fields are filled at once; otherwise the hint dialog is shown, and the
		// fields stay empty until the category list arrives and refreshView runs.
		if (fromEdit) {
			refreshView();
		} else {
			Dialog dialog = NewDialogUtil.getRentMoneyDialog(this);
			dialog.show();
		}
	}

	private void initViews() {
		setContentView(R.layout.rent_money_layout);
		backBtn = (RelativeLayout) findViewById(R.id.backBtn);
		rentMoneyTxt = (EditText) findViewById(R.id.rentMoneyTxt);
		rentTypeTxt = (TextView) findViewById(R.id.rentTypeTxt);
		tipImage = (ImageView) findViewById(R.id.tipImage);

		backBtn.setOnClickListener(new BtnClickListener());
		rentTypeTxt.setOnClickListener(new BtnClickListener());
		tipImage.setOnClickListener(new BtnClickListener());
	}

	private void refreshView() {
		try {
			int rent = bean.getRent();
			String rentCategoryName = bean.getRentCategoryStr();
			// A rent of 0 counts as unset and shows an empty field; for example, a rent of 1500
			// shows "1500".
			rentMoneyTxt.setText(rent == 0 ? "" : rent + "");
			rentTypeTxt.setText(Utils.isNull(rentCategoryName) ? "" : rentCategoryName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private class BtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.backBtn:
				String rentMoneyStr = rentMoneyTxt.getText().toString();
				// An empty amount keeps the user on this screen; nothing is returned until a value
				// is entered.
				if (rentMoneyStr.length() == 0) {
					toastUtil.showToast("请输入租金！");
					return;
				}
				int rent = Integer.parseInt(rentMoneyStr);
				bean.setRent(rent);
				// These come from this screen's picks. With no pick they keep the bean's values.
				bean.setRent_category(rentCategory);
				bean.setRentCategoryStr(rentCategoryStr);
				Intent intent = new Intent();
				intent.putExtra("houseKey", bean);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.tipImage:
				Dialog dialog = NewDialogUtil.getRentMoneyDialog(RentMoneyActivity.this);
				dialog.show();
				break;
			case R.id.rentTypeTxt:
				if(rentCategoryNames == null)
				{
					toastUtil.showToast("获取租金方式失败！");
					return;
				}
				String rentType = rentTypeTxt.getText().toString();
				// The preselected row is the index of the name equal to the field's text, or 0
				// when the text is empty or matches no name; for example, names {"A","B"} with
				// text "B" give pos 1.
				int pos=0 ;
				if(rentType.length() > 0)
				{
					for(int i=0;i<rentCategoryNames.length;i++)
					{
						String rentTypeStr = rentCategoryNames[i];
						if(rentTypeStr.equals(rentType))
						{
							pos = i;
							break;
						}
					}
				}
				final ListDialog custDialog = new ListDialog(RentMoneyActivity.this);
				custDialog.setTitle("押金方式");
				custDialog.setSingleChoiceItems(rentCategoryNames,pos,new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						rentCategoryStr = rentCategoryNames[position];
						rentTypeTxt.setText(rentCategoryStr);
						String rentCategoryId = rentCategoryIds[position];
						// An empty id maps to category 0; any other id is parsed as an integer.
						if(rentCategoryId.length()==0)
							rentCategory=0;
						else
							rentCategory = Integer.parseInt(rentCategoryId);
						// Only the name goes into the bean right away; the numeric category
						// reaches the bean when the user leaves through the back button.
						bean.setRentCategoryStr(rentCategoryStr);
						custDialog.dismiss();
					}
				});
				custDialog.setSelection(pos);
				custDialog.show();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void setSelectValue(int selectValue) {
		
	}
}
