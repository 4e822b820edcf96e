/*
 * Decodes image files, optionally shrunk by a power-of-two sample, and cuts a centred circle out
 * of a bitmap.
 */
package com.fenleren.fangke.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片工具
 */
public class CommonUtil {
	private static final int MAX_SIZE = 800;

	/**
	 * 读取图片文件，scale 为 true 时按采样缩小到边长不超过 MAX_SIZE
	 */
	public static Bitmap convertToBitmap(String path, boolean scale) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (scale) {
			// The first decode only fills outWidth and outHeight, without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			// Halves until the longer side fits: 3000x2000 gives 3000, 1500, then 750, so the
			// sample is 4.
			while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIZE) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 圆形头像
	 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
		// The side of the square output is the shorter side; the oval drawn first acts as the
		// mask.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawOval(new RectF(0, 0, size, size), paint);
		// SRC_IN keeps the bitmap's pixels only where the oval was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centred crop: a 300x200 source gives size 200 and left 50, top 0.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
