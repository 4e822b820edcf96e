/*
 * Shows one rental listing: its text fields, a photo pager with thumbnails, a facility icon grid,
 * up to two similar houses and a map marker, plus favorite, reminder, contact and navigation
 * actions. It fills the screen in one of two ways. When the intent's "fromRent" flag is set, it
 * builds a HouseDetail locally from the intent's HouseInfoBean and renders it at once, with no
 * request. Otherwise it asks HouseDetailActivityManager for the detail of the intent's HouseItem,
 * and the manager's replies arrive as numbered messages on mHandler, which stores the detail and
 * renders it. The fields hd (the detail on screen) and hi (the item being loaded, contacted or
 * passed on) are shared by the handler, setupView and the click handlers, so views must be
 * injected before initData and hd must be set before setupView runs.
 */
package com.fenleren.fangke.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseDetail;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.bean.LeaveMsgBean;
import com.fenleren.fangke.bean.User;
import com.fenleren.fangke.biz.HouseDetailActivityManager;
import com.fenleren.fangke.consts.AppConst;
import com.fenleren.fangke.persistence.ConfigManager;
import com.fenleren.fangke.ui.dialog.NewDialogUtil;
import com.fenleren.fangke.ui.login.LoginMainActivity;
import com.fenleren.fangke.ui.rent.RentDetailActivity;
import com.fenleren.fangke.ui.userinfo.UserInfoMainActivity;
import com.fenleren.fangke.ui.userinfo.UserMainActivity;
import com.fenleren.fangke.ui.view.ScrollRunnable;
import com.fenleren.fangke.ui.view.VerticalScrollView;
import com.fenleren.fangke.util.ImageOptionUtil;
import com.fenleren.fangke.util.LogUtil;
import com.fenleren.fangke.util.ToastUtil;
import com.fenleren.fangke.util.Utils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房源详情界面
 */
@ContentView(R.layout.house_detail)
public class HouseDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Log tag passed to LogUtil.
	 */
	private static final String TAG = "HouseDetailActivity";

	/**
	 * Intent extra key for the HouseItem, read in initData and also sent on to
	 * FkInboxDetailActivity.
	 */
	public static final String HOUSE_KEY = "house";
	/**
	 * Intent extra key under which the fetched LeaveMsgBean is passed to FkInboxDetailActivity.
	 */
	public static final String LEAVE_MSG_KEY = "leaveMsgKey";
	
	private int curPos = 0;

	@ViewInject(R.id.addr)
	private TextView mAddrTv;
	
	@ViewInject(R.id.area)
	private TextView mAreaTv;
	
	@ViewInject(R.id.avatar)
	private ImageView mAvatarIv;
	
	@ViewInject(R.id.bathroom)
	private TextView mBathroomTv;
	
	@ViewInject(R.id.beds)
	private TextView mBedsTv;//床铺
	
	@ViewInject(R.id.contact_view)
	private View mContactView;
	
	@ViewInject(R.id.datetime)
	private TextView mDateTimeTv;
	
	@ViewInject(R.id.fang2)
	private ImageView mHousePic2Iv;
	
	@ViewInject(R.id.fang3)
	private ImageView mHousePic3Iv;
	
	@ViewInject(R.id.house_pic_pager)
	private ViewPager mHousePicVp;
	
	@ViewInject(R.id.house_title)
	private TextView mHouseTitleTv;
	
	@ViewInject(R.id.houseDesc)
	private TextView mHouseDescTv;
	
	@ViewInject(R.id.housetype)
	private TextView mHousetypeTv;
	
	@ViewInject(R.id.innerLinearLayout)
	private LinearLayout mInnerLL;
	
	@ViewInject(R.id.kitchen)
	private TextView mKitchenTv;
	
	@ViewInject(R.id.livein)
	private TextView mLiveinTv;//入住
	
	@ViewInject(R.id.more_view)
	private View mMoreView;
	
	@ViewInject(R.id.owner_name)
	private TextView mOwnerTv;
	
	@ViewInject(R.id.readmore)
	private View mReadmoreView;
	
	@ViewInject(R.id.rent)
	private TextView mRentTv;
	
	@ViewInject(R.id.house_renttype)
	private TextView mRentTypeTv;
	
	@ViewInject(R.id.renttype)
	private TextView mRenttypeTv;//出租类型
	
	@ViewInject(R.id.scrollview)
	private VerticalScrollView mScroll;
	
	@ViewInject(R.id.similar1_area)
	private TextView mSim1AreaTv;
	
	@ViewInject(R.id.similar1_rent)
	private TextView mSim1RentTv;
	
	@ViewInject(R.id.similar1_renttype)
	private TextView mSim1RenttypeTv;
	
	@ViewInject(R.id.similar1_title)
	private TextView mSim1TitleTv;
	
	@ViewInject(R.id.similar2_area)
	private TextView mSim2AreaTv;
	
	@ViewInject(R.id.similar2_rent)
	private TextView mSim2RentTv;
	
	@ViewInject(R.id.similar2_renttype)
	private TextView mSim2RenttypeTv;
	
	@ViewInject(R.id.similar2_title)
	private TextView mSim2TitleTv;
	
	@ViewInject(R.id.similar1_pic)
	private ImageView mSimilar1Pic;
	
	@ViewInject(R.id.similar2_pic)
	private ImageView mSimilar2Pic;
	/**相似的第一个房源*/
	@ViewInject(R.id.similar1)
	private View mSimilarView1;
	@ViewInject(R.id.similar2)
	private View mSimilarView2;
	
	@ViewInject(R.id.title)
	private TextView mTitleTv;
	
	private ViewPagerAdapter mPagerAdapter;
	
	/**
	 * Holds the two thumbnail views in the order initView adds them: the second and third
	 * pictures.
	 */
	private List<ImageView> housePicIvList = new ArrayList<ImageView>();
	private List<TextView> houseDescTvList = new ArrayList<TextView>();
	
	/**
	 * Set by initViewPager from hd and read by setImageView, so initViewPager must run first in
	 * setupView.
	 */
	private List<String> photo_urls;
	/**
	 * One inflated page per photo URL, in the same order as photo_urls, so page index and URL
	 * index match.
	 */
	private List<View> pics;
	
	private LayoutInflater mInflater;

	/**
	 * Marker bitmap created once per activity and reused for every marker initOverlay adds.
	 */
	BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker);

	private Marker mHouseMarker;
	
	@ViewInject(R.id.bmapView)
	private MapView mMapView;
	
	private BaiduMap mBaiduMap;

	/**
	 * Static, so every instance shares it; setupView and initOverlay both overwrite it from the
	 * current hd.
	 */
	private static LatLng houseLatLng;
	
	@ViewInject(R.id.favorite)
	private ImageView favIv;
	
	/**
	 * 整租信息
	 */
	@ViewInject(R.id.zzView)
	private View zzView;
	@ViewInject(R.id.zz_renttype)
	private TextView mZZrenttypeTv;//整租
	@ViewInject(R.id.zz_huxing)
	private TextView mZZhuxingTv;//户型
	@ViewInject(R.id.zz_size)
	private TextView mZZsizeTv;//面积
	@ViewInject(R.id.zz_bathroom)
	private TextView mZZbathroomTv;//卫生间
	@ViewInject(R.id.zz_yajin)
	private TextView mZZyajinTv;//押金
	
	/**
	 * 合租信息
	 */
	@ViewInject(R.id.hzView)
	private View hzView;
	@ViewInject(R.id.hz_renttype)
	private TextView mHZrenttypeTv;//合租
	@ViewInject(R.id.hz_bed)
	private TextView mHZbedTv;//床位
	@ViewInject(R.id.hz_livein)
	private TextView mHZlivein;//入住
	@ViewInject(R.id.hz_huxing)
	private TextView mHZhuxingTv;//户型
	@ViewInject(R.id.hz_size)
	private TextView mHZsizeTv;//面积
	@ViewInject(R.id.hz_bathroom)
	private TextView mHZbathroomTv;//卫生间
	@ViewInject(R.id.hz_yajin)
	private TextView mHZyajinTv;//押金
	@ViewInject(R.id.livein_rl)
	private View liveinView;
	@ViewInject(R.id.beds_rl)
	private View bedsView;
	
	@ViewInject(R.id.house_spec_grid2)
	private GridView mHouseSpecGrid2;
	
	@ViewInject(R.id.check_all_fici)
	private View check_all_fici;
	@ViewInject(R.id.more_fici)
	private TextView more_fici;
	
	@ViewInject(R.id.back)
	private View back;
	
	@ViewInject(R.id.fkb_reminder_ck)
	private CheckBox mReminderCk;
	
	private ToastUtil toastUtil;
	
	/**
	 * initView injects the views first, because initData attaches listeners to them and may render
	 * straight away in preview mode.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		toastUtil = new ToastUtil(this);
	}
	
	/**
	 * Issues the detail, favorite and remind requests; each reply comes back through mHandler.
	 */
	private HouseDetailActivityManager manager;
	/**
	 * The item whose detail is loaded or contacted; a tap on a similar house replaces it before
	 * the new request.
	 */
	private HouseItem hi;
	private HouseDetail hd;
	/**
	 * Caller name from the intent; the value "RentDetailActivity" makes back navigation return
	 * RESULT_FOR_HOUSEDETAIL.
	 */
	private String mFrom;
	/**
	 * Preview mode: the detail comes from the intent's HouseInfoBean, not the server, and several
	 * actions stay unbound.
	 */
	private boolean fromRent;
	/**
	 * Reads the intent extras and picks the entry path. With fromRent set, it renders the local
	 * conversion at once. Otherwise it binds the network-only actions and starts the detail
	 * request; that branch needs a non-null HouseItem under HOUSE_KEY.
	 */
	private void initData(){
		config = ConfigManager.getSharedPreferenceManager(this);
		hi = (HouseItem)getIntent().getSerializableExtra(HOUSE_KEY);
		manager = new HouseDetailActivityManager(HouseDetailActivity.this, mHandler);
		mFrom = getIntent().getStringExtra("from");
		fromRent = getIntent().getBooleanExtra("fromRent", false);
		// Read in both modes but only used when fromRent is true.
		hib = (HouseInfoBean)getIntent().getSerializableExtra("houseKey");
		if(fromRent){
			houseInfoBeanToHouseDetail();
			setupView();
		}else{
			// Favorite, similar houses, "more" and picture taps are bound only outside preview
			// mode, because they act on a server-side house id.
			favIv.setOnClickListener(this);
			mMoreView.setOnClickListener(this);
			mSimilarView1.setOnClickListener(this);
			mSimilarView2.setOnClickListener(this);
			// Rendering waits for MSG_GET_HOUSE_SUSSESS; until then hd stays null.
			getHouseDetail(hi.getId());
		}
		back.setOnClickListener(this);
		mAvatarIv.setOnClickListener(this);
		mReadmoreView.setOnClickListener(this);
		// Only a tap on the box sends a request; the setChecked in setImageView that shows the
		// detail's state does not reach this listener.
		mReminderCk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isChecked = mReminderCk.isChecked();
				LogUtil.e("onCheckedChanged", isChecked+"");
				if(isChecked){
					remind(REMIND);
				}else{
					remind(UN_REMIND);
				}
			}
		});
	}
	
	/**
	 * The listing being created or edited, passed in under "houseKey"; read only by
	 * houseInfoBeanToHouseDetail.
	 */
	private HouseInfoBean hib;
	/**
	 * Copies the HouseInfoBean into a fresh HouseDetail so setupView can render it like a server
	 * result. The avatar and user name come from the signed-in user. Room and hall counts become
	 * text, for example room 2 and hall 1 give "2室1厅".
	 */
	private void houseInfoBeanToHouseDetail(){
		hd = new HouseDetail();
		hd.setAddr(Utils.isNull(hib.getBlock())?"待完善":hib.getBlock());
		hd.setApartment(hib.getRoom()+"室"+hib.getHall()+"厅");
		hd.setArea(hib.getHouseSize()+"");
		hd.setAvatar(mUser.getAvatar());
		hd.setBeds(hib.getBed());
		hd.setDateTime(hib.getContactTime());
		hd.setFav(false);
		hd.setHall(hib.getHall());
		
		List<String> houseDescs = new ArrayList<String>();
		// House descriptions are set only when the array is non-empty; setTextView skips the
		// section when the list is null or empty.
		if(hib.getHouseDesc()!=null&&hib.getHouseDesc().length>0){
			Collections.addAll(houseDescs, hib.getHouseDesc());
			hd.setHouseDescs(houseDescs);
		}
		
		if(!Utils.isNull(hib.getHousingFacilities())){
			hd.setHousingFacilities(hib.getHousingFacilities());
			List<String> housingFici = new ArrayList<String>();
			// Facilities arrive as one slash-separated string, for example "沙发/电视/床", which gives
			// three labels. These must match ficilitiesMap keys exactly to get an icon.
			String[] ficilities = hib.getHousingFacilities().split("/");
			Collections.addAll(housingFici, ficilities);
			hd.setHousingFacilitiesList(housingFici);
		}
		// Coordinates are copied only when both are present; parseDouble throws
		// NumberFormatException on text that is not a number.
		if(!Utils.isNull(hib.getLatitude())&&!Utils.isNull(hib.getLongitude())){
			hd.setLat(Double.parseDouble(hib.getLatitude()));
			hd.setLon(Double.parseDouble(hib.getLongitude()));
			hd.setLatitude(hib.getLatitude());
			hd.setLongtitude(hib.getLongitude());
		}
		hd.setOwner(hib.getPhoneNum());
		hd.setPersonNum(hib.getPersonNum());
		
		// Up to five photos are kept in slot order, and blank slots are skipped, so a house with
		// slots 1 and 3 filled gets a two-element list.
		List<String> photoUrls = new ArrayList<String>();
		if(!Utils.isNull(hib.getImageUri1()))photoUrls.add(hib.getImageUri1());
		if(!Utils.isNull(hib.getImageUri2()))photoUrls.add(hib.getImageUri2());
		if(!Utils.isNull(hib.getImageUri3()))photoUrls.add(hib.getImageUri3());
		if(!Utils.isNull(hib.getImageUri4()))photoUrls.add(hib.getImageUri4());
		if(!Utils.isNull(hib.getImageUri5()))photoUrls.add(hib.getImageUri5());
		// A new house's photos are local paths, shown as file URIs; edit mode's http URLs stay.
		for(int i=0; i<photoUrls.size(); i++){
			if(!photoUrls.get(i).startsWith("http"))photoUrls.set(i, Uri.fromFile(new File(photoUrls.get(i))).toString());
		}
		
		hd.setPhoto_urls(photoUrls);
		hd.setRent(hib.getRent()+"");
		hd.setRentCategoryStr(Utils.isNull(hib.getRentCategoryStr())?"待完善":hib.getRentCategoryStr());
		// RENT_TYPE_ENTIRE means 整租, and any other value means 合租. setTextView switches its layout
		// on this exact string.
		hd.setRentTypeName(hib.getRentType()==HouseItem.RENT_TYPE_ENTIRE?"整租":"合租");
		hd.setRoom(hib.getRoom());
		hd.setTitle(hib.getTitle());
		hd.setToilet(hib.getToilet());
		hd.setUserName(mUser.getNickname());
	}
	
	/**
	 * Asynchronous; the detail or a failure comes back as a message to mHandler.
	 */
	private void getHouseDetail(String houseId){
		manager.getHouseDetail(mUser.getPhoneNum(), houseId);
	}

	/**
	 * Message codes the manager posts to mHandler; each request has a START code that opens the
	 * progress dialog and success or failure codes that close it.
	 */
	public static final int MSG_GET_HOUSE_START = 84;
	public static final int MSG_GET_HOUSE_SUSSESS = 85;
	public static final int MSG_GET_HOUSE_FAIL = 86;
	public static final int MSG_GET_LEAVE_MSG_START = 87;
	public static final int MSG_GET_LEAVE_MSG_SUCCESS = 88;
	public static final int MSG_GET_LEAVE_MSG_FAIL = 89;
	public static final int MSG_FAVORITE_START = 90;
	public static final int MSG_FAVORITE_SUSSESS = 91;
	public static final int MSG_UNFAVORITE_SUSSESS = 92;
	public static final int MSG_FAVORITE_FAIL = 93;
	public static final int MSG_GET_USERINFO_START = 94;
	public static final int MSG_GET_USERINFO_SUCCESS = 95;
	public static final int MSG_GET_USERINFO_FAIL = 96;
	
	public static final int MSG_REMIND_START = 97;
	public static final int MSG_REMIND_SUSSESS = 98;
	public static final int MSG_UNREMIND_SUSSESS = 99;
	public static final int MSG_REMIND_FAIL = 100;
	/**
	 * Created on the main thread, so every case runs there and may touch views directly.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case MSG_GET_HOUSE_START:
					showProgress("", "努力加载中...");
					break;
				case MSG_GET_HOUSE_SUSSESS:
					// The id is taken from hi (the intent's HouseItem, or the similar house tapped), not
					// from the response object; hi takes the owner the contact entries read.
					hd = (HouseDetail)msg.obj;
					hd.setId(hi.getId());
					hi.setOwner(hd.getOwner());
					setupView();
					dismissProgress();
					break;
				case MSG_GET_HOUSE_FAIL:
					// A similar house that failed to load leaves the shown house the one contacted.
					if(hd != null) hi = hd;
					dismissProgress();
					showToast("操作失败！");
					break;
				case MSG_GET_LEAVE_MSG_START:
					showProgress("", "努力加载中...");
					break;
				case MSG_GET_LEAVE_MSG_SUCCESS:
					dismissProgress();
					Intent intent = new Intent(HouseDetailActivity.this, FkInboxDetailActivity.class);
					LeaveMsgBean leaveMsgBean = (LeaveMsgBean)msg.obj;
					intent.putExtra(LEAVE_MSG_KEY, leaveMsgBean);
					intent.putExtra(HOUSE_KEY, hi);
					startActivity(intent);
					break;
				case MSG_GET_LEAVE_MSG_FAIL:
					dismissProgress();
					String errorDesc = (String)msg.obj;
					if(errorDesc==null||errorDesc.length()==0){
						showToast("获取房源留言列表失败，请重试！");
					}else{
						showToast(errorDesc);
					}
					break;
				case MSG_FAVORITE_START:
					showProgress("", "努力操作中...");
					break;
				case MSG_FAVORITE_SUSSESS:
					// Only a success reply changes the fav flag; favorite() itself leaves hd
					// alone.
					hd.setFav(true);
					setFavIv();
					dismissProgress();
					break;
				case MSG_UNFAVORITE_SUSSESS:
					hd.setFav(false);
					setFavIv();
					dismissProgress();
					break;
				case MSG_FAVORITE_FAIL:
					showToast("操作失败！");
					dismissProgress();
					break;
				case MSG_GET_USERINFO_START:
					showProgress("", "努力加载中...");
					break;
				case MSG_GET_USERINFO_SUCCESS:
					dismissProgress();
					User user = (User)msg.obj;
					Intent userIntent = new Intent(HouseDetailActivity.this, UserMainActivity.class);
					userIntent.putExtra("user", user);
					startActivity(userIntent);
					break;
				case MSG_GET_USERINFO_FAIL:
					dismissProgress();
					showToast("获取用户信息失败，请重试！");
					break;
				case MSG_REMIND_START:
					showProgress("", "正在通知房客帮...");
					break;
				// The reply does not say which way it went, so the checkbox state decides. Turning
				// a reminder on also marks the house as a favorite, and turning it off clears the
				// favorite.
				case MSG_REMIND_SUSSESS:
					if(mReminderCk.isChecked()){
						hd.setReminder(true);
						hd.setFav(true);
						setFavIv();
					}else{
						hd.setReminder(false);
						hd.setFav(false);
						setFavIv();
					}
					dismissProgress();
					break;
				case MSG_REMIND_FAIL:
					showToast("操作失败！");
					dismissProgress();
					break;
			}
		}
	};
	/**
	 * Operation codes passed to manager.remind and manager.favorite; REMIND and FAVORITE share the
	 * value 0.
	 */
	public static final int UN_REMIND = -1;
	public static final int REMIND = 0;
	public static final int FAVORITE = 0;
	public static final int UN_FAVORITE = 1;
	
	/**
	 * Renders hd in a fixed order: text, then the pager (which sets photo_urls), then thumbnails
	 * that read photo_urls, then the map. The scroll runnable is posted so it runs after layout.
	 * It runs again each time a similar house loads.
	 */
	protected void setupView(){
		houseLatLng = new LatLng(hd.getLat(), hd.getLon());
		
		setTextView();
		
		initViewPager();
		
		setImageView();
		
		initOverlay();
		
		mScroll.post(new ScrollRunnable(this, mScroll, mInnerLL, true));
	}

	/**
	 * Fills every text view from hd, picks the whole-rent or shared-rent block, and lays out
	 * descriptions, contact times, similar houses and facilities. Blank titles and names show the
	 * placeholder text.
	 */
	private void setTextView(){
		mTitleTv.setText(Utils.isNull(hd.getTitle())?"待完善":hd.getTitle());
		mHouseTitleTv.setText(Utils.isNull(hd.getTitle())?"待完善":hd.getTitle());
		mRentTypeTv.setText(Utils.isNull(hd.getRentTypeName())?"待完善":hd.getRentTypeName());
		mOwnerTv.setText(Utils.isNull(hd.getUserName())?"待完善":hd.getUserName());
		mRentTv.setText("￥"+hd.getRent());
		mRentTypeTv.setText(Utils.isNull(hd.getRentCategoryStr())?"不限":hd.getRentCategoryStr());
		
		// The exact string "整租" selects the whole-rent block; any other value, including null,
		// shows the shared-rent block with the live-in and bed rows.
		if("整租".equals(hd.getRentTypeName())){
			zzView.setVisibility(View.VISIBLE);
			hzView.setVisibility(View.GONE);
			liveinView.setVisibility(View.GONE);
			bedsView.setVisibility(View.GONE);
			
			mZZrenttypeTv.setText("整租");
			mZZhuxingTv.setText(hd.getApartment());
			mZZsizeTv.setText(hd.getArea()+"平米");
			mZZbathroomTv.setText("卫生间"+hd.getToilet()+"个");
			mZZyajinTv.setText(hd.getRentCategoryStr());
		}else{
			zzView.setVisibility(View.GONE);
			hzView.setVisibility(View.VISIBLE);
			liveinView.setVisibility(View.VISIBLE);
			bedsView.setVisibility(View.VISIBLE);
			
			mHZrenttypeTv.setText("合租");
			mHZbedTv.setText("床位"+hd.getBeds()+"个");
			mHZhuxingTv.setText(hd.getApartment());
			mHZsizeTv.setText(hd.getArea()+"平米");
			mHZbathroomTv.setText("卫生间"+hd.getToilet()+"个");
			mHZyajinTv.setText(hd.getRentCategoryStr());
			mHZlivein.setText("已入住"+hd.getPersonNum()+"人");
		}
		
		mAddrTv.setText(hd.getAddr());
		mRenttypeTv.setText(hd.getRentTypeName());
		mHousetypeTv.setText(hd.getApartment());
		mAreaTv.setText(hd.getArea()+"㎡");
		mKitchenTv.setText(hd.getRoom()+"个");
		mBathroomTv.setText(hd.getToilet()+"个");
		mLiveinTv.setText(hd.getPersonNum()+"人");
		mBedsTv.setText(hd.getBeds()+"个");
		// Descriptions are joined with four spaces and a new paragraph starts once the running
		// length passes 16. Each break resets the count to 0 and lowers max by one. With
		// six-character labels: labels 0 and 1 give 12, label 2 gives 18 and starts a paragraph
		// (max becomes 4), labels 3 and 4 follow, and at i=5 the check 5>4 shows "read more" and
		// stops after five labels.
		String housedesc = "";
		mReadmoreView.setVisibility(View.GONE);
		if(hd.getHouseDescs()!=null&&hd.getHouseDescs().size()!=0){
			int total_len = 0;
			int max = 5;
			for(int i=0; i<hd.getHouseDescs().size(); i++){
				if(i>max){
					mReadmoreView.setVisibility(View.VISIBLE);
					break;
				}
				String label = hd.getHouseDescs().get(i);
				total_len+=label.length();
				if(total_len>16){
					housedesc+="\n\n"+label+"    ";
					total_len = 0;
					max--;
				}else{
					housedesc+=label+"    ";
				}
			}
			mHouseDescTv.setText(housedesc.trim());
		}
		
		// Each time entry has its square brackets stripped and entries are joined with ";". For
		// example "[9:00-12:00]" and "[14:00]" give "9:00-12:00;14:00" once the trailing ";" is
		// removed.
		String datatime = "";
		if(hd.getDateTime()!=null&&hd.getDateTime().size()!=0){
			for(String s:hd.getDateTime()){
				String time = s.replace("[", "").replace("]", "");
				datatime+=time+";";
			}
			if(datatime.endsWith(";")){
				datatime = datatime.substring(0, datatime.length()-1);
			}
			mDateTimeTv.setText(datatime.trim());
		}
		
		// With two or more similar houses only the first two are shown. With one, the second slot
		// is hidden. With none or null, both slots and the "more" link are hidden. Each slot shows
		// the first photo URL of its house.
		List<HouseDetail> houseInComm = hd.getHousesInCommon();
		if(houseInComm!=null){
			 if(houseInComm.size()>1){
				 mSimilarView1.setVisibility(View.VISIBLE);
				 mSim1TitleTv.setText(houseInComm.get(0).getTitle());
				 mSim1AreaTv.setText(houseInComm.get(0).getArea()+"㎡");
				 mSim1RenttypeTv.setText(houseInComm.get(0).getRentTypeName());
				 mSim1RentTv.setText("￥"+houseInComm.get(0).getRent());
				 
				 imageLoader.displayImage(houseInComm.get(0).getPhoto_urls().get(0), 
						 mSimilar1Pic, ImageOptionUtil.getSmallHousePicOption());

				 mSimilarView2.setVisibility(View.VISIBLE);
				 mSim2TitleTv.setText(houseInComm.get(1).getTitle());
				 mSim2AreaTv.setText(houseInComm.get(1).getArea()+"㎡");
				 mSim2RenttypeTv.setText(houseInComm.get(1).getRentTypeName());
				 mSim2RentTv.setText("￥"+houseInComm.get(1).getRent());
				 
				 imageLoader.displayImage(houseInComm.get(1).getPhoto_urls().get(0), 
						 mSimilar2Pic, ImageOptionUtil.getSmallHousePicOption());
				 mMoreView.setVisibility(View.VISIBLE);
			 } else if(houseInComm.size()==1){
				 mSimilarView2.setVisibility(View.GONE);
				 mSimilarView1.setVisibility(View.VISIBLE);
				 mMoreView.setVisibility(View.VISIBLE);
				 mSim1TitleTv.setText(houseInComm.get(0).getTitle());
				 mSim1AreaTv.setText(houseInComm.get(0).getArea()+"㎡");
				 mSim1RenttypeTv.setText(houseInComm.get(0).getRentTypeName());
				 mSim1RentTv.setText("￥"+houseInComm.get(0).getRent());
				 
				 imageLoader.displayImage(houseInComm.get(0).getPhoto_urls().get(0), 
						 mSimilar1Pic, ImageOptionUtil.getSmallHousePicOption());
			 } else{
				 mSimilarView2.setVisibility(View.GONE);
				 mSimilarView1.setVisibility(View.GONE);
				 mMoreView.setVisibility(View.GONE);
			 }
		}else{
			mSimilarView2.setVisibility(View.GONE);
			mSimilarView1.setVisibility(View.GONE);
			mMoreView.setVisibility(View.GONE);
		}
		
		// More than five facilities shows a count of the rest and binds the "see all" view; for
		// example eight facilities show "还有3个".
		List<String> ficilities = hd.getHousingFacilitiesList();
		if(ficilities!=null&&ficilities.size()>5){
			more_fici.setVisibility(View.VISIBLE);
			check_all_fici.setVisibility(View.VISIBLE);
			more_fici.setText("还有"+(ficilities.size()-5)+"个");
			check_all_fici.setOnClickListener(this);
		}else{
			more_fici.setVisibility(View.GONE);
			check_all_fici.setVisibility(View.GONE);
		}
		
		// The adapter reads hd on every call, so it reflects whichever detail is current.
		if(ficilities!=null&&ficilities.size()>0){
			mHouseSpecGrid2.setAdapter(new Grid2Adapter());
			mHouseSpecGrid2.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Consuming ACTION_MOVE stops the grid from scrolling by itself, so drags go to
					// the enclosing scroll view.
					if(MotionEvent.ACTION_MOVE == event.getAction()){
						return true;
					}
					return false;
				}
			});
		}
	}
	
	/**
	 * @Description: 初始化房源图片翻页
	 */
	private void initViewPager(){

		photo_urls = hd.getPhoto_urls();
		
		pics = new ArrayList<View>();
		for(int i=0; i<photo_urls.size(); i++){
			String url = photo_urls.get(i);
			View view = mInflater.inflate(R.layout.house_pic_iv, null);
			ImageView picView = (ImageView)view.findViewById(R.id.house_pic);
			picView.setTag(i);
			if(!fromRent)picView.setOnClickListener(this);
			imageLoader.displayImage(url, picView, ImageOptionUtil.getSmallHousePicOption());
			pics.add(view);
		}
		
		mPagerAdapter = new ViewPagerAdapter(pics);
		mHousePicVp.setAdapter(mPagerAdapter);
		
		mHousePicVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	/**
	 * One photo shows only in the first thumbnail. Two photos fill both thumbnails with photos 0
	 * and 1. Three or more fill them with photos 1 and 2. It also syncs the favorite icon, the
	 * reminder box and the avatar. The setChecked calls do not fire the box's click listener.
	 */
	private void setImageView(){
		if(photo_urls!=null&&photo_urls.size()>0){
			if(photo_urls.size()==1){
				mHousePic2Iv.setVisibility(View.VISIBLE);
				mHousePic3Iv.setVisibility(View.GONE);
				imageLoader.displayImage(photo_urls.get(0), 
						mHousePic2Iv, ImageOptionUtil.getSmallHousePicOption());
			}else if(photo_urls.size()==2){
				mHousePic2Iv.setVisibility(View.VISIBLE);
				mHousePic3Iv.setVisibility(View.VISIBLE);
				imageLoader.displayImage(photo_urls.get(0), 
						mHousePic2Iv, ImageOptionUtil.getSmallHousePicOption());
				imageLoader.displayImage(photo_urls.get(1), 
						mHousePic3Iv, ImageOptionUtil.getSmallHousePicOption());
			}else{
				mHousePic2Iv.setVisibility(View.VISIBLE);
				mHousePic3Iv.setVisibility(View.VISIBLE);
				imageLoader.displayImage(photo_urls.get(1), 
						mHousePic2Iv, ImageOptionUtil.getSmallHousePicOption());
				imageLoader.displayImage(photo_urls.get(2), 
						mHousePic3Iv, ImageOptionUtil.getSmallHousePicOption());
			}
		}
		setFavIv();
		if(hd.isReminder()){
			mReminderCk.setChecked(true);
		}else{
			mReminderCk.setChecked(false);
		}
		imageLoader.displayImage(hd.getAvatar(), 
				mAvatarIv, ImageOptionUtil.getAvatarOption());
	}
	
	/**
	 * On the user's own listing, where the owner equals the signed-in phone number, favorite,
	 * contact and reminder are hidden. The icon then reflects hd's fav flag. hd.getOwner() must
	 * not be null here.
	 */
	private void setFavIv(){
		if(hd.getOwner().equals(mUser.getPhoneNum())){
			favIv.setVisibility(View.GONE);
			mContactView.setVisibility(View.GONE);
			mReminderCk.setVisibility(View.GONE);
		}else{
			favIv.setVisibility(View.VISIBLE);
			mContactView.setVisibility(View.VISIBLE);
			mReminderCk.setVisibility(View.VISIBLE);
		}
		if(hd.isFav()){
			favIv.setBackgroundResource(R.drawable.favorite_btn_icon);
		}else{
			favIv.setBackgroundResource(R.drawable.unfavorite_icon);
		}
	}
	
	/**
	 * 初始化定位图标
	 */
	public void initOverlay() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.getUiSettings().setZoomGesturesEnabled(false);
		mBaiduMap.getUiSettings().setAllGesturesEnabled(false);
		houseLatLng = new LatLng(hd.getLat(), hd.getLon());
		OverlayOptions markerOptions = new MarkerOptions().position(houseLatLng)
				.icon(markerIcon).zIndex(13).draggable(false);
		mHouseMarker = (Marker) (mBaiduMap.addOverlay(markerOptions));
		//设置地图中心点以及缩放级别  
		MapStatus mapStatus = new MapStatus.Builder().target(houseLatLng).zoom(15).build();  
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
		hideBdMapZoomBar();
		mBaiduMap.setMapStatus(statusUpdate);
	}
	
	/** 
	 * 隐藏百度地图缩放控件 
	 */  
	private void hideBdMapZoomBar(){
		int count= mMapView.getChildCount();  
		for (int i = 0; i <count; i++) { //隐藏缩放控件  
			View child = mMapView.getChildAt(i);  
	        if (child instanceof ZoomControls) {  
	        	child.setVisibility(View.INVISIBLE);  
		    }  
	    } 
	}
	
	private void initView() {
		ViewUtils.inject(this);
		mInflater = LayoutInflater.from(this);
		housePicIvList.add(mHousePic2Iv);
		housePicIvList.add(mHousePic3Iv);
		mContactView.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView is tied to the activity's resume, pause and destroy so the map starts and
		// stops with the screen.
		mMapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
	
	@OnClick({R.id.favorite})
	public void favOnclick(View view){
		favorite();
	}
	
	@OnClick({R.id.back})
	public void backOnclick(View view){
		finish();
	}
	
	/**
	 * Needs a login; without one it shows a toast and opens the login screen. It sends the
	 * opposite of the current fav state, and the icon changes only when the success message
	 * arrives.
	 */
	private void favorite(){
		if(isLogin){
			if(hd.isFav()){
				manager.unfavorite(mUser.getToken(), 
						mUser.getPhoneNum(), hd.getId(), UN_FAVORITE);
			}else{
				manager.favorite(mUser.getToken(), 
						mUser.getPhoneNum(), hd.getId(), FAVORITE);
			}
		}else{
			showToast("您尚未登录，请先登录哦！");
			goToLogin();
		}
	}
	
	/**
	 * Same login rule as favorite; opt picks between UN_REMIND and REMIND, and hd is updated in
	 * mHandler on success.
	 */
	private void remind(int opt){
		if(isLogin){
			if(opt == UN_REMIND){
				manager.remind(mUser.getToken(), 
						mUser.getPhoneNum(), hd.getId(), UN_REMIND);
			}else{
				manager.remind(mUser.getToken(), 
						mUser.getPhoneNum(), hd.getId(), REMIND);
			}
		}else{
			showToast("您尚未登录，请先登录哦！");
			goToLogin();
		}
	}
	
	private void goToLogin(){
		Intent intent = new Intent();
		intent.setClass(HouseDetailActivity.this, LoginMainActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Passes the whole current detail so SimilarHouseActivity can list its similar houses.
	 */
	private void goToMoreHousesInComm(){
		Intent intent = new Intent();
		intent.setClass(HouseDetailActivity.this, SimilarHouseActivity.class);
		intent.putExtra("houseDetail", hd);
		startActivity(intent);
	}
	
	/**
	 * Opens the owner's profile by phone number, but only for a logged-in user.
	 */
	private void goToUserInfo(){
		if(!isLogin){
			showToast("您尚未登录哦！");
			goToLogin();
		}else{
			Intent intent = new Intent();
			intent.putExtra("phoneNum", hd.getOwner());
			intent.setClass(HouseDetailActivity.this, UserInfoMainActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Single click handler for the views bound with setOnClickListener(this), dispatched by view
	 * id.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				// RESULT_FOR_HOUSEDETAIL is returned to RentDetailActivity from both this button and
				// the system back key.
				if("RentDetailActivity".equals(mFrom)){
					setResult(RentDetailActivity.RESULT_FOR_HOUSEDETAIL);
				}
				finish();
				break;
			case R.id.similar1:
				// hi is replaced before the request, so on success the new detail gets this item's
				// id and hi gets its owner.
				hi = hd.getHousesInCommon().get(0);
				String houseId1 = hi.getId();
				if(!Utils.isNull(houseId1)){
					getHouseDetail(houseId1);
				}
				break;
			case R.id.contact_view:
				// Contact dialog. "Message" opens the inbox for hi. "Dial" acts on the detail's
				// isShow flag: FD_PHONE_SHOW opens the dialer with the owner's number filled in
				// but not called, FD_PHONE_UNSHOW shows a notice, and both close the dialog.
				final Dialog dialog = new Dialog(HouseDetailActivity.this, R.style.noticeDialog);
				dialog.setContentView(R.layout.contact_owner_dialog);
				ImageView msgImage = (ImageView) dialog.findViewById(R.id.msgImage);
				ImageView dialImage = (ImageView) dialog.findViewById(R.id.dialImage);
				msgImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HouseDetailActivity.this, FkInboxDetailActivity.class);
						intent.putExtra(HOUSE_KEY, hi);
						startActivity(intent);
						dialog.dismiss();
					}
				});
				dialImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int isShow = hd.getIsShow();
						LogUtil.e(TAG, "isShow: " + isShow);
						if (isShow == AppConst.FD_PHONE_SHOW) {
							String phoneNum = hi.getOwner();
							// 系统拨号，可以拨号不保存字段
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + phoneNum));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else if (isShow == AppConst.FD_PHONE_UNSHOW) {
							toastUtil.showToast("目前房东没有对您公布这套房源的联系方式，请通过讯息与房东沟通!");
						}
						dialog.dismiss();
					}
				});
				dialog.show();
				break;
			case R.id.favorite:
				favorite();
				break;
			case R.id.avatar:
				goToUserInfo();
				break;
			case R.id.readmore:
				NewDialogUtil.showHouseDescs(this, hd.getHouseDescs()).show();
				break;
			case R.id.check_all_fici:
				NewDialogUtil.showHouseFicilitesDialog(this, hd.getHousingFacilitiesList()).show();
				break;
			case R.id.similar2:
				hi = hd.getHousesInCommon().get(1);
				String houseId2 = hi.getId();
				if(!Utils.isNull(houseId2)){
					getHouseDetail(houseId2);
				}
				break;
			case R.id.more_view:
				goToMoreHousesInComm();
				break;
			case R.id.house_pic:
				// The tag is the Integer page index set in initViewPager.
				int pos = (Integer)v.getTag();
				Intent intent2 = new Intent(HouseDetailActivity.this, ImageBrowserActivity.class);
				intent2.putExtra("image_type", "image_album");
				intent2.putExtra("position", pos);
				intent2.putExtra("house", hd);
				startActivity(intent2);
				// Must follow startActivity to apply the zoom-in animation to this transition.
				overridePendingTransition(R.anim.zoom_enter, 0);
				break;
		}
	}
	
	/**
	 * From RentDetailActivity it sets the result before finishing. Otherwise the default back
	 * handling runs.
	 */
	@Override
	public void onBackPressed() {
		if("RentDetailActivity".equals(mFrom)){
			setResult(RentDetailActivity.RESULT_FOR_HOUSEDETAIL);
			finish();
		}else{
			super.onBackPressed();
		}
		LogUtil.e(TAG, "onBackPressed");
	}
	
	/**
	 * Pages are inflated up front and kept in the list. instantiateItem adds the stored view and
	 * returns it as the page key, isViewFromObject compares by identity, and destroyItem only
	 * detaches the view, so it can be added again later.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		private List<View> mPics;

		public ViewPagerAdapter(List<View> pics) {
			mPics = pics;
		}

		@Override
		public int getCount() {
			return mPics.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mPics.get(position));
			return mPics.get(position);
		}
	}

	/**
	 * Maps a facility label to its icon drawable; labels not in the map get no icon in
	 * Grid2Adapter.
	 */
	public static Map<String, Integer> ficilitiesMap = new HashMap<String, Integer>();
	static{
		ficilitiesMap.put("沙发", R.drawable.f_sofa);
		ficilitiesMap.put("电视", R.drawable.f_tv);
		ficilitiesMap.put("床", R.drawable.f_bed);
		ficilitiesMap.put("洗衣机", R.drawable.f_xiyiji);
		ficilitiesMap.put("空调", R.drawable.f_kongtiao);
		ficilitiesMap.put("家具", R.drawable.f_jiaju);
		ficilitiesMap.put("网络", R.drawable.f_wifi);
		ficilitiesMap.put("厨卫", R.drawable.f_chufang);
		ficilitiesMap.put("保安", R.drawable.f_baoan);
		ficilitiesMap.put("物业", R.drawable.f_wuye);
		ficilitiesMap.put("衣柜", R.drawable.f_yigui);
		ficilitiesMap.put("冰箱", R.drawable.f_bingxiang);
		ficilitiesMap.put("热水器", R.drawable.f_shower);
		ficilitiesMap.put("门禁", R.drawable.f_menjin);
		ficilitiesMap.put("其他", R.drawable.f_other);
	}
	
	/**
	 * Grid of facility icons driven by hd's facility list; getItem returns null, so callers must
	 * go through the list.
	 */
	public class Grid2Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return hd.getHousingFacilitiesList().size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// A new item view is inflated on every call, and convertView is not used.
			View view = LayoutInflater.from(HouseDetailActivity.this).inflate(R.layout.grid2_item, parent,false);
			ImageView iv = (ImageView)view.findViewById(R.id.imageView1);
			
			List<String> ficies = hd.getHousingFacilitiesList();
			String ficiesKey = ficies.get(pos);
			LogUtil.e(TAG, "---------ficiesKey: "+ficiesKey+"----------");
			// 没有对应图标的设施不显示图标
			Integer resId = ficilitiesMap.get(ficiesKey);
			// Testing for null before unboxing keeps a label missing from the map from throwing a
			// NullPointerException.
			int iv_id = resId == null ? 0 : resId;
			if(iv_id!=0){
				iv.setBackgroundResource(iv_id);
			}else{
				iv.setVisibility(View.GONE);
			}
			
			return view;
		}
	}
}
