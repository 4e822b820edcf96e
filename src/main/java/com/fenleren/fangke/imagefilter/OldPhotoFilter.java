/*
 * Runs SepiaFilter on the same Image first, then adds one random offset from -20 to 20 to all
 * three channels of each pixel and fades the result.
 */
package com.fenleren.fangke.imagefilter;

import android.graphics.Color;

import java.util.Random;

/**
 * 老照片: 怀旧棕, 加颗粒噪点, 再褪色(压低对比, 提亮暗部).
 */
public class OldPhotoFilter implements IImageFilter {

	public Image process(Image imageIn) {
		new SepiaFilter().process(imageIn);
		Random random = new Random();
		for (int i = 0; i < imageIn.colorArray.length; i++) {
			int c = imageIn.colorArray[i];
			int noise = random.nextInt(41) - 20;
			imageIn.setPixelColor(i, fade(Color.red(c) + noise), fade(Color.green(c) + noise), fade(Color.blue(c) + noise));
		}
		return imageIn;
	}

	private static int fade(int v) {
		// Maps 0 to 50 and 255 to 241, lifting blacks and lowering contrast.
		return v * 3 / 4 + 50;
	}
}
