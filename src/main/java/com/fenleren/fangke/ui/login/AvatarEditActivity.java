/*
 * Lets the user choose a picture from the gallery or take one with the camera. The system crop
 * activity turns it into a 100 by 100 square, and the result is sent as Base64 to the registration
 * screen. After a shot or a pick, the photo file is passed to the media scanner. A broadcast
 * receiver turns scanner events into handler messages. The handler then looks the file up at once,
 * or starts a thread that polls the media store for it by display name, and starts the crop once
 * the file is found. mCurrentPhotoFile is the state these steps share, and it is set before any
 * scan begins.
 */
package com.fenleren.fangke.ui.login;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.util.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@ContentView(R.layout.avatar_edit)
public class AvatarEditActivity extends BaseActivity {
	private static final String TAG="AvatarEditActivity";
	@ViewInject(R.id.back)
    private View back;
    @ViewInject(R.id.next)
    private View next;
    @ViewInject(R.id.choose)
    private Button choose;
    @ViewInject(R.id.shot)
    private Button shot;
    @ViewInject(R.id.avatariv)
    private ImageView avatar;
    /**
     * Null until a crop returns a bitmap; goToNext will not move on while it is null.
     */
    private Bitmap userBitMap;
	/**
	 * Request codes for startActivityForResult: 11 for the crop result, 12 for the camera shot and
	 * 13 for the gallery pick. onActivityResult switches on them.
	 */
	private static final int PIC_REQUEST_CODE_WITH_DATA = 11;
	private static final int PIC_REQUEST_CODE_SELECT_CAMERA = 12;
	private static final int PIC_SELECT_CODE_IMAGEFROMLOACAL = 13;
	/**
	 * Handler message codes: 1 to 3 come from MediaActionReceiver, and 4 and 5 from
	 * ScanMediaThread.
	 */
	private static final int SCAN_MEDIA_START = 1;
	private static final int SCAN_MEDIA_FINISH = 2;
	private static final int SCAN_MEDIA_FILE = 3;
	private static final int SCAN_MEDIA_FILE_FINISH_INT = 4;
	private static final int SCAN_MEDIA_FILE_FAIL_INT = 5;
	/**
	 * Camera photos are saved in the camera folder of external storage; this path is fixed once,
	 * when the class loads.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * The photo being handled. It is set by goToCamera or by a gallery pick, and galleryPhoto and
	 * ScanMediaThread match its name against the media store's display name.
	 */
	private File mCurrentPhotoFile;
	private String fileName;
	private static final String SCAN_MEDIA_FILE_FINISH = "ACTION_MEDIA_SCANNER_SCAN_FILE_FINISH";
	/**
	 * Static, so each new instance of the activity replaces it in onCreate. It is registered after
	 * a shot or a pick, and unregistered in galleryPhoto or when the scan fails.
	 */
	private static MediaActionReceiver actionReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        actionReceiver = new MediaActionReceiver();
    }
    
    @OnClick(R.id.back)
    public void backOnclick(View v){
        finish();
    }
    
    @OnClick(R.id.choose)
    public void chooseOnclick(View v){
    	goToLocal();
    }
    
    @OnClick(R.id.shot)
    public void shotOnclick(View v){
    	goToCamera();
    }
    
    @OnClick(R.id.next)
    public void nextOnclick(View v){
    	goToNext();
    }
    
    private void goToNext() {
    	if(userBitMap==null){
    		mToast.showToast("亲,别害羞嘛！留下你的靓照再走哦！");
    	}else{
    		Intent intent=new Intent(this,UserInfoRegActivity.class);
	    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    	if(userBitMap!=null){
	    		 userBitMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
	    	}
	    	// NO_WRAP keeps the Base64 text on one line, in the form sent under the avatar extra.
	    	String avatarData=Base64.encodeToString(bos.toByteArray(),Base64.NO_WRAP);
	    	intent.putExtra("avatar", avatarData);
	        startActivity(intent);
    	}
	}
    
    /**
	 * 拍照获取图片
	 */
	private void goToCamera() {
		try {
			// The photo file is written under external storage, so the camera is started only when
			// storage is mounted.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// mkdirs returns false if the folder already exists; its result is not needed.
				PHOTO_DIR.mkdirs();// 创建照片的存储目录
				fileName = getPhotoFileName();
				LogUtil.e(TAG,"by camera fileName: "+fileName);
				// Kept in a field because the camera's result handling reads the photo from this
				// file rather than from the returned Intent.
				mCurrentPhotoFile = new File(PHOTO_DIR,fileName);
				final Intent cIntent = getTakePickIntent(mCurrentPhotoFile);
				startActivityForResult(cIntent, PIC_REQUEST_CODE_SELECT_CAMERA);
			} else {
				mToast.showToast("没有SD卡!");
			}
		} catch (ActivityNotFoundException e) {
			mToast.showToast("拍摄图片失败！");
		}
	}

	/**
	 * 从本地获取图片
	 */
	private void goToLocal() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Any app that offers image content can answer; the chosen Uri comes back to
			// onActivityResult under code 13.
			startActivityForResult(intent, PIC_SELECT_CODE_IMAGEFROMLOACAL);
		} else {
			mToast.showToast("没有SD卡!");
		}
	}
	
	// 拍照的静态方法
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE,null);
		// With EXTRA_OUTPUT set, the camera writes the full photo to this file rather than
		// returning a small bitmap.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(f));
		return intent;
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, so a shot taken at 14:05:09 gives a name ending in
		// _140509.jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date)+".jpg";
	}

	/**
	 * 在媒体库中查找当前照片并启动裁剪
	 */

	private void galleryPhoto() {
		try {
			Uri uri = null;
			Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver cr = this.getContentResolver();
			// Matches on the file name alone, so more than one row can match.
			Cursor cursor = cr.query(imgUri, null, "_display_name=?", new String[]{mCurrentPhotoFile.getName()},null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					// When several rows share the name, the last row the query returns is used.
					cursor.moveToLast();
					// Column 0 is taken as the image id and appended to the content URI to address
					// that image.
					long id = cursor.getLong(0);
					uri = ContentUris.withAppendedId(imgUri, id);
					Intent intent = getCropImageIntent(uri);
					if (intent != null) {
						startActivityForResult(intent, PIC_REQUEST_CODE_WITH_DATA);
					}
				}
				cursor.close();
			}
			// Unregistering here ends the wait for scanner events. It throws if the receiver is
			// not registered, and the catch only logs that.
			try {
				unregisterReceiver(actionReceiver);
			} catch (Exception e) {
				LogUtil.e(TAG,"actionReceiver not registed");
			}
		} catch (Exception ee) {
			LogUtil.e(TAG,"", ee);
		}
	}
	/**
	 * 创建裁剪图片的Intent
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		// Asks the system crop activity for a square 100 by 100 crop; because return-data is true,
		// the bitmap comes back in the data extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setData(photoUri);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
	    intent.putExtra("outputX", 100);
	    intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		return intent;
	}
	
	/**
	 * Created on the main thread, so the receiver and the polling thread can show progress and
	 * start activities through it.
	 */
	public Handler mHandler = new Handler (){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 开始SCAN
			case SCAN_MEDIA_START:
				LogUtil.e(TAG,"sccan media started");
				showProgress("", R.string.loading);
				break;
			// SCAN结束
			case SCAN_MEDIA_FINISH:
				LogUtil.e(TAG,"scan media finish");
				// A full scan of the volume has finished, so the photo is looked up at once.
				galleryPhoto();
				break;
			// SCAN FILE
			case SCAN_MEDIA_FILE:
				LogUtil.e(TAG,"scan file");
				showProgress("", R.string.loading);
				// The polling runs on its own thread and reports back through this handler. 40
				// polls 300 ms apart wait up to 12 s.
				new ScanMediaThread(AvatarEditActivity.this,40, 300).start();
				break;
			// SCAN FILE FINISH
			case SCAN_MEDIA_FILE_FINISH_INT:
				LogUtil.e(TAG,"scan file finish");
				// The progress shown for SCAN_MEDIA_FILE is hidden before the crop starts.
				AvatarEditActivity.this.dismissProgress();
				galleryPhoto();
				break;
				// SCAN FILE FAIL
			case SCAN_MEDIA_FILE_FAIL_INT:
				LogUtil.e(TAG,"scan file fail");
				AvatarEditActivity.this.dismissProgress();
				try {
					unregisterReceiver(actionReceiver);
				} catch (Exception e) {
					LogUtil.e(TAG,"actionReceiver not registed");
				}
				mToast.showToast("no take photo!");
				break;
			// 显示加载进度
			case 4097:
				showProgress("", R.string.loading);
				break;
			// 隐藏加载进度
			case 4098:
				AvatarEditActivity.this.dismissProgress();
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the avatar and the current file stay as they
		// were.
		if((resultCode!=RESULT_OK))
				return;
		switch (requestCode) {
		//裁剪
		case PIC_REQUEST_CODE_WITH_DATA:
			// The crop sends its bitmap in the data extra because return-data was set.
			userBitMap = data.getParcelableExtra("data");
			// Clearing the background leaves only the cropped picture showing.
			avatar.setBackgroundDrawable(null);
			avatar.setImageBitmap(userBitMap);
			break;
		
		//拍照获取图片
		case PIC_REQUEST_CODE_SELECT_CAMERA:
			try {// 拍照退出后扫描系统文件
				// 拍照完成后，发此广播通知媒体扫描器扫描该文件
				Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
				try {
					// With the file scheme added, only intents that carry a file Uri match, such
					// as the scan request sent just below.
					IntentFilter intentFilter = new IntentFilter("android.intent.action.MEDIA_SCANNER_STARTED");
					intentFilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
					intentFilter.addDataScheme("file");
					intentFilter.addAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
					registerReceiver(actionReceiver, intentFilter);
				} catch (RuntimeException e) {
				}
				// The receiver hears this same broadcast and sends SCAN_MEDIA_FILE, which starts
				// the polling thread.
				this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",fileUri));
			} catch (Exception e) {
				mToast.showToast("获取图片异常，请重新尝试!");
				LogUtil.e(TAG,"Cannot crop image:", e);
			}
			break;
		
		//本地获取图片
		case PIC_SELECT_CODE_IMAGEFROMLOACAL:
			boolean isSDCard = true;
			// The gallery app returns the picked content Uri in the result's data.
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			// The name and the path are read from their columns by name, whatever the provider's
			// column order.
			Cursor cursor = cr.query(uri, null, null, null, null);
			// -1 stands for either no cursor or a provider with no data column.
			int dataColumn = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (dataColumn >= 0 && cursor.moveToFirst() && cursor.getString(dataColumn) != null) {
				fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
				mCurrentPhotoFile = new File(cursor.getString(dataColumn));
			} else if (isSDCard) {
				// Fallback with no cursor or no path in it: the URI path is taken as a file path.
				// fileName keeps the leading slash, for example "/a/b.jpg" gives "/b.jpg".
				mCurrentPhotoFile = new File(uri.getEncodedPath());
				fileName = uri.getEncodedPath().substring(uri.getEncodedPath().lastIndexOf("/"));
			} else {
				mToast.showToast("该文件不存在!");
				break;
			}

			// Both branches above set the file; if it is missing, nothing is scanned.
			if (!mCurrentPhotoFile.exists()) {
				mToast.showToast("该文件不存在!");
			} else {

				Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
				try {
					IntentFilter intentFilter = new IntentFilter("android.intent.action.MEDIA_SCANNER_STARTED");
					intentFilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
					intentFilter.addDataScheme("file");
					intentFilter.addAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
					registerReceiver(actionReceiver, intentFilter);
				} catch (RuntimeException e) {

				}
				this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",fileUri));
			}
		default:
			break;
		}
	}
	/**
	 * Forwards each scanner action to mHandler as its message code; an intent has one action, so
	 * at most one message is sent per broadcast.
	 */
	public class MediaActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
				mHandler.sendEmptyMessage(SCAN_MEDIA_START);
			}
			if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
				mHandler.sendEmptyMessage(SCAN_MEDIA_FINISH);
			}
			if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(action)) {
				mHandler.sendEmptyMessage(SCAN_MEDIA_FILE);
			}
		}
	}
	/**
	 * 扫描系统的媒体库
	 * 
	 */

	public class ScanMediaThread extends Thread {

		private int scanCount = 5; // 扫描的次数
		private int interval = 50; // 扫描的间隔时间毫秒数
		private Context cx = null;

		public ScanMediaThread(Context context, int count, int intervalMs) {
			scanCount = count;
			interval = intervalMs;
			cx = context;
			this.setName(System.currentTimeMillis() + "_ScanMediaThread");
		}

		public void run() {
			LogUtil.e(TAG,"scan thread start");
			if (cx != null) {
				try {
					Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					ContentResolver cr = AvatarEditActivity.this.getContentResolver();
					int j = 0;
					for (; j < scanCount; j++) {
						// Sleeps before every query, which gives the scanner one interval before
						// the first look.
						Thread.sleep(interval);
						// Uses the same display-name match as galleryPhoto, so a row found here is
						// the row galleryPhoto will look up.
						Cursor cursor = cr.query(imgUri, null,"_display_name=?",new String[]{mCurrentPhotoFile.getName()}, null);
						LogUtil.e(TAG,"scan thread " + j);
						if (cursor != null) {
							int count = cursor.getCount();
							cursor.close();
							if (count > 0) {
								LogUtil.e(TAG,"send finish "+ AvatarEditActivity.SCAN_MEDIA_FILE_FINISH);
								mHandler.sendEmptyMessage(SCAN_MEDIA_FILE_FINISH_INT);
								break;
							}
						}
					}
					// j equals scanCount only when every query failed to find the file; a break
					// leaves it smaller.
					if (j == scanCount){
						LogUtil.e(TAG,"send fail ");
						mHandler.sendEmptyMessage(SCAN_MEDIA_FILE_FAIL_INT);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
