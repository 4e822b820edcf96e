/*
 * Lets the user collect up to five photos for a listing in numbered slots, keeping the fields uri1
 * to uri5 and the matching bean image fields in step, and returns them as the bean's photo list
 * once at least three are present. Photos come from the camera, which writes to a file under
 * PHOTO_DIR, or from a content picker that is resolved to a file. Both paths then register
 * MediaActionReceiver and broadcast a media scan request. The receiver's SCAN_FILE message makes
 * mHandler start ScanMediaThread, which polls the media store for the file's name and posts
 * success or failure back to mHandler. On success, galleryPhoto and setImage put the file into the
 * lowest-numbered empty slot. Long-pressing a slot opens a menu that either swaps that slot with
 * slot 1 or clears it.
 */
package com.fenleren.fangke.ui.rent;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.HouseDetail;
import com.fenleren.fangke.bean.HouseInfoBean;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.ui.dialog.NewDialogUtil;
import com.fenleren.fangke.util.LogUtil;
import com.fenleren.fangke.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RentImageActivity extends BaseActivity {

	private static final String TAG = "RentImageActivity";
	private Button backBtn;
	private Button menuBtn;
	private Button cameraBtn;
	private Button imageBtn;
	private Button deleteBtn;
	private Button confirmBtn;
	private Button cancelBtn;
	private TextView titleTxt;
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;
	private ImageView image5;
	private ImageView tipImage;
	
	private LinearLayout imageLayout1;
	private LinearLayout imageLayout2;
	private LinearLayout imageLayout3;
	private LinearLayout imageLayout4;
	private LinearLayout imageLayout5;
	
	/**
	 * Path of the photo file last located by galleryPhoto. setImage stores this value in a slot,
	 * and getCropImageIntent passes it on, so it must be assigned before either runs.
	 */
	private String filePath;
	private String fileName;
	/**
	 * Target file of the current capture or pick. It is set before the camera starts or after a
	 * picker result, and the media store lookups in galleryPhoto and ScanMediaThread match rows on
	 * its name.
	 */
	private File mCurrentPhotoFile;
	private HouseInfoBean bean;
	/**
	 * Slot code from IMAGE1 to IMAGE5, chosen by the first-empty-slot chain just before each
	 * switch that reads it.
	 */
	private int imageType ;
	private static final int IMAGE1 = 11;
	private static final int IMAGE2 = 12;
	private static final int IMAGE3 = 13;
	private static final int IMAGE4 = 14;
	private static final int IMAGE5 = 15;
	/**
	 * Stays -1 until a long press. onCreateContextMenu then sets it to 1 to 5 before the menu
	 * appears, and onContextItemSelected reads it, so a value of -1 falls into every default
	 * branch.
	 */
	private int selectPosition = -1;
	/**
	 * Slot contents, where null means the slot is empty. A value is either a web address starting
	 * with "http" or a local file path, and each change is copied into the bean through its
	 * matching setter.
	 */
	private String uri1,uri2,uri3,uri4,uri5;
	/**
	 * Number of filled slots, shown in the title. It is raised in refreshView, setImage and the
	 * path-result branch, and lowered on context-menu delete; refreshImage leaves it alone.
	 */
	private int totalCount = 0;
	private boolean fromEdit = false;
	/**
	 * Static, and replaced with a new instance in every initData. It is registered only after a
	 * camera or picker result, so every unregister call is wrapped in a try block.
	 */
	private static MediaActionReceiver actionReceiver;
	private ToastUtil toastUtil;
	private static final String SCAN_MEDIA_FILE_FINISH = "ACTION_MEDIA_SCANNER_SCAN_FILE_FINISH";
	/**
	 * Message codes for mHandler. The request codes below reuse the values 1 to 3, but they are
	 * compared only in onActivityResult, so the two sets never meet.
	 */
	private static final int SCAN_MEDIA_FILE = 3; 
	private static final int SCAN_MEDIA_START = 1; 
	private static final int SCAN_MEDIA_FINISH = 2;
	private static final int SCAN_MEDIA_FILE_FINISH_INT = 4;
	private static final int SCAN_MEDIA_FILE_FAIL_INT = 5;
	
	
	private static final int PIC_REQUEST_CODE_WITH_DATA = 1;
	private static final int PIC_REQUEST_CODE_SELECT_CAMERA = 2;
	private static final int PIC_Select_CODE_ImageFromLoacal = 3;
	/**
	 * Resolved once, when the class is loaded, from the external storage root of that moment.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	
	/**
	 * Created on the thread that constructs the activity, so messages are handled on the main
	 * thread. Both the receiver and ScanMediaThread post here so that progress dialogs and slot
	 * updates never run on a worker thread.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_MEDIA_START:
				LogUtil.e(TAG,"sccan media started");
				showProgress("", R.string.loading);
				break;
			case SCAN_MEDIA_FINISH:
				LogUtil.e(TAG,"scan media finish");
				galleryPhoto();
				break;
			// Starts polling at 40 tries with 300 ms between them, which is about 12 seconds of
			// sleeping before failure is reported.
			case SCAN_MEDIA_FILE:
				LogUtil.e(TAG,"scan file");
				showProgress("", R.string.loading);
				ScanMediaThread sthread = new ScanMediaThread(
						RentImageActivity.this,40, 300);
				sthread.start();
				break;
			case SCAN_MEDIA_FILE_FINISH_INT:
				LogUtil.e(TAG,"scan file finish");
				dismissProgress();
				galleryPhoto();
				break;
			// The scan never found the file, so the receiver is unregistered here, because
			// galleryPhoto, which would normally unregister it, is skipped.
			case SCAN_MEDIA_FILE_FAIL_INT:
				LogUtil.e(TAG,"scan file fail");
				dismissProgress();
				try {
					unregisterReceiver(actionReceiver);
				} catch (Exception e) {
					LogUtil.e(TAG,"actionReceiver not registed");
				}
				toastUtil.showToast("no take photo!");
				break;
			// These two codes only show or hide the loading dialog, the same as the scan start and
			// finish codes.
			case 4097:
				showProgress("", R.string.loading);
				break;
			case 4098:
				dismissProgress();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The order matters: refreshView needs both the views from initViews and the bean from
		// initData.
		initViews();
		initData();
		refreshView();
		
	}

	private void initViews() {
		setContentView(R.layout.rent_image);
		
		backBtn = (Button) findViewById(R.id.backBtn);
		menuBtn = (Button) findViewById(R.id.menuBtn);
		cameraBtn = (Button) findViewById(R.id.cameraBtn);
		imageBtn = (Button) findViewById(R.id.imageBtn);
		deleteBtn = (Button) findViewById(R.id.deleteBtn);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		
		
		
		imageLayout1 = (LinearLayout) findViewById(R.id.imageLayout1);
		imageLayout2 = (LinearLayout) findViewById(R.id.imageLayout2);
		imageLayout3 = (LinearLayout) findViewById(R.id.imageLayout3);
		imageLayout4 = (LinearLayout) findViewById(R.id.imageLayout4);
		imageLayout5 = (LinearLayout) findViewById(R.id.imageLayout5);
		
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);
		image5 = (ImageView) findViewById(R.id.image5);
		tipImage = (ImageView) findViewById(R.id.tipImage);
		
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		
		// uri1 is still null here because refreshView runs later, so the title always starts at
		// zero photos; refreshView overwrites it if any slot is filled.
		if (uri1 == null) {
			titleTxt.setText("0张照片");
		}

		backBtn.setOnClickListener(new BtnClickListener());
		menuBtn.setOnClickListener(new BtnClickListener());
		cameraBtn.setOnClickListener(new BtnClickListener());
		imageBtn.setOnClickListener(new BtnClickListener());
		cancelBtn.setOnClickListener(new BtnClickListener());
		confirmBtn.setOnClickListener(new BtnClickListener());
		tipImage.setOnClickListener(new BtnClickListener());
		
		image1.setOnCreateContextMenuListener(new MyOnCreateContextMenuListener());
		image2.setOnCreateContextMenuListener(new MyOnCreateContextMenuListener());
		image3.setOnCreateContextMenuListener(new MyOnCreateContextMenuListener());
		image4.setOnCreateContextMenuListener(new MyOnCreateContextMenuListener());
		image5.setOnCreateContextMenuListener(new MyOnCreateContextMenuListener());
	}

	private void initData() {
		toastUtil = new ToastUtil(this);
		actionReceiver = new MediaActionReceiver();
		// The intent must carry a non-null "houseKey" bean, because refreshView and every slot
		// change dereference it.
		bean = (HouseInfoBean) getIntent().getSerializableExtra("houseKey");
		fromEdit = getIntent().getBooleanExtra("fromEdit", false);
		house = (HouseDetail) getIntent().getSerializableExtra("HouseDetail");
		
	}
	
	private HouseDetail house;

	private void refreshView() {
		uri1 = bean.getImageUri1();
		uri2 = bean.getImageUri2();
		uri3 = bean.getImageUri3();
		uri4 = bean.getImageUri4();
		uri5 = bean.getImageUri5();

		// The intro dialog appears only on a fresh entry with an empty first slot. When fromEdit
		// is true, an empty-string uri1 is not null, so it is counted and loaded like a real
		// photo.
		if (!fromEdit && (null == uri1 || (uri1 != null && uri1.length() == 0))) {
			Dialog dialog = NewDialogUtil.getRentImageDialog(RentImageActivity.this);
			dialog.show();
		} else {
			
			if (uri1 != null) {
				totalCount++;
				if (uri1.startsWith("http")) {
					imageLoader.displayImage(uri1, image1);
				} else {
					imageLoader.displayImage(Uri.fromFile(new File(uri1)).toString(), image1);
				}
				
				imageLayout1.setVisibility(View.VISIBLE);
				image1.setVisibility(View.VISIBLE);
				titleTxt.setText(totalCount + "张照片");
			}

			if (uri2 != null) {
				totalCount++;
				if (uri2.startsWith("http")) {
					imageLoader.displayImage(uri2, image2);
				} else {
					imageLoader.displayImage(Uri.fromFile(new File(uri2)).toString(), image2);
				}
				imageLayout2.setVisibility(View.VISIBLE);
				image2.setVisibility(View.VISIBLE);
				titleTxt.setText(totalCount + "张照片");
			}
			if (uri3 != null) {
				totalCount++;
				if (uri3.startsWith("http")) {
					imageLoader.displayImage(uri3, image3);
				} else {
					imageLoader.displayImage(Uri.fromFile(new File(uri3)).toString(), image3);
				}
				imageLayout3.setVisibility(View.VISIBLE);
				image3.setVisibility(View.VISIBLE);
				titleTxt.setText(totalCount + "张照片");
			}

			if (uri4 != null) {
				totalCount++;
				if (uri4.startsWith("http")) {
					imageLoader.displayImage(uri4, image4);
				} else {
					imageLoader.displayImage(Uri.fromFile(new File(uri4)).toString(), image4);
				}
				imageLayout4.setVisibility(View.VISIBLE);
				image4.setVisibility(View.VISIBLE);
				titleTxt.setText(totalCount + "张照片");
			}
			if (uri5 != null) {
				totalCount++;
				if (uri5.startsWith("http")) {
					imageLoader.displayImage(uri5, image5);
				} else {
					imageLoader.displayImage(Uri.fromFile(new File(uri5)).toString(), image5);
				}
				imageLayout5.setVisibility(View.VISIBLE);
				image5.setVisibility(View.VISIBLE);
				titleTxt.setText(totalCount+"张照片");
			}

		}

	}

	/**
	 * Swaps the chosen slot with slot 1. Example: slots [A,B,C] with position 3 become [C,B,A]. If
	 * slot 1 was empty, the chosen slot ends up empty and hidden. totalCount is not touched
	 * because no photo is added or removed. Both are loaded as refreshView loads them: web
	 * addresses as they are, local paths as file URIs.
	 */
	private void refreshImage(int selectPosition) {
		LogUtil.e(TAG,"------------refreshImage selectPosition: "
				+ selectPosition + " ----------");
		String tempUri1;
		String tempUri2;
		String tempUri3;
		String tempUri4;
		String tempUri5;

		tempUri1 = uri1;
		tempUri2 = uri2;
		tempUri3 = uri3;
		tempUri4 = uri4;
		tempUri5 = uri5;
		// Position 1 never reaches this switch, because onContextItemSelected answers it with a
		// toast; -1 and other values fall through to default.
		switch (selectPosition) {
		case 2:
			uri1 = tempUri2;
			bean.setImageUri1(uri1);
			imageLoader.displayImage(uri1.startsWith("http") ? uri1 : Uri.fromFile(new File(uri1)).toString(), image1);
			imageLayout1.setVisibility(View.VISIBLE);
			image1.setVisibility(View.VISIBLE);
			if (tempUri1 == null) {
				uri2 = tempUri1;
				bean.setImageUri2(uri2);
				imageLayout2.setVisibility(View.INVISIBLE);
				image2.setVisibility(View.INVISIBLE);
			} else {
				uri2 = tempUri1;
				bean.setImageUri2(uri2);
				imageLoader.displayImage(uri2.startsWith("http") ? uri2 : Uri.fromFile(new File(uri2)).toString(), image2);
				imageLayout2.setVisibility(View.VISIBLE);
				image2.setVisibility(View.VISIBLE);
				
				
			}
			break;
		case 3:
			uri1 = tempUri3;
			bean.setImageUri1(uri1);
			imageLoader.displayImage(uri1.startsWith("http") ? uri1 : Uri.fromFile(new File(uri1)).toString(), image1);
			imageLayout1.setVisibility(View.VISIBLE);
			image1.setVisibility(View.VISIBLE);
			if (tempUri1 == null) {
				uri3 = tempUri1;
				bean.setImageUri3(uri3);
				imageLayout3.setVisibility(View.INVISIBLE);
				image3.setVisibility(View.INVISIBLE);
			} else {
				uri3 = tempUri1;
				bean.setImageUri3(uri3);
				imageLoader.displayImage(uri3.startsWith("http") ? uri3 : Uri.fromFile(new File(uri3)).toString(), image3);
				imageLayout3.setVisibility(View.VISIBLE);
				image3.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			uri1 = tempUri4;
			bean.setImageUri1(uri1);
			imageLoader.displayImage(uri1.startsWith("http") ? uri1 : Uri.fromFile(new File(uri1)).toString(), image1);
			imageLayout1.setVisibility(View.VISIBLE);
			image1.setVisibility(View.VISIBLE);
			if (tempUri1 == null) {
				uri4 = tempUri1;
				bean.setImageUri4(uri4);
				image4.setVisibility(View.INVISIBLE);
				imageLayout4.setVisibility(View.INVISIBLE);
			} else {
				uri4 = tempUri1;
				bean.setImageUri4(uri4);
				imageLoader.displayImage(uri4.startsWith("http") ? uri4 : Uri.fromFile(new File(uri4)).toString(), image4);
				imageLayout4.setVisibility(View.VISIBLE);
				image4.setVisibility(View.VISIBLE);
			}
			break;
		case 5:
			uri1 = tempUri5;
			bean.setImageUri1(uri1);
			imageLoader.displayImage(uri1.startsWith("http") ? uri1 : Uri.fromFile(new File(uri1)).toString(), image1);
			imageLayout1.setVisibility(View.VISIBLE);
			image1.setVisibility(View.VISIBLE);
			if (tempUri1 == null) {
				uri5 = tempUri1;
				bean.setImageUri5(uri5);
				image5.setVisibility(View.INVISIBLE);
				imageLayout5.setVisibility(View.INVISIBLE);
			} else {
				uri5 = tempUri1;
				bean.setImageUri5(uri5);
				imageLoader.displayImage(uri5.startsWith("http") ? uri5 : Uri.fromFile(new File(uri5)).toString(), image5);
				imageLayout5.setVisibility(View.VISIBLE);
				image5.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		LogUtil.e(TAG,"------------onContextItemSelected selectPosition: "
				+ selectPosition + " ----------");
		// Item ids 0 and 1 are the two entries that onCreateContextMenu adds, in that order: the
		// swap-to-first entry and the delete entry.
		int id = item.getItemId();
		switch (id) {
		case 0:
			
			switch (selectPosition) {
			case 1:
				toastUtil.showToast("已经是第一张了!");
				break;
			case 2:
				refreshImage(selectPosition);
				break;

			case 3:
				refreshImage(selectPosition);
				break;

			case 4:
				refreshImage(selectPosition);
				break;
			case 5:
				refreshImage(selectPosition);
				break;
			default:
				break;
			}
			
			
			break;
			
		case 1:
			// Deleting does not shift the later slots down, so gaps can appear. For example,
			// [A,B,C] with slot 2 deleted becomes [A,null,C]. The next added photo fills slot 2,
			// and confirm skips any gap.
			switch (selectPosition) {
			case 1:
				uri1 = null;
				bean.setImageUri1(uri1); 
				image1.setVisibility(View.INVISIBLE);
				imageLayout1.setVisibility(View.INVISIBLE);
				totalCount--;
				titleTxt.setText(totalCount + "张照片");
				break;
			case 2:
				uri2 = null;
				bean.setImageUri2(uri2);
				image2.setVisibility(View.INVISIBLE);
				imageLayout2.setVisibility(View.INVISIBLE);
				totalCount--;
				titleTxt.setText(totalCount + "张照片");
				break;
			case 3:
				uri3 = null;
				bean.setImageUri3(uri3);
				image3.setVisibility(View.INVISIBLE);
				imageLayout3.setVisibility(View.INVISIBLE);
				totalCount--;
				titleTxt.setText(totalCount + "张照片");
				break;
			case 4:
				uri4 = null;
				bean.setImageUri4(uri4);  
				image4.setVisibility(View.INVISIBLE);
				imageLayout4.setVisibility(View.INVISIBLE);
				totalCount--;
				titleTxt.setText(totalCount + "张照片");
				break;
			case 5:
				uri5 = null;
				bean.setImageUri5(uri5);
				image5.setVisibility(View.INVISIBLE);
				imageLayout5.setVisibility(View.INVISIBLE);
				
				totalCount--;
				titleTxt.setText(totalCount + "张照片");
				break;
			default:
				break;
			}
			
			break;
			
		default:
			break;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Returns the image at filePath re-encoded as PNG, as one Base64 string.
	 */
	private String getPhotoData(String filePath){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// This first pass only fills outWidth and outHeight, and allocates no pixels.
		BitmapFactory.decodeFile(filePath, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		LogUtil.e(TAG,"width: "+width+", height: "+height);
		//decode
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		
        // Full decode at sample size 1. The scaled copy keeps the original width and height, so
        // its pixel size matches the first decode.
        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(filePath,opts));
		Bitmap bitmap = Bitmap.createScaledBitmap(weak.get(), width, height, true);
        if(bitmap !=null)
        {
            // PNG is lossless, so Android ignores the quality value of 80 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
            bitmap.recycle();
        }
        // NO_WRAP keeps the result on one line, with no line breaks every 76 characters.
        String photoData = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        return photoData;
	}
	
	
	/**
	 * Runs on the main thread after a scan reports the file. It looks the file up by display name
	 * and, if a matching row exists, places the file into a slot through setImage. It then
	 * unregisters the receiver so that later scanner broadcasts no longer reach this activity.
	 */
	private void galleryPhoto() {
		try {
			Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver cr = getContentResolver();
			String selectionString = "_display_name=?";
			Cursor cursor = cr.query(imgUri, null, selectionString,
					new String[] { mCurrentPhotoFile.getName() }, null);
			// filePath is assigned even when no row matches. Only the call to setImage depends on
			// the query result.
			filePath = mCurrentPhotoFile.getPath();
			LogUtil.e(TAG,"filePath: "+filePath);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToLast();
				long id = cursor.getLong(0);
				ContentUris.withAppendedId(imgUri, id);
				
				setImage();
			}
			// unregisterReceiver throws when the receiver is not registered, for example after an
			// earlier unregister, so the exception is caught and only logged.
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
	 * Puts filePath into the lowest-numbered empty slot, shows it as a file URI, and updates the
	 * count and title.
	 */
	private void setImage(){
		LogUtil.e(TAG,"filePath: "+filePath);
		LogUtil.e(TAG,"uri path: "+Uri.fromFile(new File(filePath)).toString());
		
		
		String uri = filePath;
		LogUtil.e(TAG,"uri: "+uri);
		// The chain picks the first null slot in order. For example, with uri1 set, uri2 null and
		// uri3 set, it picks IMAGE2, so gaps left by deletes are filled first.
		if (uri1 == null) {
			imageType = IMAGE1;
		} else if (uri1 != null && uri2 == null) {
			imageType = IMAGE2;
		} else if (uri1 != null && uri2 != null && uri3 == null) {
			imageType = IMAGE3;
		} else if (uri1 != null && uri2 != null && uri3 != null
				&& uri4 == null) {
			imageType = IMAGE4;
		} else if (uri1 != null && uri2 != null && uri3 != null
				&& uri4 != null && uri5 == null) {
			imageType = IMAGE5;
		}

		switch (imageType) {
		case IMAGE1:
			uri1 = uri;
			bean.setImageUri1(uri1);
			imageLoader.displayImage(Uri.fromFile(new File(uri1)).toString(), image1);
			image1.setVisibility(View.VISIBLE);
			imageLayout1.setVisibility(View.VISIBLE);
			totalCount++;
			titleTxt.setText(totalCount + "张照片");
			break;
		case IMAGE2:
			uri2 = uri;
			bean.setImageUri2(uri2);
			imageLoader.displayImage(Uri.fromFile(new File(uri2)).toString(), image2);
			image2.setVisibility(View.VISIBLE);
			imageLayout2.setVisibility(View.VISIBLE);
			totalCount++;
			titleTxt.setText(totalCount + "张照片");
			break;
		case IMAGE3:
			uri3 = uri;
			bean.setImageUri3(uri3);
			imageLoader.displayImage(Uri.fromFile(new File(uri3)).toString(), image3);
			image3.setVisibility(View.VISIBLE);
			imageLayout3.setVisibility(View.VISIBLE);
			totalCount++;
			titleTxt.setText(totalCount + "张照片");
			break;
		case IMAGE4:
			uri4 = uri;
			bean.setImageUri4(uri4);
			imageLoader.displayImage(Uri.fromFile(new File(uri4)).toString(), image4);
			image4.setVisibility(View.VISIBLE);
			imageLayout4.setVisibility(View.VISIBLE);
			totalCount++;
			titleTxt.setText(totalCount + "张照片");
			break;
		case IMAGE5:
			uri5 = uri;
			bean.setImageUri5(uri5);
			imageLoader.displayImage(Uri.fromFile(new File(uri5)).toString(), image5);
			image5.setVisibility(View.VISIBLE);
			imageLayout5.setVisibility(View.VISIBLE);
			totalCount++;
			titleTxt.setText(totalCount + "张照片");
			break;

		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any result other than RESULT_OK is ignored, including a cancelled camera or picker.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PIC_REQUEST_CODE_WITH_DATA: {
				// This result carries a plain file path in the "uri" extra. It is placed straight
				// into a slot with the same first-empty rule as setImage, without waiting for a
				// media scan.
				String filePath = data.getStringExtra("uri");
				LogUtil.e(TAG,"filePath: "+filePath);
				LogUtil.e(TAG,"uri path: "+Uri.fromFile(new File(filePath)).toString());
				String uri = filePath;
				LogUtil.e(TAG,"uri: "+uri);
				if (uri1 == null) {
					imageType = IMAGE1;
				} else if (uri1 != null && uri2 == null) {
					imageType = IMAGE2;
				} else if (uri1 != null && uri2 != null && uri3 == null) {
					imageType = IMAGE3;
				} else if (uri1 != null && uri2 != null && uri3 != null
						&& uri4 == null) {
					imageType = IMAGE4;
				} else if (uri1 != null && uri2 != null && uri3 != null
						&& uri4 != null && uri5 == null) {
					imageType = IMAGE5;
				}

				switch (imageType) {
				case IMAGE1:
					uri1 = uri;
					bean.setImageUri1(uri1);
					imageLoader.displayImage(Uri.fromFile(new File(uri1)).toString(), image1);
					image1.setVisibility(View.VISIBLE);
					imageLayout1.setVisibility(View.VISIBLE);
					totalCount++;
					titleTxt.setText(totalCount + "张照片");
					break;
				case IMAGE2:
					uri2 = uri;
					bean.setImageUri2(uri2);
					imageLoader.displayImage(Uri.fromFile(new File(uri2)).toString(), image2);
					image2.setVisibility(View.VISIBLE);
					imageLayout2.setVisibility(View.VISIBLE);
					totalCount++;
					titleTxt.setText(totalCount + "张照片");
					break;
				case IMAGE3:
					uri3 = uri;
					bean.setImageUri3(uri3);
					imageLoader.displayImage(Uri.fromFile(new File(uri3)).toString(), image3);
					image3.setVisibility(View.VISIBLE);
					imageLayout3.setVisibility(View.VISIBLE);
					totalCount++;
					titleTxt.setText(totalCount + "张照片");
					break;
				case IMAGE4:
					uri4 = uri;
					bean.setImageUri4(uri4);
					imageLoader.displayImage(Uri.fromFile(new File(uri4)).toString(), image4);
					image4.setVisibility(View.VISIBLE);
					imageLayout4.setVisibility(View.VISIBLE);
					totalCount++;
					titleTxt.setText(totalCount + "张照片");
					break;
				case IMAGE5:
					uri5 = uri;
					bean.setImageUri5(uri5);
					imageLoader.displayImage(Uri.fromFile(new File(uri5)).toString(), image5);
					image5.setVisibility(View.VISIBLE);
					imageLayout5.setVisibility(View.VISIBLE);
					totalCount++;
					titleTxt.setText(totalCount + "张照片");
					break;

				default:
					break;
				}
				break;
			}
			// The camera wrote its output to mCurrentPhotoFile through EXTRA_OUTPUT, so the result
			// intent is not read. Instead, the file is scanned into the media store first.
			case PIC_REQUEST_CODE_SELECT_CAMERA:
				try {
					LogUtil.e(TAG,"PIC_REQUEST_CODE_SELECT_CAMERA  mCurrentPhotoFile: "+mCurrentPhotoFile);
					Uri file = Uri.fromFile(mCurrentPhotoFile);
					try {
						
						// Adding the "file" scheme means only intents that carry a file: data URI
						// match this filter. The scan request sent below carries one.
						IntentFilter intentFilter = new IntentFilter(
								Intent.ACTION_MEDIA_SCANNER_STARTED);
						intentFilter
								.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
						intentFilter.addDataScheme("file");
						intentFilter
								.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						registerReceiver(actionReceiver, intentFilter);
					} catch (RuntimeException e) {
						// registration failure is ignored
					}

					// This broadcast asks the media scanner to index the file. Because it also
					// matches the receiver just registered, it sends SCAN_MEDIA_FILE to mHandler,
					// which starts the polling thread.
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, file));
				} catch (Exception e) {
					toastUtil.showToast("获取图片异常，请重新尝试!");
					LogUtil.e(TAG,"Cannot crop image:", e);
				}
				break;
			case PIC_Select_CODE_ImageFromLoacal:
				// The picker returns a content URI. It is resolved to a real file path so that it
				// can follow the same scan-and-poll path as a camera photo.
				Uri uri = data.getData();
				boolean isSDCard = true;
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(uri, null, null, null, null);
				if (cursor != null)
				{
					cursor.moveToFirst();
					
					// Columns are read by name, so any column order of the provider that answered
					// the pick works.
					fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
					mCurrentPhotoFile = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
					
				}else if(isSDCard)
				{
					// Used when the provider gives no cursor: the URI's encoded path is taken as a
					// file path. The name keeps its leading slash, so "/a/b.png" gives "/b.png".
					mCurrentPhotoFile = new File(uri.getEncodedPath());
					fileName = uri.getEncodedPath().substring(uri.getEncodedPath().lastIndexOf("/"));
				}else {
					toastUtil.showToast("该文件不存在!");
				}
				// Only an existing file is scanned. Otherwise a toast reports it missing and no
				// slot changes.
				if(mCurrentPhotoFile.exists())
				{
					Uri file = Uri.fromFile(mCurrentPhotoFile);
					try {
						
						IntentFilter intentFilter = new IntentFilter(
								Intent.ACTION_MEDIA_SCANNER_STARTED);
						intentFilter
								.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
						intentFilter.addDataScheme("file");
						intentFilter
								.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						registerReceiver(actionReceiver, intentFilter);
					} catch (RuntimeException e) {
						// registration failure is ignored
					}

					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, file));
					
				} else {
					toastUtil.showToast("该文件不存在!");
				}
				break;

			default:
				break;
			}
		}

	}


	
	/**
	 * With EXTRA_OUTPUT set, the camera app writes the full image to file f, which is why the
	 * result handler reads mCurrentPhotoFile instead of the returned intent.
	 */
	public Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * Builds an intent for RentImageDealActivity carrying the current filePath as "bitmap" and the
	 * bean as "houseKey", so filePath must already be set.
	 */
	public Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent(RentImageActivity.this,
				RentImageDealActivity.class);
		intent.setData(photoUri);
		LogUtil.e(TAG,"getCropImageIntent filePath: " + filePath);
		intent.putExtra("bitmap", filePath);
		intent.putExtra("houseKey", bean);
		return intent;
	}

	/**
	 * Produces "IMG_", then eight date digits, an underscore, six time digits, and ".png". Two
	 * captures within the same second get the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".png";
	}

	private class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.backBtn:
				finish();
				break;
			// Refuses once all five slots are filled. Otherwise it creates the camera directory if
			// needed and fixes the target file before the camera starts, because the result
			// handler relies on mCurrentPhotoFile.
			case R.id.cameraBtn:
				if (uri1 != null && uri2 != null && uri3 != null
						&& uri4 != null && uri5 != null) {
					toastUtil.showToast("可选图片已到上限！");
				} else {
					try {
						// Both the camera and the picker require mounted external storage.
						// Otherwise the user only sees a toast.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							PHOTO_DIR.mkdirs();
							fileName = getPhotoFileName();
							LogUtil.e(TAG,"by camera fileName: "+fileName);
							mCurrentPhotoFile = new File(PHOTO_DIR, fileName);  

							Intent cIntent = getTakePickIntent(mCurrentPhotoFile);
							startActivityForResult(cIntent,
									PIC_REQUEST_CODE_SELECT_CAMERA);

						} else {
							toastUtil.showToast("没有SD卡!");
						}
					} catch (ActivityNotFoundException e) {
						toastUtil.showToast("拍摄图片失败！");
					}
				}

				break;

			case R.id.imageBtn:
				if (uri1 != null && uri2 != null && uri3 != null
						&& uri4 != null && uri5 != null) {
					toastUtil.showToast("可选图片已到上限！");
				} else {
					if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent();
					intent.setType("image/*");

					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent,
							PIC_Select_CODE_ImageFromLoacal);
					} else {
						toastUtil.showToast("没有SD卡!");
				}
				}
				break;
			case R.id.deleteBtn:
				if (uri5 != null && uri4 != null && uri3 != null && uri2 != null
						&& uri1 != null) {
					totalCount--;
					uri5 = null;
					image5.setVisibility(View.INVISIBLE);
					imageLayout5.setVisibility(View.INVISIBLE);
					titleTxt.setText(totalCount + "张照片");
				} 
				
				if (uri5 == null && uri4 != null && uri3 != null && uri2 != null
						&& uri1 != null) {
					totalCount--;
					uri4 = null;
					image4.setVisibility(View.INVISIBLE);
					imageLayout4.setVisibility(View.INVISIBLE);
					titleTxt.setText(totalCount + "张照片");
				} 
				if (uri5 == null && uri4 == null && uri3 != null && uri2 != null
						&& uri1 != null) {
					totalCount--;
					uri3 = null;
					image3.setVisibility(View.INVISIBLE);
					imageLayout3.setVisibility(View.INVISIBLE);
					titleTxt.setText(totalCount + "张照片");
				} 
				if (uri5 == null && uri4 == null && uri3 == null && uri2 != null
						&& uri1 != null) {
					totalCount--;
					uri2 = null;
					image2.setVisibility(View.INVISIBLE);
					imageLayout2.setVisibility(View.INVISIBLE);
					titleTxt.setText(totalCount + "张照片");
				} 
				if (uri5 == null && uri4 == null && uri3 == null && uri2 == null
						&& uri1 != null) {
					totalCount--;
					uri1 = null;
					image1.setVisibility(View.INVISIBLE);
					imageLayout1.setVisibility(View.INVISIBLE);
					titleTxt.setText(totalCount + "张照片");
				} 
				
				break;

			// Collects the filled slots in slot order and skips gaps. For example,
			// [A,null,C,D,null] gives [A,C,D], and its size of 3 is enough to return the bean.
			case R.id.confirmBtn:
				List<String> photos = new ArrayList<String>();
				if (uri1 != null) {
					photos.add(uri1);
				}
				if (uri2 != null) {
					photos.add(uri2);
				}
				if (uri3 != null) {
					photos.add(uri3);
				}
				if (uri4 != null) {
					photos.add(uri4);
				}
				if (uri5 != null) {
					photos.add(uri5);
				}
				// Fewer than three photos keeps the screen open, and the bean's photo list is not
				// set.
				if (photos.size() < 3) {
					showToast("您必须提供3张或3张以上房源图片才能发布哦！");
				} else {
					bean.setPhotos(photos);
					Intent intent = new Intent();
					intent.putExtra("houseKey", bean);
					setResult(RESULT_OK, intent);
					finish();
				}

				break;
			case R.id.cancelBtn:
				finish();
				break;
			case R.id.tipImage:
				Dialog dialog = NewDialogUtil.getRentImageDialog(RentImageActivity.this);
				dialog.show();
				break;

			default:
				break;
			}

		}
	}
	
	/**
	 * Forwards scanner actions to mHandler as message codes. One broadcast can match only one
	 * action, so at most one message is sent per broadcast.
	 */
	public class MediaActionReceiver extends BroadcastReceiver {

		public MediaActionReceiver() {
			super();
		}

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
	 * A worker thread that polls the media store up to scanCount times, sleeping interval
	 * milliseconds before each query. It reports the result only through mHandler.
	 */
	public class ScanMediaThread extends Thread {
		public ScanMediaThread(Context context,int count, int intervalMs) {
			super();
			scanCount = count;
			interval = intervalMs;
			cx = context;
			this.setName(System.currentTimeMillis()+"_ScanMediaThread");
		}

		private int scanCount = 5;
		private int interval = 50;
		private Context cx = null;

		@Override
		public void run()
		{
			LogUtil.e(TAG,"scan thread start");
			if (cx != null)
			{
				Uri imgUri;
				ContentResolver cr;
				try {
					imgUri =  MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					// Uses the activity's content resolver; the context field is only checked for
					// null.
					cr = getContentResolver();
					String selectionString = "_display_name=?";
					int j = 0;
					// poll the media store until the file shows up or the attempts run out
					for (; j < scanCount; j++)
					{
						Thread.sleep(interval);
						Cursor cursor = cr.query(imgUri, null, selectionString,
								new String[] { mCurrentPhotoFile.getName() }, null);
						LogUtil.e(TAG,"scan thread "+j);
						if (cursor != null && cursor.getCount() > 0)
						{
							LogUtil.e(TAG,"send finish "+SCAN_MEDIA_FILE_FINISH);
							mHandler.sendEmptyMessage(SCAN_MEDIA_FILE_FINISH_INT);
							break;
						}
					}
					// j reaches scanCount only when the loop ran out without a break, meaning the
					// name never appeared in any query.
					if (j == scanCount)
					{
						LogUtil.e(TAG,"send fail ");
						mHandler.sendEmptyMessage(SCAN_MEDIA_FILE_FAIL_INT);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}

		
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// The receiver may already have been unregistered by galleryPhoto or the failure path,
			// or never registered at all, so the exception is swallowed.
			unregisterReceiver(actionReceiver);
		} catch (Exception e) {
			LogUtil.e(TAG,"actionReceiver not registed");
		}
		
	}
	
	private class ImageThread extends Thread{

		@Override
		public void run() {
		}
	}
	
	/**
	 * Records which image was long-pressed in selectPosition, then adds the two entries whose ids
	 * onContextItemSelected switches on.
	 */
	private class MyOnCreateContextMenuListener implements View.OnCreateContextMenuListener{

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.image1:
				selectPosition = 1;
				break;
			case R.id.image2:
				selectPosition = 2;
				break;
			case R.id.image3:
				selectPosition = 3;
				break;
			case R.id.image4:
				selectPosition = 4;
				break;
			case R.id.image5:
				selectPosition = 5;
				break;

			default:
				break;
			}
			LogUtil.e(TAG,"------------onCreateContextMenu selectPosition: "
					+ selectPosition + " ----------");
			// Item id 0 swaps the pressed slot with slot 1, and item id 1 clears it.
			menu.add(0, 0, 0, "置顶");
			menu.add(0, 1, 0, "删除");
			
			
		}
		
	}
	
}
