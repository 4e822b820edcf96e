/*
 * Runs a five-step house listing flow and then publishes a new listing or submits edits to an
 * existing one. rentStep counts the steps still to do, from 5 down to 0. Each step screen opens
 * with startActivityForResult and gets the shared HouseInfoBean under "houseKey"; a successful
 * return replaces that bean, lowers the count the first time the step is done, and recolours the
 * progress bar. At 0 the next button turns the photo paths into request data and hands the bean to
 * RentDetailActivityManager. The manager answers through mHandler, and on success
 * HouseDetailActivity opens; when it returns, the user is sent to the home screen.
 */
package com.fenleren.fangke.ui.rent;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseDetail;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.bean.HouseItem;
import com.fenleren.fangke.biz.RentDetailActivityManager;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.ui.HomeTabActivity;
import com.fenleren.fangke.ui.HouseDetailActivity;
import com.fenleren.fangke.ui.LandlordHomeTabActivity;
import com.fenleren.fangke.util.LogUtil;
import com.fenleren.fangke.util.ToastUtil;
import com.fenleren.fangke.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RentDetailActivity extends BaseActivity {
	private static final String TAG = "RentDetailActivity";
	private ImageView progress1, progress2, progress3, progress4, progress5;
	private ImageView image1, image2, image3, image4;
	private ImageView selectPhotoImage, photoSelectImage;
	private TextView photoSelectTxt;
	private Button backBtn, previewBtn, nextBtn;
	private RelativeLayout layout1, layout2, layout3, layout4;
	private HouseDetail house;
	private HouseInfoBean bean;
	private ToastUtil toastUtil;
	/**
	 * Read once from the intent. It decides whether onResume loads the existing listing, whether
	 * step screens get the "fromEdit" and "HouseDetail" extras, and whether the next button edits
	 * or publishes.
	 */
	private boolean fromEdit = false;
	/**
	 * onResume runs again after every step screen returns, so without this guard loadEditData
	 * would rebuild bean from house and set rentStep back to 4, losing progress.
	 */
	private boolean isLoaded = false;
	/**
	 * Steps still to do: photos, title, the RentSetTimeActivity step, money, then address. It also
	 * gates the layouts: layout n opens only while rentStep is at most 5 - n. For example, after
	 * photos and title rentStep is 3, so layout2 opens and layout3 shows a toast.
	 */
	private int rentStep = 5;
	private RentDetailActivityManager manager;

	/**
	 * Request codes for the step screens, 1101 to 1105, plus 1113 for the detail screen opened
	 * after a successful submit. onActivityResult dispatches on these.
	 */
	public static final int REQUET_FOR_IMAGE = 1101;
	public static final int REQUET_FOR_TITLE_WRITE = REQUET_FOR_IMAGE + 1;
	public static final int REQUET_FOR_HOUSEINFO = REQUET_FOR_IMAGE + 2;
	public static final int REQUET_FOR_HOUSEMONEY = REQUET_FOR_IMAGE + 3;
	public static final int REQUET_FOR_HOUSEADDRESS = REQUET_FOR_IMAGE + 4;
	public static final int REQUET_FOR_HOUSEDETAIL = REQUET_FOR_IMAGE + 12;

	/**
	 * Result code the detail screen must return for onActivityResult to send the user home; it is
	 * checked together with REQUET_FOR_HOUSEDETAIL.
	 */
	public static final int RESULT_FOR_HOUSEDETAIL = 13;

	/**
	 * What mHandler handles for the manager's replies. A publish success carries the new house id
	 * as a String in msg.obj.
	 */
	public static final int MSG_RELEASE_HOUSE_SUCCESS = 10;
	public static final int MSG_RELEASE_HOUSE_ERROR = 11;
	public static final int MSG_RELEASE_HOUSE_FAIL = 12;
	public static final int MSG_EDIT_HOUSE_SUCCESS = 14;
	public static final int MSG_EDIT_HOUSE_ERROR = 15;
	public static final int MSG_EDIT_HOUSE_FAIL = 16;
	// 显示加载进度框
	private static final int MSG_LOADING = 4097;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rent_detail);
		initViews();
		initData();
	}
	
	private void initViews(){
		backBtn = (Button) findViewById(R.id.backBtn);
		previewBtn = (Button) findViewById(R.id.previewBtn);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		image1 = (ImageView) findViewById(R.id.rentDetail1);
		image2 = (ImageView) findViewById(R.id.rentDetail2);
		image3 = (ImageView) findViewById(R.id.rentDetail3);
		image4 = (ImageView) findViewById(R.id.rentDetail4);
		photoSelectTxt=(TextView)findViewById(R.id.photoNumTxt);
		photoSelectImage = (ImageView) findViewById(R.id.photoSelect);
		progress1 = (ImageView) findViewById(R.id.progress1);
		progress2 = (ImageView) findViewById(R.id.progress2);
		progress3 = (ImageView) findViewById(R.id.progress3);
		progress4 = (ImageView) findViewById(R.id.progress4);
		progress5 = (ImageView) findViewById(R.id.progress5);
		selectPhotoImage = (ImageView) findViewById(R.id.selectPhoto);
		
		backBtn.setOnClickListener(new BtnClickListener());
		previewBtn.setOnClickListener(new BtnClickListener());
		selectPhotoImage.setOnClickListener(new BtnClickListener());
		layout1.setOnClickListener(new BtnClickListener());
		layout2.setOnClickListener(new BtnClickListener());
		layout3.setOnClickListener(new BtnClickListener());
		layout4.setOnClickListener(new BtnClickListener());
		nextBtn.setOnClickListener(new BtnClickListener());
	}
	
	private void initData(){
		toastUtil = new ToastUtil(this);
		// mHandler is a field initializer, so it already exists when the manager is built here.
		manager = new RentDetailActivityManager(this, mHandler);
		// The bean given to every step screen; each OK result replaces it with the copy that
		// screen returns.
		bean=(HouseInfoBean) getIntent().getSerializableExtra("houseKey");
		fromEdit = getIntent().getBooleanExtra("fromEdit", false);
		house = (HouseDetail) getIntent().getSerializableExtra("HouseDetail");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 如果是编辑房源状态，只加载一次数据
		if(fromEdit && !isLoaded){
			loadEditData();
			isLoaded = true;
		}
	}
	
	private void loadEditData(){
		// In edit mode bean is rebuilt from the HouseDetail passed in, so the step screens start
		// from the saved listing.
		bean = Utils.houseDetailToHouseInfoBean(house, bean);
		List<String> photos = house.getPhoto_urls();
		int count = photos.size();
		if(count > 0){
			photoSelectTxt.setText(new StringBuilder(String.valueOf(count)).append("张照片").toString());
			photoSelectImage.setVisibility(View.VISIBLE);
			// Saved photos are remote URLs and are shown as they are. Newly picked photos are
			// local paths that onActivityResult wraps with Uri.fromFile first.
			imageLoader.displayImage(photos.get(0), selectPhotoImage);
			// Only the photo step counts as done when editing. The other four steps must still be
			// opened and confirmed, each lowering rentStep, before the listing can be submitted.
			rentStep = 4;
			setProgressBg(rentStep);
		}
		else{
			photoSelectTxt.setText("添加照片");
			photoSelectImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Colours the first 5 - rentStep bars red and the rest white; for example, rentStep 2 gives
	 * three red bars. A value outside 0 to 5 leaves the bars unchanged.
	 */
	private void setProgressBg(int rentStep){
		if(rentStep == 5){
			progress1.setBackgroundResource(R.color.white);
			progress2.setBackgroundResource(R.color.white);
			progress3.setBackgroundResource(R.color.white);
			progress4.setBackgroundResource(R.color.white);
			progress5.setBackgroundResource(R.color.white);
		}
		else if(rentStep == 4){
			progress1.setBackgroundResource(R.color.red_title);
			progress2.setBackgroundResource(R.color.white);
			progress3.setBackgroundResource(R.color.white);
			progress4.setBackgroundResource(R.color.white);
			progress5.setBackgroundResource(R.color.white);
		}
		else if(rentStep == 3){
			progress1.setBackgroundResource(R.color.red_title);
			progress2.setBackgroundResource(R.color.red_title);
			progress3.setBackgroundResource(R.color.white);
			progress4.setBackgroundResource(R.color.white);
			progress5.setBackgroundResource(R.color.white);
		}
		else if(rentStep == 2){
			progress1.setBackgroundResource(R.color.red_title);
			progress2.setBackgroundResource(R.color.red_title);
			progress3.setBackgroundResource(R.color.red_title);
			progress4.setBackgroundResource(R.color.white);
			progress5.setBackgroundResource(R.color.white);
		}
		else if(rentStep == 1){
			progress1.setBackgroundResource(R.color.red_title);
			progress2.setBackgroundResource(R.color.red_title);
			progress3.setBackgroundResource(R.color.red_title);
			progress4.setBackgroundResource(R.color.red_title);
			progress5.setBackgroundResource(R.color.white);
		}
		else if(rentStep == 0){
			progress1.setBackgroundResource(R.color.red_title);
			progress2.setBackgroundResource(R.color.red_title);
			progress3.setBackgroundResource(R.color.red_title);
			progress4.setBackgroundResource(R.color.red_title);
			progress5.setBackgroundResource(R.color.red_title);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Every OK result reads the bean back from the returned intent, so each step screen has to
		// send the whole bean back under "houseKey".
		if(resultCode == RESULT_OK){
			bean=(HouseInfoBean) data.getSerializableExtra("houseKey");
				switch(requestCode){
				case REQUET_FOR_HOUSEADDRESS:
					// image4 is shown to mark the address step as done; image1 to image3 do the
					// same for their steps.
					image4.setVisibility(View.VISIBLE);
					// Like the photos, each step lowers the count only the first time it is done;
					// the steps open in order, so step 5 is new while one step is left.
					if(rentStep == 1){
						rentStep--;
						setProgressBg(rentStep);
					}
					// When no steps are left the button says the listing can be published;
					// otherwise it shows how many steps remain.
					if(rentStep==0)
				nextBtn.setText("发布房源");
				else
					nextBtn.setText("还差"+rentStep+"步即可发布房源");
					break;
				case REQUET_FOR_IMAGE:
					// The photo screen returns local file paths in the bean's photo list.
					List<String> photosPath   = 	bean.getPhotos();
					int photoNum=photosPath.size();
					if(photoNum>0){
						photoSelectTxt.setText(new StringBuilder(String.valueOf(photoNum)).append("张照片").toString());
						photoSelectImage.setVisibility(View.VISIBLE);
						String filePath = Uri.fromFile(new File(photosPath.get(0))).toString();
						imageLoader.displayImage(filePath, selectPhotoImage);
					}
					else{
						photoSelectTxt.setText("添加照片");
						photoSelectImage.setVisibility(View.GONE);
					}
					
					// Photos are the first step, so they only lower the count from 5. Picking
					// photos again later changes the preview but not rentStep.
					if(rentStep == 5){						
						rentStep--;
						setProgressBg(rentStep);
					}
					
					if(rentStep==0)
						nextBtn.setText("发布房源");
						else
							nextBtn.setText("还差"+rentStep+"步即可发布房源");
					
					break;
				case REQUET_FOR_HOUSEINFO:
					image2.setVisibility(View.VISIBLE);
					if(rentStep == 3){						
						rentStep--;
						setProgressBg(rentStep);
					}
					if(rentStep==0)
						nextBtn.setText("发布房源");
						else
							nextBtn.setText("还差"+rentStep+"步即可发布房源");
					break;
				case REQUET_FOR_HOUSEMONEY:
					image3.setVisibility(View.VISIBLE);
					if(rentStep == 2){						
						rentStep--;
						setProgressBg(rentStep);
					}
					if(rentStep==0)
						nextBtn.setText("发布房源");
						else
							nextBtn.setText("还差"+rentStep+"步即可发布房源");
					
					break;
				case REQUET_FOR_TITLE_WRITE:
					image1.setVisibility(View.VISIBLE);
					// The title step is the second step, so it only counts when three or more
					// steps remain after photos, which is rentStep 4.
					if(rentStep == 4){						
						rentStep--;
						setProgressBg(rentStep);
					}
					if(rentStep==0)
						nextBtn.setText("发布房源");
						else
							nextBtn.setText("还差"+rentStep+"步即可发布房源");
					break;
			}
		}
		else if(resultCode == RESULT_FOR_HOUSEDETAIL && requestCode == REQUET_FOR_HOUSEDETAIL){
			// 查看详情返回后，直接跳转到首页或房东首页
			goToHome();
		}
		// Called for every result, after this activity's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String getPhotoData(String filePath){
		if(!filePath.startsWith("http")){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			int w = 500, h = 250;
			float scaleWidth = 0, scaleHeight = 0;
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeFile(filePath, opts);
			int width = opts.outWidth;
			int height = opts.outHeight;
			if (width > w || height > h) {
				w = width * 1/7;
				h = height * 1/7;
				scaleWidth =((float) width) / w;
				scaleHeight = ((float) height) / h;
			}
			LogUtil.e(TAG, "width: " + width + ", height: " + height);
			opts.inJustDecodeBounds = false;
			float scale = Math.max(scaleWidth,scaleHeight);
			opts.inSampleSize = (int)scale;
			WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(filePath, opts));
			Bitmap bitmap = Bitmap.createScaledBitmap(weak.get(), width, height,true);
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bitmap.recycle();
			}
			String photoData = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
			LogUtil.e(TAG, "photoData length:" + photoData.length());
			return photoData;
		}
		return filePath;
	}
	
	private void goToHome(){
		// config comes from BaseActivity and decides which home screen to open.
		boolean isLandlordMode = config.isLoandlordMode();
		Intent intent = new Intent();
		// NEW_TASK together with CLEAR_TASK clears the task, so Back from the home screen cannot
		// return to this flow.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		if(isLandlordMode)
			intent.setClass(this, LandlordHomeTabActivity.class);
		else
			intent.setClass(this, HomeTabActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Opened for a result so that its RESULT_FOR_HOUSEDETAIL reply triggers goToHome in
	 * onActivityResult.
	 */
	private void goToHouseDetail(String houseId){
		Intent intent = new Intent();
		HouseItem hi = new HouseItem();
		hi.setId(houseId);
		// 把houseId放到HouseItem的Id中即可传递
		intent.putExtra("house", hi);
		intent.putExtra("from", "RentDetailActivity");
		intent.setClass(this, HouseDetailActivity.class);
		startActivityForResult(intent, REQUET_FOR_HOUSEDETAIL);
	}
	
	/**
	 * One listener type serves every clickable view and dispatches on the view id. It keeps no
	 * state of its own and reads and changes the activity's fields.
	 */
	private class BtnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int viewId=v.getId();
			switch(viewId){
			case R.id.backBtn:
				finish();
				break;
			case R.id.previewBtn:
				if(rentStep >= 0){
					Intent preIntent = new Intent(RentDetailActivity.this, HouseDetailActivity.class);
					preIntent.putExtra("houseKey", bean);
					preIntent.putExtra("fromRent", true);
					startActivity(preIntent);
				}
				else{
					toastUtil.showToast("请先填完所有信息，然后才能预览房源！");
				}
				break;
			case R.id.selectPhoto:
				Intent intent=new Intent(RentDetailActivity.this,RentImageActivity.class);
				// The edit extras let the photo screen start from the listing's saved photos.
				if(fromEdit){
					intent.putExtra("fromEdit", true);
					intent.putExtra("HouseDetail", house);
				}
				intent.putExtra("houseKey",bean);
				startActivityForResult(intent, REQUET_FOR_IMAGE);
				break;
			case R.id.layout1:
				// Blocks the title step until the photo step has lowered rentStep below 5; each
				// layout below repeats this check one step later.
				if(rentStep >= 5){
					toastUtil.showToast("请先完成第一步！");
					break;
				}
				Intent intent2 =new Intent(RentDetailActivity.this, RentTitleWriteActivity.class);
				intent2.putExtra("houseKey",bean);
				if(fromEdit){
					intent2.putExtra("fromEdit", true);
					intent2.putExtra("HouseDetail", house);
				}
				startActivityForResult(intent2, REQUET_FOR_TITLE_WRITE);
				break;
			case R.id.layout2:
				if(rentStep >= 4){
					toastUtil.showToast("请先完成第二步！");
					break;
				}
				Intent intent3 =new Intent(RentDetailActivity.this,RentSetTimeActivity.class);
				intent3.putExtra("houseKey",bean);
				if(fromEdit){
					intent3.putExtra("fromEdit", true);
					intent3.putExtra("HouseDetail", house);
				}
				startActivityForResult(intent3, REQUET_FOR_HOUSEINFO);
				break;
			case R.id.layout3:
				if(rentStep >= 3){
					toastUtil.showToast("请先完成第三步！");
					break;
				}
				Intent intent4 =new Intent(RentDetailActivity.this,RentMoneyActivity.class);
				intent4.putExtra("houseKey",bean);
				if(fromEdit){
					intent4.putExtra("fromEdit", true);
					intent4.putExtra("HouseDetail", house);
				}
				startActivityForResult(intent4, REQUET_FOR_HOUSEMONEY);
				break;
			case R.id.layout4:
				if(rentStep >= 2){
					toastUtil.showToast("请先完成第四步！");
					break;
				}
				Intent intent5 =new Intent(RentDetailActivity.this,RentMapNewActivity.class);
				intent5.putExtra("houseKey",bean);
				if(fromEdit){
					intent5.putExtra("fromEdit", true);
					intent5.putExtra("HouseDetail", house);
				}
				startActivityForResult(intent5, REQUET_FOR_HOUSEADDRESS);
				break;
			case R.id.nextBtn:
				// 如果是编辑状态
				if(fromEdit){
					if(rentStep == 0){
						// Posts a loading message and also shows progress directly, so the dialog
						// is up before the photo conversion loop, which runs on this thread.
						mHandler.sendEmptyMessage(MSG_LOADING);
						List<String> photoUrls = bean.getPhotos();
						List<String> photos = new ArrayList<String>();
						showProgress("", R.string.loading);
						// In edit mode, remote URLs are sent as they are and only local files are
						// encoded. The request is built at once, so bean gets its paths back
						// right after.
						for(int i = 0; i < photoUrls.size(); i++){
							String imageUrl = photoUrls.get(i);
							if(!imageUrl.startsWith("http")){
								// Only local paths are converted by Utils.bitmapToString; a path
								// starting with "http" is already on the server.
								String photoData = Utils.bitmapToString(imageUrl);
								LogUtil.e(TAG, "processed photoData size:" + photoData.length()/1000);
								photos.add(photoData);
							}
							else
								photos.add(imageUrl);
						}
						bean.setPhotos(photos);
						// The outcome arrives later as an MSG_EDIT_HOUSE_* message on mHandler.
						manager.editHouseInfo(bean);
						bean.setPhotos(photoUrls);
						break;
					}
					else{
						toastUtil.showToast("请先填完所有信息，然后才能发布房源！");
					}
				}
				else{
					if(rentStep == 0){
						mHandler.sendEmptyMessage(MSG_LOADING);
						List<String> photoUrls = bean.getPhotos();
						List<String> photos = new ArrayList<String>();
						showProgress("", R.string.loading);
						// A new listing has only local photos, so every path is converted without
						// the "http" check used when editing.
						for(int i = 0; i < photoUrls.size(); i++){
							String imageUrl = photoUrls.get(i);
							String photoData = Utils.bitmapToString(imageUrl);
							LogUtil.e(TAG, "processed photoData size:" + photoData.length()/1000);
							photos.add(photoData);
						}
						bean.setPhotos(photos);
						// The outcome arrives later as an MSG_RELEASE_HOUSE_* message on mHandler.
						manager.publishHouseInfo(bean);
						bean.setPhotos(photoUrls);
						// Stops a second publish while the request runs. A failed publish turns
						// it back on.
						nextBtn.setClickable(false);
					}
					else{
						toastUtil.showToast("请先填完所有信息，然后才能发布房源！");
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Created as a field with the no-argument constructor, so it is bound to the thread that
	 * builds the activity, and the manager's replies are handled there. Every reply case first
	 * dismisses the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_EDIT_HOUSE_SUCCESS:
				dismissProgress();
				// An edit keeps the listing's id, so it comes from house and not from the message.
				goToHouseDetail(house.getId());
				break;
			case MSG_RELEASE_HOUSE_SUCCESS:{
				dismissProgress();
				String houseId = (String)msg.obj;
				goToHouseDetail(houseId);
			}
				break;
			// The edit path never disables nextBtn, so edit failures only show a toast; the
			// publish failures below turn the button back on.
			case MSG_EDIT_HOUSE_ERROR:
				dismissProgress();
				toastUtil.showToast("提交编辑房源信息失败！");
				break;
			case MSG_RELEASE_HOUSE_ERROR:
				dismissProgress();
				nextBtn.setClickable(true);
				toastUtil.showToast("发布出租信息异常！");
				break;

			case MSG_EDIT_HOUSE_FAIL:
				dismissProgress();
				toastUtil.showToast("编辑房源信息异常！");
				break;
			case MSG_RELEASE_HOUSE_FAIL:
				dismissProgress();
				nextBtn.setClickable(true);
				toastUtil.showToast("发布出租信息失败！");
				break;
			case MSG_LOADING:
				showProgress("", R.string.loading);
				break;
			default:
				break;
			}
		}
	};
}
