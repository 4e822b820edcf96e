/*
 * Builds Universal Image Loader display settings for circular avatars, house pictures, fixed
 * backgrounds and rounded-corner images. Each method creates and returns a fresh
 * DisplayImageOptions, always with fallback drawables for empty URIs and failed loads, RGB_565
 * decoding and disk caching.
 */
package com.fenleren.fangke.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.fenleren.fangke.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class ImageOptionUtil {

	//头像
	public static DisplayImageOptions getAvatarOption() {
		// The frame drawable covers the loading, empty and failed states, so the circle slot is
		// never blank; unlike the home variant, no memory caching is requested.
		DisplayImageOptions option = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.avatarframe) 
		.showImageForEmptyUri(R.drawable.avatarframe) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.avatarframe)  
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisk(true)
		.displayer(new CircleBitmapDisplayer())
		.build(); // 创建配置过得DisplayImageOption对象
		return option;
	}
	
//主页的外框的图片
	public static DisplayImageOptions getHomeAvatarOption() {
		// Unlike getAvatarOption, no loading placeholder is set.
		DisplayImageOptions option = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.facker_logo) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.facker_logo)  
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisk(true)
		.displayer(new CircleBitmapDisplayer())
		.build(); // 创建配置过得DisplayImageOption对象
		return option;
	}
	
	//每日免费房源的图片
	public static DisplayImageOptions getSmallHousePicOption() {
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops transparency, halving bitmap
		// memory.
		DisplayImageOptions option = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.house_default) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.house_default)  
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisk(true)
		.displayer(new  BitmapDisplayer() {
			
			// 竖图完整显示，横图裁剪铺满
			@Override
			public void display(Bitmap bitmap, ImageAware imageAware,
			    LoadedFrom loadedFrom) {
				// Only strictly taller images fit whole: 300x400 gives FIT_CENTER, while 400x300
				// or a square 400x400 gets CENTER_CROP and fills the view. The cast requires the
				// wrapped view to be an ImageView.
				if (bitmap.getHeight() > bitmap.getWidth()) {
					
					((ImageView) imageAware.getWrappedView()).setScaleType(ImageView.ScaleType.FIT_CENTER); 
					
				}else {
					((ImageView) imageAware.getWrappedView()).setScaleType(ImageView.ScaleType.CENTER_CROP); 
				}
				imageAware.setImageBitmap(bitmap);
			}
		})
		.build(); // 创建配置过得DisplayImageOption对象
		return option;
	}
	//固定背景
	public static DisplayImageOptions getFixBgOption(int defRes) {
		// defRes is the caller's drawable for empty URIs and failures; with no displayer set, the
		// loader's default displayer draws the bitmap unchanged.
		DisplayImageOptions option = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(defRes) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(defRes)  
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisk(true)
		.build(); // 创建配置过得DisplayImageOption对象
		return option;
	}
	
	//圆角
	public static DisplayImageOptions getRoundCornerOption(int defRes) {
		// Corners are rounded with a 25 pixel radius, and defRes also shows while loading.
		DisplayImageOptions option = new DisplayImageOptions.Builder()
		.showImageOnLoading(defRes) 
		.showImageForEmptyUri(defRes) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(defRes)  
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(25))
		.cacheOnDisk(true)
		.build(); // 创建配置过得DisplayImageOption对象
		return option;
	}
}
