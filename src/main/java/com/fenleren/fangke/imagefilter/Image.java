/*
 * Reads the bitmap's pixels into colorArray once, in the constructor. Filters change colorArray
 * through setPixelColor, and copyPixelsFromBuffer must run before getImage, since destImage stays
 * blank until then.
 */
package com.fenleren.fangke.imagefilter;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 把 Bitmap 包成一个 ARGB 像素缓冲. 效果只改 colorArray, copyPixelsFromBuffer 再把它写进 destImage.
 */
public class Image {
	public Bitmap image;// 原图
	public Bitmap destImage;// 处理图
	public int width, height;
	public int[] colorArray;// 每个像素一个 ARGB, 按行存放

	public Image(Bitmap img) {
		image = img;
		width = img.getWidth();
		height = img.getHeight();
		// ARGB_8888 keeps full alpha, which setPixelColor carries over from the source pixels.
		destImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		colorArray = new int[width * height];
		img.getPixels(colorArray, 0, width, 0, 0, width, height);
	}

	/**
	 * 第 i 个像素改成 r,g,b (各自截到 0..255), 透明度不变.
	 */
	public void setPixelColor(int i, int r, int g, int b) {
		colorArray[i] = Color.argb(Color.alpha(colorArray[i]), clamp(r), clamp(g), clamp(b));
	}

	/**
	 * 亮度 0..255
	 */
	public static int gray(int color) {
		// Weights 0.299, 0.587 and 0.114 in thousandths; white gives 255 and pure red gives 76.
		return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
	}

	public static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}

	public void copyPixelsFromBuffer() {
		destImage.setPixels(colorArray, 0, width, 0, 0, width, height);
	}

	public Bitmap getImage() {
		return destImage;
	}
}
