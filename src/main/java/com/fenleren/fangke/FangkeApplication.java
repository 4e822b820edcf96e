/*
 * Sets up process-wide services when the app starts: it initialises the cache file manager,
 * configures the shared image loader and records screen density, then starts a Baidu location
 * client. The location client keeps overwriting a static field with the newest fix. Static fields
 * hold state any class can reach: the latest location, the location client, the list of open
 * activities and a session object. exit() finishes every listed activity, and onTerminate stops
 * location updates before calling it.
 */
package com.fenleren.fangke;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fenleren.fangke.network.MySession;
import com.fenleren.fangke.persistence.CacheFileManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class FangkeApplication extends Application {
	private final static String TAG = "FangkeApplication";
	/**
	 * Stays 0 until initImageLoader runs during onCreate; code that reads it before then gets 0.
	 */
	public static float density; // 获取密度

	/**
	 * Null until the first non-null fix arrives, so readers must handle null.
	 */
	public static BDLocation mLocation;
	public static LocationClient mLocationClient;

	/**
	 * Plain ArrayList with no synchronisation; BaseActivity adds itself on create and removes itself
	 * on destroy.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Created when the class loads, before onCreate runs.
	 */
	public static MySession sessions = new MySession();

	@Override
	public void onCreate() {
		Log.d(TAG, "[FangkeApplication] onCreate");
		super.onCreate();
		// Runs first in onCreate, ahead of image loader and map setup.
		CacheFileManager.init(this);
		initImageLoader();

		initBDMap();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// mLocationClient is only assigned in initBDMap, so this relies on onCreate having
		// completed.
		if(mLocationClient.isStarted())
			mLocationClient.stop();
		exit();
	}
	
	private void initBDMap() {
		// 在使用SDK各组件之前初始化context信息
		SDKInitializer.initialize(this);

		// 实例化LocationClient类
		mLocationClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Null callbacks are ignored, so mLocation keeps the last good fix rather than
				// being cleared.
				if (location != null) {
					FangkeApplication.mLocation = location;
				}
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});

		LocationClientOption option = new LocationClientOption();

		option.setCoorType("bd09ll");// 设置返回的当前位置的坐标类型
		option.setScanSpan(1800);// 设置flag监听 默认0为单次定位，大于0为多次定位
		option.setOpenGps(true);

		mLocationClient.setLocOption(option);
		mLocationClient.start();

	}

	/**
	 * Besides configuring the image loader, this also records screen density; for example, a
	 * density of 2.0 means one dp equals two pixels.
	 */
	private void initImageLoader() {
		// imageloader初始化
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				// 设置当同一个imageView 大小改变时 内存缓存也要变
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 将保存的时候的URI名称用MD5 加密
				.tasksProcessingOrder(QueueProcessingType.LIFO) // 设置图片的加载或解码顺序
				.writeDebugLogs().build();// Remove for release app

		ImageLoader.getInstance().init(config);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
	}

	/**
	 * 退出程序
	 */
	public static void exit() {
		// Finishes each non-null activity but does not clear the list; removal is left to the
		// activities themselves.
		for (Activity a : activities) {
			if (a != null) {
				a.finish();
			}
		}

	}

}
