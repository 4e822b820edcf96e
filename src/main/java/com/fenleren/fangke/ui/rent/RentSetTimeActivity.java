/*
 * Android screen for one step of publishing a rental listing: the user toggles fifteen facility
 * chips, picks up to three contact-time ranges on an hour/minute wheel dialog, and opens
 * RentInfoSetActivity to choose house descriptions. initData reads a HouseInfoBean from the
 * "houseKey" intent extra and pre-fills the description label, the time rows and the chip states
 * from it. State is shared by index: select matches selectStr, infoSelect matches infoSelectStr,
 * and timePosition is set by the click listener just before a wheel dialog opens and read later by
 * that dialog's confirm button. The back button checks facilities, then descriptions, then contact
 * times, writes them into the same bean and returns it as "houseKey" with RESULT_OK.
 */
package com.fenleren.fangke.ui.rent;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseDetail;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.ui.view.wheel.AbstractWheelTextAdapter;
import com.fenleren.fangke.ui.view.wheel.WheelView;
import com.fenleren.fangke.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布租房-设置时间、房屋设施等
 */
public class RentSetTimeActivity extends BaseActivity {
    private static final String TAG = "RentSetTimeActivity";

	private RelativeLayout backBtn;
	
	/**
	 * Start and end labels for four contact-time rows; rows 1 to 3 get click handlers that open
	 * the wheel dialog, while getContactTime reads all four rows.
	 */
	private TextView preTimeTxt1,endTimeTxt1,preTimeTxt2,endTimeTxt2,preTimeTxt3,
	endTimeTxt3,preTimeTxt4,endTimeTxt4;
	
	/**
	 * Selection flag per facility, index-aligned with selectStr and with the chip order used by
	 * refreshFacilities and the click handler.
	 */
	private boolean[] select = new boolean[15];
	/**
	 * Facility labels; these exact strings are matched against the incoming facility text and
	 * joined with "/" to build the outgoing value, so editing one changes both parsing and output.
	 */
	private String[] selectStr = new String[]{"沙发","电视","床","空调","洗衣机",
			"家具","网络","厨卫","保安","物业","衣柜","冰箱","门禁","热水器","其他"};
	
	/**
	 * Facility chips in selectStr order; sofaTxt is index 0 and otherTxt is index 14.
	 */
	private TextView sofaTxt;
	private TextView tvTxt;
	private TextView bedTxt;
	private TextView kongtiaoTxt;
	private TextView washerTxt;
	private TextView jiajuTxt;
	private TextView netTxt;
	private TextView chuweiTxt;
	private TextView safeTxt;
	private TextView wuyeTxt;
	private TextView yiguiTxt;
	private TextView bingxiangTxt;
	private TextView menjinTxt;
	private TextView heaterTxt;
	private TextView otherTxt;
	
	/**
	 * Selection flag per house description, index-aligned with infoSelectStr; it is sent to
	 * RentInfoSetActivity and replaced whole by the array that screen returns.
	 */
	private boolean[] infoSelect = new boolean[15];
	/**
	 * Description labels; initData marks infoSelect[j] true when an incoming description equals
	 * entry j exactly.
	 */
	private String[] infoSelectStr = new String[]{"房子坐北朝南","光线通透",
			"四季阳光","有露台","低层楼梯公寓","高层电梯公寓","周边安静","小区游泳池",
			"附近有运动场馆","小区停车场","无障碍措施","周边商业发达","近CBD",
			"近地铁站","步行5分钟至公交车站"};
	
	/**
	 * Shows the chosen descriptions joined with "/" and opens the description picker when tapped.
	 */
	private TextView houseInfoSetTxt;
	
	/**
	 * Currently chosen descriptions; the back button refuses to finish while this is null or
	 * empty.
	 */
	private String[] houseDesc;
	
	/**
	 * Bean received from the caller; this screen mutates it in place and hands the same object
	 * back as the result.
	 */
	private HouseInfoBean bean;

	/**
	 * Entries from R.array.times, which setTimeString splits on "-" into a start and an end part.
	 */
	private String[] times;

	/**
	 * Flags for which of the three times entries are chosen; setTimeString fills rows in order
	 * from the true entries.
	 */
	boolean[] timeCheckedItems = new boolean[3];

	// 当前正在设置的时间框：偶数为开始时间，奇数为结束时间
	private int timePosition = 0;
	
	/**
	 * Read from the "fromEdit" intent extra, false when absent.
	 */
	private boolean fromEdit = false;
	
	private HouseDetail house;

	/**
	 * initViews must run before initData, because initData writes text and colors into the views
	 * that initViews looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initData();
	}

	/**
	 * Inflates the layout, caches every view and routes all clicks to BtnClickListener, which
	 * tells them apart by view id.
	 */
	private void initViews() {
		setContentView(R.layout.rent_set_time);
		
		backBtn = (RelativeLayout) findViewById(R.id.backBtn);
		
		houseInfoSetTxt = (TextView) findViewById(R.id.houseInfoSetTxt);
		
		sofaTxt = (TextView) findViewById(R.id.sohaTxt);
		tvTxt = (TextView) findViewById(R.id.tvTxt);
		bedTxt = (TextView) findViewById(R.id.bedTxt);
		kongtiaoTxt = (TextView) findViewById(R.id.kongtiaoTxt);
		washerTxt = (TextView) findViewById(R.id.washerTxt);
		jiajuTxt = (TextView) findViewById(R.id.jiajuTxt);
		netTxt = (TextView) findViewById(R.id.netTxt);
		chuweiTxt = (TextView) findViewById(R.id.chuweiTxt);
		safeTxt = (TextView) findViewById(R.id.safeTxt);
		wuyeTxt = (TextView) findViewById(R.id.wuyeTxt);
		yiguiTxt = (TextView) findViewById(R.id.yiguiTxt);
		bingxiangTxt = (TextView) findViewById(R.id.bingxiangTxt);
		menjinTxt = (TextView) findViewById(R.id.menjinTxt);
		heaterTxt = (TextView) findViewById(R.id.heaterTxt);
		otherTxt = (TextView) findViewById(R.id.otherTxt);
		
		preTimeTxt1 = (TextView) findViewById(R.id.preTimeTxt1);
		endTimeTxt1 = (TextView) findViewById(R.id.endTimeTxt1);
		preTimeTxt2 = (TextView) findViewById(R.id.preTimeTxt2);
		endTimeTxt2 = (TextView) findViewById(R.id.endTimeTxt2);
		preTimeTxt3 = (TextView) findViewById(R.id.preTimeTxt3);
		endTimeTxt3 = (TextView) findViewById(R.id.endTimeTxt3);
		preTimeTxt4 = (TextView) findViewById(R.id.preTimeTxt4);
		endTimeTxt4 = (TextView) findViewById(R.id.endTimeTxt4);
		
		// Each view gets its own listener instance; the listener holds no state, so sharing one
		// would behave the same.
		backBtn.setOnClickListener(new BtnClickListener());
		houseInfoSetTxt.setOnClickListener(new BtnClickListener());
		sofaTxt.setOnClickListener(new BtnClickListener());
		tvTxt.setOnClickListener(new BtnClickListener());
		bedTxt.setOnClickListener(new BtnClickListener());
		kongtiaoTxt.setOnClickListener(new BtnClickListener());
		washerTxt.setOnClickListener(new BtnClickListener());
		jiajuTxt.setOnClickListener(new BtnClickListener());
		netTxt.setOnClickListener(new BtnClickListener());
		chuweiTxt.setOnClickListener(new BtnClickListener());
		safeTxt.setOnClickListener(new BtnClickListener());
		wuyeTxt.setOnClickListener(new BtnClickListener());
		yiguiTxt.setOnClickListener(new BtnClickListener());
		bingxiangTxt.setOnClickListener(new BtnClickListener());
		menjinTxt.setOnClickListener(new BtnClickListener());
		heaterTxt.setOnClickListener(new BtnClickListener());
		otherTxt.setOnClickListener(new BtnClickListener());
		preTimeTxt1.setOnClickListener(new BtnClickListener());
		endTimeTxt1.setOnClickListener(new BtnClickListener());
		preTimeTxt2.setOnClickListener(new BtnClickListener());
		endTimeTxt2.setOnClickListener(new BtnClickListener());
		preTimeTxt3.setOnClickListener(new BtnClickListener());
		endTimeTxt3.setOnClickListener(new BtnClickListener());
	}

	/**
	 * Pre-fills the screen from the incoming bean: description label and infoSelect flags, then
	 * time rows, then facility flags and chip colors.
	 */
	private void initData() {
		// The caller passes the listing under the "houseKey" extra; the back button later returns
		// it under the same key.
		bean = (HouseInfoBean) getIntent().getSerializableExtra("houseKey");
		
		times = getResources().getStringArray(R.array.times);
		
		
		fromEdit = getIntent().getBooleanExtra("fromEdit", false);
		house = (HouseDetail) getIntent().getSerializableExtra("HouseDetail");
		
		// Every step below sits in one try, so the first exception (for example a null bean or a
		// null field) stops the remaining pre-fill; the views keep their layout defaults and the
		// trace is printed.
		try {
			houseDesc = bean.getHouseDesc();
			List<String> contactTimeRecords;
			if (fromEdit) {
				contactTimeRecords = bean.getContactTime();
			} else {
				contactTimeRecords = bean.getContactTime();
			}
			
			String housingFacility = bean.getHousingFacilities();
			
			// Each description is appended with a trailing "/" and also flagged in infoSelect when
			// it equals one of the known labels; unknown texts still appear in the label.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < houseDesc.length; i++) {
				String desc = houseDesc[i];
				sb.append(desc).append("/");
				for (int j = 0; j < infoSelectStr.length; j++) {
					String string = infoSelectStr[j];
					if (string.equals(desc)) {
						infoSelect[j] = true;
					}
				}
			}
			String info = sb.toString();
			// Drops the final "/": {"光线通透","近CBD"} builds "光线通透/近CBD/" and ends as "光线通透/近CBD".
			info = info.substring(0, info.length() - 1);
			houseInfoSetTxt.setText(info);
			
			// Record i fills row i+1; only the first three records are shown. "9:00 - 18:00"
			// splits on "-" and trims to "9:00" and "18:00", the reverse of the format
			// getContactTime writes.
			for (int i = 0; i < contactTimeRecords.size(); i++) {
				String time = contactTimeRecords.get(i);
				String[] split = time.split("-");
				if (i == 0) {
					preTimeTxt1.setText(split[0].trim());
					endTimeTxt1.setText(split[1].trim());
				} else if (i == 1) {
					preTimeTxt2.setText(split[0].trim());
					endTimeTxt2.setText(split[1].trim());
				} else if (i == 2) {
					preTimeTxt3.setText(split[0].trim());
					endTimeTxt3.setText(split[1].trim());
				}
			}
			
			// Facility text is "/"-separated; each part that equals a selectStr entry sets that
			// flag, unknown parts are ignored and repeated parts just set the same flag again.
			String[] split = housingFacility.split("/");
			for (int i = 0; i < split.length; i++) {
				String s = split[i];
				for (int j = 0; j < selectStr.length; j++) {
					String string = selectStr[j];
					if (string.equals(s)) {
						select[j] = true;
					}
				}
			}
			
			// Repaints all chips from the flags just parsed, because the flags alone do not change
			// the views.
			refreshFacilities();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Paints each chip red with red text when its flag is set and black otherwise, using the same
	 * resources as the toggle handler so both paths look alike.
	 */
	private void refreshFacilities() {
		for (int i = 0; i < select.length; i++) {
			if (i == 0) {
				if (select[0]) {
					sofaTxt.setBackgroundResource(R.drawable.red_corners);
					sofaTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					sofaTxt.setBackgroundResource(R.drawable.black_corners);
					sofaTxt.setTextColor(getResources().getColor(R.color.black));
				}
			} else if (i == 1) {
				if (select[1]) {
					tvTxt.setBackgroundResource(R.drawable.red_corners);
					tvTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					tvTxt.setBackgroundResource(R.drawable.black_corners);
					tvTxt.setTextColor(getResources().getColor(R.color.black));
				}
			} else if (i == 2) {
				if (select[2]) {
					bedTxt.setBackgroundResource(R.drawable.red_corners);
					bedTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					bedTxt.setBackgroundResource(R.drawable.black_corners);
					bedTxt.setTextColor(getResources().getColor(R.color.black));
				}
			} else if (i == 3) {
				if (select[3]) {
					kongtiaoTxt.setBackgroundResource(R.drawable.red_corners);
					kongtiaoTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					kongtiaoTxt.setBackgroundResource(R.drawable.black_corners);
					kongtiaoTxt.setTextColor(getResources().getColor(R.color.black));
				}
			} else if (i == 4) {
				if (select[4]) {
					washerTxt.setBackgroundResource(R.drawable.red_corners);
					washerTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					washerTxt.setBackgroundResource(R.drawable.black_corners);
					washerTxt.setTextColor(getResources().getColor(R.color.black));
				}
			} else if (i == 5) {
				if (select[5]) {
					jiajuTxt.setBackgroundResource(R.drawable.red_corners);
					jiajuTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					jiajuTxt.setBackgroundResource(R.drawable.black_corners);
					jiajuTxt.setTextColor(getResources().getColor(R.color.black));
				}
			} else if (i == 6) {
				if (select[6]) {
					netTxt.setBackgroundResource(R.drawable.red_corners);
					netTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					netTxt.setBackgroundResource(R.drawable.black_corners);
					netTxt.setTextColor(getResources().getColor(R.color.black));
				}
			} else if (i == 7) {
				if (select[7]) {
					chuweiTxt.setBackgroundResource(R.drawable.red_corners);
					chuweiTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					chuweiTxt.setBackgroundResource(R.drawable.black_corners);
					chuweiTxt.setTextColor(getResources().getColor(R.color.black));
				}
			} else if (i == 8) {
				if (select[8]) {
					safeTxt.setBackgroundResource(R.drawable.red_corners);
					safeTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					safeTxt.setBackgroundResource(R.drawable.black_corners);
					safeTxt.setTextColor(getResources().getColor(R.color.black));
				}
			} else if (i == 9) {
				if (select[9]) {
					wuyeTxt.setBackgroundResource(R.drawable.red_corners);
					wuyeTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					wuyeTxt.setBackgroundResource(R.drawable.black_corners);
					wuyeTxt.setTextColor(getResources().getColor(R.color.black));
				}
			} else if (i == 10) {
				if (select[10]) {
					yiguiTxt.setBackgroundResource(R.drawable.red_corners);
					yiguiTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					yiguiTxt.setBackgroundResource(R.drawable.black_corners);
					yiguiTxt.setTextColor(getResources().getColor(R.color.black));
				}
			} else if (i == 11) {
				if (select[11]) {
					bingxiangTxt.setBackgroundResource(R.drawable.red_corners);
					bingxiangTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					bingxiangTxt.setBackgroundResource(R.drawable.black_corners);
					bingxiangTxt.setTextColor(getResources().getColor(R.color.black));
				}
			} else if (i == 12) {
				if (select[12]) {
					menjinTxt.setBackgroundResource(R.drawable.red_corners);
					menjinTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					menjinTxt.setBackgroundResource(R.drawable.black_corners);
					menjinTxt.setTextColor(getResources().getColor(R.color.black));
				}
			} else if (i == 13) {
				if (select[13]) {
					heaterTxt.setBackgroundResource(R.drawable.red_corners);
					heaterTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					heaterTxt.setBackgroundResource(R.drawable.black_corners);
					heaterTxt.setTextColor(getResources().getColor(R.color.black));
				}
			} else if (i == 14) {
				if (select[14]) {
					otherTxt.setBackgroundResource(R.drawable.red_corners);
					otherTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					otherTxt.setBackgroundResource(R.drawable.black_corners);
					otherTxt.setTextColor(getResources().getColor(R.color.black));
				}
			}
		}
	}
	
	/**
	 * Joins the selected labels in selectStr order, separated by "/": flags 0 and 2 set give
	 * "沙发/床". No selection gives "", which the back button treats as missing facilities.
	 */
	private String getHousingFacilities() {
		String facility = "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < select.length; i++) {
			if (select[i]) {
				sb.append(selectStr[i]).append("/");
			}
		}
		facility = sb.toString();
		// The length check keeps substring from running on an empty string, which would fail with
		// end index -1.
		if (facility.length() > 0) {
			facility = facility.substring(0, facility.length() - 1);
		}
		return facility;
	}

	/**
	 * Gathers the indexes of true entries in timeCheckedItems (at most three, matching
	 * selectPositions) and puts the matching times entries into rows 1 to 3 in that order.
	 */
	private void setTimeString() {
		int count = 0;
		int[] selectPositions = new int[3];
		for (int i = 0; i < timeCheckedItems.length; i++) {
			if (timeCheckedItems[i]) {
				selectPositions[count] = i;
				count++;
			}
		}
		
		for (int i = 0; i < count; i++) {
			int selectPosition = selectPositions[i];
			String time = times[selectPosition];
			String preTime = time.split("-")[0].trim();
			String endTime = time.split("-")[1].trim();
			if (i == 0) {
				preTimeTxt1.setText(preTime);
				endTimeTxt1.setText(endTime);
			} else if (i == 1) {
				preTimeTxt2.setText(preTime);
				endTimeTxt2.setText(endTime);
			} else if (i == 2) {
				preTimeTxt3.setText(preTime);
				endTimeTxt3.setText(endTime);
			}
		}
	}
	
	/**
	 * Builds the contact-time list from the four rows in order, as "start - end" strings that
	 * initData can split again.
	 */
	private List<String> getContactTime() {
		List<String> contactTime = new ArrayList<String>();
		
		String preTime1 = preTimeTxt1.getText().toString();
		String endTime1 = endTimeTxt1.getText().toString();
		String preTime2 = preTimeTxt2.getText().toString();
		String endTime2 = endTimeTxt2.getText().toString();
		String preTime3 = preTimeTxt3.getText().toString();
		String endTime3 = endTimeTxt3.getText().toString();
		String preTime4 = preTimeTxt4.getText().toString();
		String endTime4 = endTimeTxt4.getText().toString();
		
		// A row counts only when both its start and end labels are non-empty; a half-filled row is
		// left out without any message.
		if (preTime1.length() > 0 && endTime1.length() > 0) {
			contactTime.add(preTime1 + " - " + endTime1);
		}
		if (preTime2.length() > 0 && endTime2.length() > 0) {
			contactTime.add(preTime2 + " - " + endTime2);
		}
		if (preTime3.length() > 0 && endTime3.length() > 0) {
			contactTime.add(preTime3 + " - " + endTime3);
		}
		if (preTime4.length() > 0 && endTime4.length() > 0) {
			contactTime.add(preTime4 + " - " + endTime4);
		}
		
		return contactTime;
	}
	
	private Dialog getRentTimeDialog() {
		Dialog dialog = new Dialog(RentSetTimeActivity.this,R.style.noticeDialog);
		dialog.setContentView(R.layout.rent_time_dialog);
		return dialog;
	}
	
	/**
	 * Builds a new wheel dialog on each call; its confirm button writes into the row field chosen
	 * by timePosition, so timePosition must be set before this dialog is confirmed.
	 */
	private Dialog getRentTimeWheelDialog() {
		final Dialog dialog = new Dialog(RentSetTimeActivity.this,R.style.noticeDialog);
		dialog.setContentView(R.layout.rent_time_dialog);
		
		final WheelView hours = (WheelView) dialog.findViewById(R.id.hour);
		final WheelView mins = (WheelView) dialog.findViewById(R.id.mins);
		hours.setViewAdapter(new HourAdapter(RentSetTimeActivity.this));
		mins.setViewAdapter(new MinuteAdapter(RentSetTimeActivity.this));
		
		// Both wheels open on item 2, which reads as 9 on the hour wheel and 20 on the minute
		// wheel.
		hours.setCurrentItem(2);
		mins.setCurrentItem(2);
		
		Button  button = (Button) dialog.findViewById(R.id.confirmBtn);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The hour wheel starts at "7" (see HourAdapter), so the shown hour is index plus
				// 7: index 2 gives 9.
				int hourValue = hours.getCurrentItem() + 7;
				int minValue = mins.getCurrentItem();
				// The minute wheel holds steps of ten, so index 3 gives 30.
				minValue = minValue * 10;
				String minStr = "";
				// Only 0 is below 10, so this turns it into "00"; with hour 9 the label reads
				// "9:00" instead of "9:0".
				if (minValue < 10) {
					minStr = minValue + "0";
				} else {
					minStr = minValue + "";
				}
				
				LogUtil.e(TAG, "hour: " + hourValue + ", minute: " + minStr);
				
				// Even positions set a row's start time directly; odd positions set that row's end
				// time only after comparing it with the row's start.
				if (timePosition == 0) {
					preTimeTxt1.setText(hourValue + ":" + minStr);
				} else if (timePosition == 1) {
					// An end time needs a start in the same row; the start label is parsed as
					// "hour:minute" by splitting on ":".
					String preTime = preTimeTxt1.getText().toString();
					if (preTime.length() == 0) {
						Toast.makeText(RentSetTimeActivity.this, "您设置的时间有误，请重新设置！",Toast.LENGTH_SHORT).show();
					} else if (preTime.length() > 0) {
						String[] split = preTime.split(":");
						int preHour = Integer.parseInt(split[0]);
						int preMin = Integer.parseInt(split[1]);
						
						// An end earlier than the start is rejected with a toast and the label is
						// unchanged; an equal time is accepted. With start 9:30, end 9:20 fails
						// (30 > 20) and 10:00 passes because its hour is later.
						if (preHour > hourValue) {
							Toast.makeText(RentSetTimeActivity.this, "您设置的时间有误，请重新设置！",Toast.LENGTH_SHORT).show();
						} else if (preHour == hourValue) {
							if (preMin > minValue) {
								Toast.makeText(RentSetTimeActivity.this, "您设置的时间有误，请重新设置！",Toast.LENGTH_SHORT).show();
							} else {
								endTimeTxt1.setText(hourValue + ":" + minStr);
							}
						} else {
							endTimeTxt1.setText(hourValue + ":" + minStr);
						}
					}
				} else if (timePosition == 2) {
					preTimeTxt2.setText(hourValue + ":" + minStr);
				} else if (timePosition == 3) {
					String preTime = preTimeTxt2.getText().toString();
					if (preTime.length() == 0) {
						Toast.makeText(RentSetTimeActivity.this, "您设置的时间有误，请重新设置！",Toast.LENGTH_SHORT).show();
					} else if (preTime.length() > 0) {
						String[] split = preTime.split(":");
						int preHour = Integer.parseInt(split[0]);
						int preMin = Integer.parseInt(split[1]);
						
						if (preHour > hourValue) {
							Toast.makeText(RentSetTimeActivity.this, "您设置的时间有误，请重新设置！",Toast.LENGTH_SHORT).show();
						} else if (preHour == hourValue) {
							if (preMin > minValue) {
								Toast.makeText(RentSetTimeActivity.this, "您设置的时间有误，请重新设置！",Toast.LENGTH_SHORT).show();
							} else {
								endTimeTxt2.setText(hourValue + ":" + minStr);
							}
						} else {
							endTimeTxt2.setText(hourValue + ":" + minStr);
						}
					}
				} else if (timePosition == 4) {
					preTimeTxt3.setText(hourValue + ":" + minStr);
				} else if (timePosition == 5) {
					String preTime = preTimeTxt3.getText().toString();
					if (preTime.length() == 0) {
						Toast.makeText(RentSetTimeActivity.this, "您设置的时间有误，请重新设置！",Toast.LENGTH_SHORT).show();
					} else if (preTime.length() > 0) {
						String[] split = preTime.split(":");
						int preHour = Integer.parseInt(split[0]);
						int preMin = Integer.parseInt(split[1]);
						
						if (preHour > hourValue) {
							Toast.makeText(RentSetTimeActivity.this, "您设置的时间有误，请重新设置！",Toast.LENGTH_SHORT).show();
						} else if (preHour == hourValue) {
							if (preMin > minValue) {
								Toast.makeText(RentSetTimeActivity.this, "您设置的时间有误，请重新设置！",Toast.LENGTH_SHORT).show();
							} else {
								endTimeTxt3.setText(hourValue + ":" + minStr);
							}
						} else {
							endTimeTxt3.setText(hourValue + ":" + minStr);
						}
					}
				}
				// Runs after every branch, so the dialog also closes when the choice was rejected
				// and the user must reopen it.
				dialog.dismiss();
			}
		});
		
		return dialog;
	}
	
	/**
	 * Handles the description picker started with request code 1000; the returned descriptions and
	 * flags replace the current ones.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			houseDesc = data.getStringArrayExtra("houseDesc");
			infoSelect = data.getBooleanArrayExtra("infoSelect");
			StringBuilder sb = new StringBuilder();
			// Same "/" join and trailing-slash trim as initData: {"近地铁站"} gives "近地铁站".
			for (int i = 0; i < houseDesc.length; i++) {
				sb.append(houseDesc[i]).append("/");
			}
			String string = sb.toString();
			string = string.substring(0, string.length() - 1);
			// Stores the joined text on the bean at once; the array itself is copied to the bean
			// only when the back button passes its checks.
			bean.setHouseDescRecord(string);
			houseInfoSetTxt.setText(string);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 页面各按钮的点击处理
	 */
	private class BtnClickListener implements View.OnClickListener {

		/**
		 * Dispatches on the clicked view's id; ids with no case fall to default and do nothing.
		 */
		@Override
		public void onClick(View v) {
			final int id = v.getId();
			switch (id) {
			// Checks run in order (facilities, descriptions, contact times) and only the first
			// failure shows a toast; the screen finishes with RESULT_OK only when all three pass.
			case R.id.backBtn:
				String facilities = getHousingFacilities();
				List<String> contactTimeRecords = getContactTime();
				
				if (facilities.length() == 0) {
					Toast.makeText(RentSetTimeActivity.this, "请先选择房屋设施！",Toast.LENGTH_SHORT).show();
				} else {
					// Facilities are written to the bean before the later checks, so a later
					// failure still leaves this value on the bean.
					bean.setHousingFacilities(facilities);
					
					// The second part is always true once houseDesc is non-null, so this reduces
					// to: houseDesc is non-null and has at least one entry.
					if (houseDesc != null && (houseDesc == null || houseDesc.length != 0)) {
						bean.setHouseDesc(houseDesc);
						
						if (contactTimeRecords.size() == 0) {
							Toast.makeText(RentSetTimeActivity.this, "请先联系时间！",Toast.LENGTH_SHORT).show();
						} else {
							bean.setContactTime(contactTimeRecords);
							Intent intent = new Intent();
							intent.putExtra("houseKey", bean);
							setResult(RESULT_OK,intent);
							finish();
						}
					} else {
						Toast.makeText(RentSetTimeActivity.this, "请先选择一项房屋描述！",Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Sends the current infoSelect flags so the picker can show prior choices; the answer
			// arrives in onActivityResult with request code 1000.
			case R.id.houseInfoSetTxt:
				Intent intent = new Intent(RentSetTimeActivity.this,RentInfoSetActivity.class);
				intent.putExtra("infoSelect", infoSelect);
				startActivityForResult(intent, 1000);
				break;
			// Each facility case flips its flag and repaints only that chip, with the same colors
			// refreshFacilities uses.
			case R.id.sohaTxt:
				select[0] = !select[0];
				if (select[0]) {
					sofaTxt.setBackgroundResource(R.drawable.red_corners);
					sofaTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					sofaTxt.setBackgroundResource(R.drawable.black_corners);
					sofaTxt.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case R.id.tvTxt:
				select[1] = !select[1];
				if (select[1]) {
					tvTxt.setBackgroundResource(R.drawable.red_corners);
					tvTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					tvTxt.setBackgroundResource(R.drawable.black_corners);
					tvTxt.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case R.id.bedTxt:
				select[2] = !select[2];
				if (select[2]) {
					bedTxt.setBackgroundResource(R.drawable.red_corners);
					bedTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					bedTxt.setBackgroundResource(R.drawable.black_corners);
					bedTxt.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case R.id.kongtiaoTxt:
				select[3] = !select[3];
				if (select[3]) {
					kongtiaoTxt.setBackgroundResource(R.drawable.red_corners);
					kongtiaoTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					kongtiaoTxt.setBackgroundResource(R.drawable.black_corners);
					kongtiaoTxt.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case R.id.washerTxt:
				select[4] = !select[4];
				if (select[4]) {
					washerTxt.setBackgroundResource(R.drawable.red_corners);
					washerTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					washerTxt.setBackgroundResource(R.drawable.black_corners);
					washerTxt.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case R.id.jiajuTxt:
				select[5] = !select[5];
				if (select[5]) {
					jiajuTxt.setBackgroundResource(R.drawable.red_corners);
					jiajuTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					jiajuTxt.setBackgroundResource(R.drawable.black_corners);
					jiajuTxt.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case R.id.netTxt:
				select[6] = !select[6];
				if (select[6]) {
					netTxt.setBackgroundResource(R.drawable.red_corners);
					netTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					netTxt.setBackgroundResource(R.drawable.black_corners);
					netTxt.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case R.id.chuweiTxt:
				select[7] = !select[7];
				if (select[7]) {
					chuweiTxt.setBackgroundResource(R.drawable.red_corners);
					chuweiTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					chuweiTxt.setBackgroundResource(R.drawable.black_corners);
					chuweiTxt.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case R.id.safeTxt:
				select[8] = !select[8];
				if (select[8]) {
					safeTxt.setBackgroundResource(R.drawable.red_corners);
					safeTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					safeTxt.setBackgroundResource(R.drawable.black_corners);
					safeTxt.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case R.id.wuyeTxt:
				select[9] = !select[9];
				if (select[9]) {
					wuyeTxt.setBackgroundResource(R.drawable.red_corners);
					wuyeTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					wuyeTxt.setBackgroundResource(R.drawable.black_corners);
					wuyeTxt.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case R.id.yiguiTxt:
				select[10] = !select[10];
				if (select[10]) {
					yiguiTxt.setBackgroundResource(R.drawable.red_corners);
					yiguiTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					yiguiTxt.setBackgroundResource(R.drawable.black_corners);
					yiguiTxt.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case R.id.bingxiangTxt:
				select[11] = !select[11];
				if (select[11]) {
					bingxiangTxt.setBackgroundResource(R.drawable.red_corners);
					bingxiangTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					bingxiangTxt.setBackgroundResource(R.drawable.black_corners);
					bingxiangTxt.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case R.id.menjinTxt:
				select[12] = !select[12];
				if (select[12]) {
					menjinTxt.setBackgroundResource(R.drawable.red_corners);
					menjinTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					menjinTxt.setBackgroundResource(R.drawable.black_corners);
					menjinTxt.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case R.id.heaterTxt:
				select[13] = !select[13];
				if (select[13]) {
					heaterTxt.setBackgroundResource(R.drawable.red_corners);
					heaterTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					heaterTxt.setBackgroundResource(R.drawable.black_corners);
					heaterTxt.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			case R.id.otherTxt:
				select[14] = !select[14];
				if (select[14]) {
					otherTxt.setBackgroundResource(R.drawable.red_corners);
					otherTxt.setTextColor(getResources().getColor(R.color.red_one));
				} else {
					otherTxt.setBackgroundResource(R.drawable.black_corners);
					otherTxt.setTextColor(getResources().getColor(R.color.black));
				}
				break;
			// Each time label stores its position (start of row n is 2n-2, end is 2n-1) before
			// opening a fresh dialog, because the confirm handler reads timePosition when it is
			// clicked.
			case R.id.preTimeTxt1:
				timePosition = 0;
				Dialog dialog = getRentTimeWheelDialog();
				dialog.show();
				break;
			case R.id.endTimeTxt1:
				timePosition = 1;
				Dialog dialog1 = getRentTimeWheelDialog();
				dialog1.show();
				break;
			case R.id.preTimeTxt2:
				timePosition = 2;
				Dialog dialog2 = getRentTimeWheelDialog();
				dialog2.show();
				break;
			case R.id.endTimeTxt2:
				timePosition = 3;
				Dialog dialog3 = getRentTimeWheelDialog();
				dialog3.show();
				break;
			case R.id.preTimeTxt3:
				timePosition = 4;
				Dialog dialog4 = getRentTimeWheelDialog();
				dialog4.show();
				break;
			case R.id.endTimeTxt3:
				timePosition = 5;
				Dialog dialog5 = getRentTimeWheelDialog();
				dialog5.show();
				break;
			default:
				break;
			}
		}
	}
	
    /**
     * Hour adapter
     */
    private class HourAdapter extends AbstractWheelTextAdapter {
    	/**
    	 * Seventeen hours from 7 to 23; the confirm handler derives the hour as index + 7, so the
    	 * list must stay consecutive and start at 7.
    	 */
    	private String[] hours = new String[]{
    			"7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23"
    	};

        /**
         * Each wheel item inflates R.layout.time_layout and shows its text in the view with id
         * R.id.txt.
         */
        protected HourAdapter(Context context) {
            super(context, R.layout.time_layout, 0);
            setItemTextResource(R.id.txt);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
        
        public int getItemsCount() {
            return hours.length ;
        }
        
        @Override
        protected CharSequence getItemText(int index) {
            return hours[index];
        }
    }
    
    /**
     * Minute adapter
     */
    private class MinuteAdapter extends AbstractWheelTextAdapter {
    	/**
    	 * Six steps of ten minutes; the confirm handler derives minutes as index * 10, so these
    	 * labels must keep that spacing.
    	 */
    	private String[] minutes = new String[]{
    			"0","10","20","30","40","50"
    	};

        protected MinuteAdapter(Context context) {
            super(context, R.layout.time_layout, 0);
            setItemTextResource(R.id.txt);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
        
        public int getItemsCount() {
            return minutes.length ;
        }
        
        @Override
        protected CharSequence getItemText(int index) {
            return minutes[index];
        }
    }
}
