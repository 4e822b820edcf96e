/*
 * Lets the user take or pick a photo, crop it to a square, and send it back or onward as a Base64
 * PNG. After a camera shot or a local pick, onActivityResult registers MediaActionReceiver and
 * broadcasts a scan request for the file. The receiver turns scanner broadcasts into messages for
 * mHandler. mHandler starts ScanMediaThread, which polls MediaStore until the file's name appears,
 * and then galleryPhoto opens the crop activity. The cropped Bitmap comes back through
 * onActivityResult into userBitMap, and the confirm and edit buttons encode it. mCurrentPhotoFile
 * is the state every stage reads, so it must be set before any scan broadcast is sent.
 */
package com.fenleren.fangke.ui.userinfo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.User;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.util.CommonUtil;
import com.fenleren.fangke.util.ImageOptionUtil;
import com.fenleren.fangke.util.LogUtil;
import com.fenleren.fangke.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserImageActivity extends BaseActivity {

	private static final String TAG = "UserImageActivity";
	/**
	 * These are message codes for mHandler. Their numbers overlap the request codes below, but
	 * they travel on a different channel, so the two sets do not clash.
	 */
	private static final int SCAN_MEDIA_START = 1;
	private static final int SCAN_MEDIA_FINISH = 2;
	private static final int SCAN_MEDIA_FILE = 3;
	private static final int SCAN_MEDIA_FILE_FINISH_INT = 4;
	private static final int SCAN_MEDIA_FILE_FAIL_INT = 5;

	private static final String SCAN_MEDIA_FILE_FINISH = "ACTION_MEDIA_SCANNER_SCAN_FILE_FINISH";
    
    /**
     * This is the camera output folder under the external storage root. It is created just before
     * each shot.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    /**
     * onActivityResult tells these request codes apart: 1 brings the cropped bitmap, 2 a camera
     * shot already written to mCurrentPhotoFile, 3 a picked image URI.
     */
    private static final int PIC_REQUEST_CODE_WITH_DATA = 1;
    private static final int PIC_REQUEST_CODE_SELECT_CAMERA = 2;
    private static final int PIC_Select_CODE_ImageFromLoacal = 3;
    /**
     * The field is static, yet onCreate replaces it with a new instance each time. It is
     * registered before each scan broadcast and unregistered in galleryPhoto or when the scan
     * fails.
     */
    private static MediaActionReceiver actionReceiver;
    /**
     * This is the image being processed. The camera button or the local pick sets it. galleryPhoto
     * and ScanMediaThread match its bare name against MediaStore's display name column.
     */
    private File mCurrentPhotoFile;
    private String fileName;
    
	private ImageView cameraBtn;
	private ImageView imageBtn;
	private EditText userEditTxt;
	private RelativeLayout backBtn;
	private Button confirmBtn;
	private ImageView imageIcon;
	private TextView nickNameTxt;
	private User user;
	/**
	 * This stays null until a crop succeeds, and while it is null the confirm and edit buttons
	 * only show a toast.
	 */
	private Bitmap userBitMap;
	private ToastUtil toastUtil;
	
	/**
	 * The handler runs on the main thread, so the scan thread and the receiver post here instead
	 * of showing dialogs or starting activities themselves.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SCAN_MEDIA_START:
				// 显示对话框
				LogUtil.e(TAG, "sccan media started");
				showProgress("", R.string.loading);
				break;
			case SCAN_MEDIA_FINISH:
				// 启动裁剪
				LogUtil.e(TAG, "scan media finish");
				galleryPhoto();
				break;
			case SCAN_MEDIA_FILE:
				// 轮询媒体库，等待图片入库
				LogUtil.e(TAG, "scan file");
				showProgress("", R.string.loading);
				// 40 polls of 300 ms each wait up to 12,000 ms for the file to appear in
				// MediaStore. The first query runs only after the first sleep.
				ScanMediaThread sthread = new ScanMediaThread(UserImageActivity.this, 40, 300);
				sthread.start();
				break;
			case SCAN_MEDIA_FILE_FINISH_INT:
				LogUtil.e(TAG, "scan file finish");
				dismissProgress();
				// The file is now indexed, so galleryPhoto can find it by name.
				galleryPhoto();
				break;
			case SCAN_MEDIA_FILE_FAIL_INT:
				LogUtil.e(TAG, "scan file fail");
				dismissProgress();
				// If registration failed earlier, unregisterReceiver throws, and that is only
				// logged.
				try {
					unregisterReceiver(actionReceiver);
				} catch (Exception e) {
					LogUtil.e(TAG, "actionReceiver not registed");
				}
				toastUtil.showToast("no take photo!");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_image);
		initViews();
		this.user = (User) getIntent().getSerializableExtra("user");
		// This instance must exist before any result arrives, since both scan paths in
		// onActivityResult register it.
		actionReceiver = new MediaActionReceiver();
		toastUtil = new ToastUtil(this);
	}
	
	private void initViews(){
		backBtn = (RelativeLayout)findViewById(R.id.back);
		cameraBtn = (ImageView)findViewById(R.id.cameraBtn);
		imageBtn = (ImageView)findViewById(R.id.imageBtn);
		imageIcon = (ImageView)findViewById(R.id.imageIcon);
		userEditTxt = (EditText)findViewById(R.id.userEditTxt);
		nickNameTxt = (TextView)findViewById(R.id.nicknameTxt);
		confirmBtn = (Button)findViewById(R.id.confirmBtn);
		// The stored avatar and nickname are shown until a new image is cropped.
		String imageUrl = config.getAvatar();
		LogUtil.e(TAG, "imageUrl: "+imageUrl);
		String nickname = config.getNickName();
		DisplayImageOptions options = ImageOptionUtil.getHomeAvatarOption(); 
		imageLoader.displayImage(imageUrl, imageIcon,options);
		nickNameTxt.setText(nickname);
		// Each view gets its own listener. The listener keeps no state and dispatches on the view
		// ID.
		backBtn.setOnClickListener(new BtnClickListener());
		cameraBtn.setOnClickListener(new BtnClickListener());
		imageBtn.setOnClickListener(new BtnClickListener());
		userEditTxt.setOnClickListener(new BtnClickListener());
		confirmBtn.setOnClickListener(new BtnClickListener());
	}
	
	static public Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // With EXTRA_OUTPUT set, the camera writes the image into f. onActivityResult then works
        // from that file rather than from the returned intent's data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }
	
	 static public Intent getCropImageIntent(Uri photoUri) {
		 // Asks for a 1:1 crop scaled to 200 by 200 pixels. return-data makes the crop activity
		 // return the bitmap itself in the data extra, which request code 1 reads.
		 Intent intent = new Intent("com.android.camera.action.CROP");    
	        intent.setData(photoUri);
	        intent.putExtra("crop", "true");
	        intent.putExtra("aspectX", 1);// 裁剪框比例
	        intent.putExtra("aspectY", 1);
	        intent.putExtra("outputX", 200);// 输出图片大小
	        intent.putExtra("outputY", 200);
	        intent.putExtra("return-data", true);
	        return intent;
	    }
	 
	 /**
	     * 时间戳
	     */
	    private String getPhotoFileName() {
	        Date date = new Date(System.currentTimeMillis());
	        // The name is IMG_, 8 date digits, an underscore, 6 time digits and .jpg, 23
	        // characters in all. Two shots in the same second get the same name.
	        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
	        return dateFormat.format(date) + ".jpg";
	    }
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	// A result other than OK skips all handling. After the RESULT_OK block, control falls
	    	// into the RESULT_CANCELED case, which only breaks.
	    	switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
				case PIC_REQUEST_CODE_WITH_DATA:   //得到裁剪后的图片
					// The crop activity returns the bitmap in data because return-data was set. It
					// is shown rounded, but the unrounded bitmap is kept for encoding.
					userBitMap = data.getParcelableExtra("data");
					imageIcon.setImageBitmap(CommonUtil.GetRoundedCornerBitmap(userBitMap));
					break;
				case PIC_REQUEST_CODE_SELECT_CAMERA:   //拍照 裁剪
					try {
                        Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
                        
                        // Register that broadcast receiver to pick up an action
                        // fired from Media Scanner when it finish its job:
                        try {
                            // The file scheme together with the SCAN_FILE action lets this filter
                            // catch the app's own broadcast sent just below. That catch is what
                            // starts the polling thread through SCAN_MEDIA_FILE, so registration
                            // must come first.
                            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
                            intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
                            intentFilter.addDataScheme("file");
                            intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                            registerReceiver(actionReceiver, intentFilter);
                        } catch (RuntimeException e) { }
                        
                        // Scan new file:
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));

                    } catch (Exception e) {
                        // Any exception while preparing the scan is shown and logged, and then no
                        // scan or crop starts.
                        toastUtil.showToast("\u83b7\u53d6\u56fe\u7247\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u5c1d\u8bd5!");
                        LogUtil.e(TAG, "Cannot crop image:", e);
                    }
					break;
				case PIC_Select_CODE_ImageFromLoacal:
					
					//获取选中的图片
					Uri localFileUri = data.getData();
					boolean isMediaFile = true;
					ContentResolver cr = UserImageActivity.this.getContentResolver();
		                    
					// check whether it is a media file
		            Cursor mediaCursor = cr.query(localFileUri, null, null, null, null);
		            // dataColumn is -1 when the provider returns no cursor or has no file path
		            // column. In that case the pick takes the URI-path branch.
		            int dataColumn = mediaCursor == null ? -1 : mediaCursor.getColumnIndex(MediaStore.Images.Media.DATA);
		            if (dataColumn >= 0 && mediaCursor.moveToFirst() && mediaCursor.getString(dataColumn) != null)
		            {
		                // The name and the path are read from their columns by name, whatever the
		                // provider's column order.
		                fileName = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
		                    
		                mCurrentPhotoFile = new File(mediaCursor.getString(dataColumn));
		            } 
		            else if (isMediaFile)
		            {
		                // No cursor or no path in it: the URI path is taken as a file path.
		                mCurrentPhotoFile = new File(localFileUri.getEncodedPath());
		                // The name keeps its leading slash: a URI path /a/b/pic.jpg gives
		                // /pic.jpg. The MediaStore lookups use mCurrentPhotoFile's name instead.
		                fileName = localFileUri.getEncodedPath().substring(localFileUri.getEncodedPath().lastIndexOf("/"));
		            }
		            else{
		                toastUtil.showToast("\u8be5\u6587\u4ef6\u4e0d\u5b58\u5728!");
		            }
					
					// Only an existing file is scanned. Otherwise no receiver is registered and no
					// crop starts.
					if(mCurrentPhotoFile.exists()){
						Uri fileUri = Uri.fromFile(mCurrentPhotoFile);

                        // Register that broadcast receiver to pick up an action
                        // fired from Media Scanner when it finish its job:
                        try {
                            // This registration matches the camera path, so the broadcast below
                            // also drives the polling thread.
                            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
                            intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
                            intentFilter.addDataScheme("file");
                            intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                            registerReceiver(actionReceiver, intentFilter);
                        } catch (RuntimeException e) { }

                        // Scan new file:
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
					}else{
						toastUtil.showToast("\u8be5\u6587\u4ef6\u4e0d\u5b58\u5728!");
					}
					
					break;

				default:
					break;
				}
			case Activity.RESULT_CANCELED:

				break;
			default:
				break;
			}

	    }
	   
	    private void galleryPhoto() {
			try {
				Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver cr = UserImageActivity.this.getContentResolver();
				// Looks up the file by its bare display name. Several images can share that name,
				// and the last matching row is taken.
				Cursor cursor = cr.query(imgUri, null,
								MediaStore.Images.ImageColumns.DISPLAY_NAME + "=?",
								new String[] { mCurrentPhotoFile.getName() }, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToLast();
					// Column 0 of that row is used as the row ID and appended to the external
					// images URI. That gives the content URI handed to the crop activity.
					long id = cursor.getLong(0);
					Uri uri = ContentUris.withAppendedId(imgUri, id);

					Intent intent = getCropImageIntent(uri);
					if(null != intent)
					startActivityForResult(intent, PIC_REQUEST_CODE_WITH_DATA);
				}
				if (cursor != null) {
					cursor.close();
				}
				// unregister the media scanner receiver
				try {
					// The receiver is unregistered whether or not a match was found, so each new
					// shot or pick registers it again.
					unregisterReceiver(actionReceiver);
				} catch (Exception e) {
					LogUtil.e(TAG, "actionReceiver not registed");
				}
			} catch (Exception ee) {
				// Any failure here is only logged, so no crop starts and no message is shown.
				LogUtil.e(TAG, "", ee);

			}
		}
	
	private class BtnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int  viewId = v.getId();;
			switch (viewId) {
			case R.id.back:
				finish();
				break;
			case R.id.cameraBtn:
				try {
                    // 获得照片
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
                        PHOTO_DIR.mkdirs();
                        
                        // Each shot gets a fresh timestamped name, which keeps earlier photos in
                        // the folder from being overwritten.
                        fileName = getPhotoFileName();
                        LogUtil.e(TAG, "by camera fileName: "+fileName);
                        mCurrentPhotoFile = new File(PHOTO_DIR, fileName);
                        // 调用照相机
                        final Intent cIntent = getTakePickIntent(mCurrentPhotoFile);
                        startActivityForResult(cIntent, PIC_REQUEST_CODE_SELECT_CAMERA);
                    } else {
                        toastUtil.showToast("\u6ca1\u6709SD\u5361!");
                    }
                } catch (ActivityNotFoundException e) {
                    toastUtil.showToast("\u62cd\u6444\u56fe\u7247\u5931\u8d25\uff01");
                }
			break;
		case R.id.imageBtn:
			// Any image type may be picked. The choice arrives as a URI under request code 3.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, PIC_Select_CODE_ImageFromLoacal);
			} else {
				toastUtil.showToast("\u6ca1\u6709SD\u5361!");
			}
			break;
		case R.id.confirmBtn:
			String imageUrl1 = config.getAvatar();
			// Both a stored avatar URL and a cropped bitmap are required. Without a crop, only the
			// toast is shown.
			if(null != imageUrl1 && userBitMap != null){
				 Intent intent1 = new Intent();
				 ByteArrayOutputStream bos = new ByteArrayOutputStream();
				 // PNG is lossless, so the quality value 40 has no effect. NO_WRAP gives a single
				 // line of Base64, which is returned to the caller under avatar.
				 userBitMap.compress(Bitmap.CompressFormat.PNG,40,bos);
				 String avatar = Base64.encodeToString(bos.toByteArray(),Base64.NO_WRAP);
				 intent1.putExtra("avatar", avatar);
				 setResult(Activity.RESULT_OK, intent1);
				 finish(); 
			}else{
				toastUtil.showToast("\u8bf7\u5148\u9009\u62e9\u7528\u6237\u56fe\u7247\uff01");
			}
			break;
		case R.id.userEditTxt:
			Intent intent = new Intent(UserImageActivity.this, UserInfoEditActivity.class);
			String imageUrl = config.getAvatar();
			// This button uses the same requirement and encoding as confirm. The difference is
			// that this activity stays open and the image goes to UserInfoEditActivity.
			if(null != imageUrl && userBitMap != null){
				if(userBitMap != null){
					 ByteArrayOutputStream bos = new ByteArrayOutputStream();
					 userBitMap.compress(Bitmap.CompressFormat.PNG,40,bos);
					 String avatar = Base64.encodeToString(bos.toByteArray(),Base64.NO_WRAP);
					 intent.putExtra("avatar", avatar);
				}
				UserImageActivity.this.startActivity(intent);
			}else{
				toastUtil.showToast("\u8bf7\u5148\u9009\u62e9\u7528\u6237\u56fe\u7247\uff01");
			}
			break;	
		default:
			break;
		}
			
	}
		
	}

	/**
	 * Polls MediaStore off the main thread until mCurrentPhotoFile's name appears. It then posts
	 * success or failure to mHandler.
	 */
	public class ScanMediaThread extends Thread {
		/**
		 * 循环查询MediaStore的次数, 由于媒体库有变化等待间隔
		 */

		private int scanCount = 5;

		/**
		 * 等待的时间数, 毫秒单位
		 */
		private int interval = 50;

		private Context cx = null;

		/**
		 * count and intervalMs replace the defaults of 5 and 50 ms. The timestamp in the name keeps
		 * concurrent threads distinguishable in logs.
		 */
		public ScanMediaThread(Context context, int count, int intervalMs) {
			scanCount = count;
			interval = intervalMs;
			cx = context;
			this.setName(System.currentTimeMillis() + "_"
					+ "ScanMediaThread");
		}

		@Override
		public void run() {
			LogUtil.e(TAG, "scan thread start");
			if (cx != null) {
				try {
					Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					ContentResolver cr = UserImageActivity.this.getContentResolver();
					int j = 0;
					// j outlives the loop so the check after it can tell success from timeout. A
					// match on poll 5 leaves j at 5, while 40 misses leave it at 40 and send the
					// failure.
					for (; j < scanCount; j++) {
						sleep(interval);

						Cursor cursor = cr
								.query(imgUri,
										null,
										MediaStore.Images.ImageColumns.DISPLAY_NAME + "=?",
										new String[] { mCurrentPhotoFile.getName() }, null);

						LogUtil.e(TAG, "scan thread " + j);

						// The cursor is closed before the result is acted on, so it is released on
						// both branches.
						boolean found = cursor != null && cursor.getCount() > 0;
						if (cursor != null) {
							cursor.close();
						}
						if (found) {
							LogUtil.e(TAG, "send finish " + SCAN_MEDIA_FILE_FINISH);
							mHandler.sendEmptyMessage(SCAN_MEDIA_FILE_FINISH_INT);
							break;
						}
					}
					if (j == scanCount) {
						LogUtil.e(TAG, "send fail ");
						mHandler.sendEmptyMessage(SCAN_MEDIA_FILE_FAIL_INT);
					}
				} catch (Exception e) {
					// An exception ends polling without posting either message.
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Turns each media scanner action into a handler message. SCAN_FILE comes from the app's own
	 * broadcast after a shot or pick.
	 */
	public class MediaActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
				mHandler.sendEmptyMessage(SCAN_MEDIA_START);
			}

			if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
				// A scanner-finished broadcast goes straight to galleryPhoto, without polling.
				mHandler.sendEmptyMessage(SCAN_MEDIA_FINISH);
			}
			if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(action)) {
				mHandler.sendEmptyMessage(SCAN_MEDIA_FILE);	
			}
		}	
	}
}
