/*
 * A booking screen for a moving truck: it shows the truck handed in by the caller, lets the user
 * pick start and end addresses on a map screen, prices the trip from a driving-route search, and
 * passes the form to the manager. Map results arrive in onActivityResult and fill beanStart and
 * beanEnd. Once both have coordinates, a route search runs, and its callback sets mDis and
 * mTotalPrice, which commit later sends. mHandler takes the manager's commit messages: it shows a
 * loading dialog on start, closes the screen on success and shows the error text on failure.
 */
package com.fenleren.fangke.ui.fangkebang;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.bean.Truck;
import com.fenleren.fangke.biz.MovingActivityManager;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.ui.rent.RentMapActivity;
import com.fenleren.fangke.util.LogUtil;
import com.fenleren.fangke.util.Utils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.moving_appt)
public class BangFangkeMovingActivity extends BaseActivity {
	
	/**
	 * Request codes that tell onActivityResult which address field a map result fills.
	 */
	public static final int REQUET_FOR_STARTADDRESS = 1105;
	public static final int REQUET_FOR_ENDADDRESS = 1106;
	/**
	 * Message codes handled by mHandler while a commit is in progress.
	 */
	public static final int MSG_COMMIT_START = 1701;
	public static final int MSG_COMMIT_SUCCESS = 1702;
	public static final int MSG_COMMIT_FAIL = 1703;
	private String phoneNum;
	@ViewInject(R.id.back) private View back;
	@ViewInject(R.id.phone) private View phone;
	@ViewInject(R.id.truckIv) private ImageView truckIv;
	@ViewInject(R.id.name) private TextView nameTv;
	@ViewInject(R.id.desc) private TextView descTv;
	@ViewInject(R.id.start) private EditText startEt;
	@ViewInject(R.id.end) private EditText endEt;
	@ViewInject(R.id.commit) private View commit;
	@ViewInject(R.id.door) private EditText doorEt;
	@ViewInject(R.id.appttime) private EditText appttimeEt;
	@ViewInject(R.id.txtphone) private EditText txtphoneEt;
	@ViewInject(R.id.initPrice) private TextView initPriceTv;
	@ViewInject(R.id.rate) private TextView rateTv;
	@ViewInject(R.id.price) private TextView priceTv;
	@ViewInject(R.id.dis) private TextView disTv;
	@ViewInject(R.id.totalPrice) private TextView totalPriceTv;
	private HouseInfoBean beanStart;
	private HouseInfoBean beanEnd;
	private Truck mTruck;
	/**
	 * Maps a truck type to its picture for setView; the static block fills types 1, 2 and 3 only.
	 */
	public static final Map<Integer, Integer> TRUCKICONS = new HashMap<Integer, Integer>();
	private MovingActivityManager manager;
	private RoutePlanSearch mSearch;
	/**
	 * Route length in kilometres, rounded to 2 decimals when a driving result arrives.
	 */
	private double mDis;
	/**
	 * Price of the last priced route; it stays 0 until a route succeeds and is sent as text by
	 * commit.
	 */
	private double mTotalPrice;

	static {
		TRUCKICONS.put(3, R.drawable.truck3);
		TRUCKICONS.put(2, R.drawable.truck2);
		TRUCKICONS.put(1, R.drawable.truck);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}
	
	private void initData() {
		// Binds the layout, the @ViewInject fields and the @OnClick methods, so it must run before
		// setView touches any view.
		ViewUtils.inject(this);
		// Both extras are put by the list screen's item click; phoneNum may be null there.
		phoneNum = getIntent().getStringExtra("phoneNum");
		mTruck = (Truck)getIntent().getSerializableExtra("Truck");
		manager = new MovingActivityManager(this, mHandler);
		setView();
	}
	
	private void setView() {
		nameTv.setText(mTruck.getName());
		descTv.setText(mTruck.getDesc());
		// The icon is looked up by the truck's type, and only types 1 to 3 have an entry.
		truckIv.setBackgroundResource(TRUCKICONS.get(mTruck.getType()));
		initPriceTv.setText("起步价"+mTruck.getInitPrice()+"元");
		rateTv.setText("其后"+mTruck.getRatePerKm()+"元/公里");
	}
	
	@OnClick(R.id.back)
	public void backOnclick(View v) {
		finish();
	}
	
	@OnClick(R.id.start)
	public void startOnclick(View v) {
		goToMap(REQUET_FOR_STARTADDRESS);
	}
	
	@OnClick(R.id.end)
	public void endOnclick(View v) {
		goToMap(REQUET_FOR_ENDADDRESS);
	}
	
	@OnClick(R.id.phone)
	public void phoneOnclick(View v) {
		phoneAppt();
	}
	
	@OnClick(R.id.commit)
	public void commitOnclick(View v) {
		commit();
	}
	
	private void commit() {
		// 起点地址
		String startAddr = startEt.getText().toString();
		// 终点地址
		String endAddr = endEt.getText().toString();
		// 楼栋门牌号
		String door = doorEt.getText().toString();
		// 预约时间
		String time = appttimeEt.getText().toString();
		// 预约人手机
		String myNum = txtphoneEt.getText().toString();
		// 车Id
		String truckId = mTruck.getId();
		
		// Checks run in form order, and only the first failing one is shown. The price sent is 0.0
		// until a route result has arrived, and again after a failed route search.
		if(Utils.isNull(startAddr)) {
			showToast("请选择起点位置！");
		} else if(Utils.isNull(endAddr)) {
			showToast("请选择终点位置！");
		} else if(Utils.isNull(door)) {
			showToast("请详细填写楼栋门牌号！");
		} else if(Utils.isNull(time)) {
			showToast("请填写预约工作人员上门时间！");
		} else if(!Utils.isMobileNO(myNum)) {
			showToast("请输入正确的手机号！");
		} else {
			// The user token comes from mUser, and the price is the one computed from the last
			// route result.
			manager.commit(mUser.getToken(), startAddr, endAddr, door, time, myNum, truckId,
					mTotalPrice+"");
		}
	}
	
	private void goToMap(int reqCode) {
		Intent intent = new Intent(this, RentMapActivity.class);
		// Each map screen gets an empty HouseInfoBean under "houseKey" and returns the chosen
		// place under the same key; only the request code tells the two addresses apart.
		HouseInfoBean bean = new HouseInfoBean();
		
		intent.putExtra("houseKey", bean);
		startActivityForResult(intent, reqCode);
	}
	
	private void phoneAppt() {
		// The number comes from the list screen and is missing when that screen had not received
		// it yet.
		if(Utils.isNull(phoneNum)) {
			showToast("获取预约手机号失败，无法预约！");
		} else {
			Intent dailIntent = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + phoneNum));
			dailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(dailIntent);
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every message first dismisses any loading dialog, so a MSG_COMMIT_START shows a
			// fresh one right after.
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
				String errMsg = (String)msg.obj;
				showToast(errMsg);
				break;
				

			}
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are used, so a cancelled map screen leaves the fields and the
		// price as they were.
		if(resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUET_FOR_STARTADDRESS:
				beanStart = (HouseInfoBean)data.getSerializableExtra("houseKey");
				// City, area and street are joined with no separator, and the joined text is what
				// commit sends as the address.
				startEt.setText(beanStart.getCity()+beanStart.getArea()+beanStart.getStreet());
				break;
			case REQUET_FOR_ENDADDRESS:
				beanEnd = (HouseInfoBean)data.getSerializableExtra("houseKey");
				endEt.setText(beanEnd.getCity()+beanEnd.getArea()+beanEnd.getStreet());
				break;

			default:
				break;
			}
			// Runs after each accepted result, but it only searches once both addresses are known.
			computeDisAndPrice();
		}
	}
	
	private void computeDisAndPrice() {
		// Nothing happens until both beans exist and all four coordinate strings are non-empty.
		if(beanStart != null && beanEnd != null && !Utils.isNull(beanStart.getLatitude())
				&& !Utils.isNull(beanStart.getLongitude()) && !Utils.isNull(beanEnd.getLatitude()) 
				&& !Utils.isNull(beanEnd.getLongitude())) {
			// start
			if(mSearch == null)
			mSearch = RoutePlanSearch.newInstance();
			// Latitude and longitude are parsed from the beans' strings.
			LatLng start = new LatLng(Double.parseDouble(beanStart.getLatitude()), 
					Double.parseDouble(beanStart.getLongitude()));
			// end
			LatLng end = new LatLng(Double.parseDouble(beanEnd.getLatitude()), 
					Double.parseDouble(beanEnd.getLongitude()));
			
			PlanNode stNode = PlanNode.withLocation(start);
			PlanNode enNode = PlanNode.withLocation(end);
			
			mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
				
				@Override
				public void onGetWalkingRouteResult(WalkingRouteResult result) {
				}
				
				@Override
				public void onGetTransitRouteResult(TransitRouteResult result) {
				}
				
				@Override
				public void onGetDrivingRouteResult(DrivingRouteResult result) {
					dismissLoadingDialog();
					if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
						// The last route's price does not hold for the new addresses.
						mTotalPrice = 0;
						disTv.setText("里程数：");
						totalPriceTv.setText("总计价格：");
						showToast("抱歉！您输入的起点和终点无法规划合适的路线，请重新选择！");
						return;
					}
					if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
						// 起终点或途经点地址有岐义
						return;
					}
					if (result.error == SearchResult.ERRORNO.NO_ERROR) {
						List<DrivingRouteLine> lines = result.getRouteLines();
						int dis = getDrivingRouteLineDis(lines);
						LogUtil.e("onGetDrivingRouteResult", "dis:"+dis);
						// The metres become km rounded half-up to 2 places, e.g. 12345 m
						// gives 12.35.
						mDis = new BigDecimal(dis/1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
						// Below the truck's initial distance the flat initial price applies;
						// beyond it, each extra km costs ratePerKm, rounded half-up to 1 decimal.
						// E.g. initDistance 5, initPrice 30, rate 4 and mDis 12.35 give 30 + 4 ×
						// 7.35 = 59.4.
						if(mDis < mTruck.getInitDistance()) {
							mTotalPrice = mTruck.getInitPrice();
						} else {
							double diffDis = mDis - mTruck.getInitDistance();
							mTotalPrice = new BigDecimal(mTruck.getInitPrice() 
									+ mTruck.getRatePerKm() * diffDis).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
						}
						showToast("路线规划成功！");
						disTv.setText("里程数："+mDis+"Km");
						totalPriceTv.setText("总计价格："+mTotalPrice+"元");
					}
				}
			});
			
			mSearch.drivingSearch((new DrivingRoutePlanOption())
					.from(stNode).to(enNode));//发起驾车路线规划
			// The dialog appears once the search is sent, and the driving-result callback
			// dismisses it on success and on failure.
			showLoadingDialog("正在为您规划总里程...");
		}
	}
	
	/**
	 * The metres of the first returned route line; the others are alternatives for the same trip.
	 */
	private int getDrivingRouteLineDis(List<DrivingRouteLine> lines) {
		return lines.get(0).getDistance();
	}
	
}
