/*
 * Lets the user apply one of several image filters to a photo and returns the saved result's path
 * to the caller. onCreate decodes the photo from a path extra, fills filterArray and binds it to a
 * grid. Each grid tap starts a processImageTask that filters sourceBitmap in the background,
 * writes the output to external storage through saveImage and shows it. saveImage records the file
 * in dealImagePath, which the confirm button returns as the "uri" extra with RESULT_OK. Every task
 * saves a new file, including the unfiltered one run at startup, so confirm returns whichever save
 * finished last.
 */
package com.fenleren.fangke.ui.rent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenleren.fangke.R;
import com.fenleren.fangke.bean.FilterInfo;
import com.fenleren.fangke.imagefilter.AutoAdjustFilter;
import com.fenleren.fangke.imagefilter.ColorQuantizeFilter;
import com.fenleren.fangke.imagefilter.FeatherFilter;
import com.fenleren.fangke.imagefilter.IImageFilter;
import com.fenleren.fangke.imagefilter.Image;
import com.fenleren.fangke.imagefilter.OldPhotoFilter;
import com.fenleren.fangke.imagefilter.RainBowFilter;
import com.fenleren.fangke.imagefilter.SepiaFilter;
import com.fenleren.fangke.imagefilter.VignetteFilter;
import com.fenleren.fangke.imagefilter.VintageFilter;
import com.fenleren.fangke.ui.BaseActivity;
import com.fenleren.fangke.util.CommonUtil;
import com.fenleren.fangke.util.LogUtil;
import com.fenleren.fangke.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片的编辑处理
 */
public class RentImageDealActivity extends BaseActivity {
    private static final String TAG = "RentImageDealActivity";
    private Button backBtn, cameraBtn, imageBtn, confirmBtn;
    private ImageView imageView;
    private ProgressBar mProgressBar;
    /**
     * sourceBitmap is decoded once in onCreate and is the input to every filter run; resultBitmap
     * holds whatever the latest successful task returned and is what imageView shows.
     */
    private Bitmap sourceBitmap, resultBitmap;//原图和处理图

    /**
     * Entry 0 carries a null filter, meaning the unfiltered photo; list indices line up with grid
     * positions.
     */
    private List<FilterInfo> filterArray = new ArrayList<FilterInfo>();// 图片处理效果数组
    private DisplayMetrics metrics = new DisplayMetrics();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_deal_layout);
        initViews();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        try {
            // The photo path comes from the "bitmap" extra and is decoded by
            // CommonUtil.convertToBitmap; if anything here throws, the filter list and grid setup
            // are skipped.
            String filePath = getIntent().getStringExtra("bitmap");
            getIntent().getData();
            getContentResolver();
            LogUtil.e(TAG, "filePath: " + filePath);
            sourceBitmap = CommonUtil.convertToBitmap(filePath, true);
            // loadData must run before LoadImageFilter, because the adapter is built over
            // filterArray.
            loadData();
            LoadImageFilter();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        imageView = (ImageView) findViewById(R.id.cropimage_filter_show_iv);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_large);
        backBtn = (Button) findViewById(R.id.backBtn);
        imageBtn = (Button) findViewById(R.id.imageBtn);
        cameraBtn = (Button) findViewById(R.id.cameraBtn);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);

        backBtn.setOnClickListener(new BtnClickListener());
        imageBtn.setOnClickListener(new BtnClickListener());
        cameraBtn.setOnClickListener(new BtnClickListener());
        confirmBtn.setOnClickListener(new BtnClickListener());
    }

    /**
     * Binds filterArray to the grid and marks position 0. It then runs a null-filter task right
     * away, so the original image is shown and saved and confirm has a path before the user taps
     * anything.
     */
    private void LoadImageFilter() {
        GridView gallery = (GridView) findViewById(R.id.gallery);
        final ImageAdapter filterAdapter = new ImageAdapter(this, filterArray);
        gallery.setAdapter(filterAdapter);
        gallery.setNumColumns(11);
        filterAdapter.changeStatus(0);
        filterAdapter.notifyDataSetChanged();
        //图片处理
        new processImageTask(RentImageDealActivity.this, null).execute();
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 maps to the null filter and re-renders and re-saves the source; any
                // other position runs the adapter's item at that position, cast to IImageFilter.
                // Every tap starts a new task.
                if (position == 0) {
                    filterAdapter.changeStatus(position);
                    filterAdapter.notifyDataSetChanged();
                    new processImageTask(RentImageDealActivity.this, null).execute();
                } else {
                    filterAdapter.changeStatus(position);
                    filterAdapter.notifyDataSetChanged();
                    IImageFilter filter = (IImageFilter) filterAdapter.getItem(position);
                    new processImageTask(RentImageDealActivity.this, filter).execute();
                }
            }
        });
    }

    private void loadData() {
        filterArray.add(new FilterInfo(R.drawable.saturationmodity_filter, null, true));
        filterArray.add(new FilterInfo(R.drawable.vignette_filter, new VignetteFilter(), false));
        filterArray.add(new FilterInfo(R.drawable.autoadjust_filter, new AutoAdjustFilter(), false));
        filterArray.add(new FilterInfo(R.drawable.colorquantize_filter, new ColorQuantizeFilter(), false));
        filterArray.add(new FilterInfo(R.drawable.vintage_filter, new VintageFilter(), false));
        filterArray.add(new FilterInfo(R.drawable.oldphoto_filter, new OldPhotoFilter(), false));
        filterArray.add(new FilterInfo(R.drawable.sepia_filter, new SepiaFilter(), false));
        filterArray.add(new FilterInfo(R.drawable.rainbow_filter, new RainBowFilter(), false));
        filterArray.add(new FilterInfo(R.drawable.feather_filter, new FeatherFilter(), false));
    }

    /**
     * Back, image and camera all close without setting a result, so the caller receives
     * RESULT_CANCELED; only confirm returns RESULT_OK with the saved path under "uri".
     */
    private class BtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backBtn:
                    finish();
                    break;
                case R.id.imageBtn:
                    finish();
                    break;
                case R.id.cameraBtn:
                    finish();
                    break;
                case R.id.confirmBtn:
                    Intent intent = new Intent();
                    LogUtil.e(TAG, "dealImagePath: " + dealImagePath);
                    intent.putExtra("uri", dealImagePath);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * Absolute path of the last file saveImage wrote; it is set from the background task, read on
     * confirm, and stays null until a save succeeds.
     */
    private String dealImagePath;

    /**
     * 保存图片
     */
    public boolean saveImage(Bitmap bitmap, String imgSaveName, Context context) {
        LogUtil.e(TAG, "保存图片");
        boolean flag = false;
        try {
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
            if (sdCardExist) {// 如果SD卡存在
                File fileEx = StorageUtil.getExternalStorageDirectory();// 获取根目录
                if (fileEx != null) {
                    // The folder is created on first use; imgSaveName has no subdirectory, so the
                    // parent check below normally finds this same folder.
                    File fileCacheDir = new File(fileEx, "facker/");
                    if (!fileCacheDir.exists()) {
                        fileCacheDir.mkdirs();
                    }
                    File f = new File(fileCacheDir, imgSaveName);
                    File parentDir = f.getParentFile();
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    // Whether the file was just deleted or just created, it is empty when the
                    // stream opens, so append mode still writes from the start.
                    if (f.exists()) {
                        f.delete();
                    } else {
                        f.createNewFile();
                    }
                    FileOutputStream out = new FileOutputStream(f, true);
                    // PNG is lossless, so the quality value 90 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
                    LogUtil.e(TAG, "已经保存");
                    dealImagePath = f.getAbsolutePath();
                    LogUtil.e(TAG, "dealImagePath: " + dealImagePath);
                    flag = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Runs one filter off the main thread: onPreExecute shows the spinner, doInBackground filters
     * and saves, and onPostExecute shows the result. A null filter means the original image.
     */
    public class processImageTask extends AsyncTask<Void, Void, Bitmap> {
        private IImageFilter filter;
        private Activity activity = null;

        public processImageTask(Activity activity, IImageFilter imageFilter) {
            this.filter = imageFilter;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            Image srcImage = null;
            try {
                srcImage = new Image(sourceBitmap);
                if (null == filter) {// originalBitmap
                    // Each save gets a fresh name from the current time in milliseconds, e.g.
                    // 12345 becomes "12345.temp", so earlier results are not overwritten.
                    String saveName = new StringBuilder(String.valueOf(System.currentTimeMillis())).append(".temp").toString();
                    LogUtil.e(TAG, "-------------saveImage start------------");
                    saveImage(sourceBitmap, saveName, RentImageDealActivity.this);
                    return sourceBitmap;
                }
                // The filtered Image has copyPixelsFromBuffer called before getImage is read, and
                // that bitmap is both saved and returned.
                srcImage = filter.process(srcImage);
                srcImage.copyPixelsFromBuffer();
                Bitmap filtered = srcImage.getImage();
                String saveName = new StringBuilder(String.valueOf(System.currentTimeMillis())).append(".temp").toString();
                LogUtil.e(TAG, "-------------saveImage start------------");
                saveImage(filtered, saveName, RentImageDealActivity.this);
                return filtered;
            } catch (Exception e) {
                // On failure the filter's destImage bitmap is recycled and null is returned, so
                // onPostExecute leaves the previous picture in place.
                if (null != srcImage && !srcImage.destImage.isRecycled()) {
                    srcImage.destImage.recycle();
                    srcImage.destImage = null;
                    System.gc();
                }
                return null;
            } finally {
                if (null != srcImage && srcImage.image.isRecycled()) {
                    srcImage.image.recycle();
                    srcImage.image = null;
                    System.gc();
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result keeps the image already shown; the spinner is hidden in either case.
            if (null != result) {
                super.onPostExecute(result);
                resultBitmap = result;
                imageView.setImageBitmap(resultBitmap);
            }
            mProgressBar.setVisibility(View.GONE);
        }

    }
}
