/*
 * Snaps each pixel's red, green and blue to the nearest multiple of step, in place, keeping alpha.
 */
package com.fenleren.fangke.imagefilter;

import android.graphics.Color;

/**
 * 色彩量化: 每个通道只留 LEVELS 级 (0, 85, 170, 255), 取最近的一级.
 */
public class ColorQuantizeFilter implements IImageFilter {
	private static final int LEVELS = 4;

	public Image process(Image imageIn) {
		for (int i = 0; i < imageIn.colorArray.length; i++) {
			int c = imageIn.colorArray[i];
			imageIn.setPixelColor(i, quantize(Color.red(c)), quantize(Color.green(c)), quantize(Color.blue(c)));
		}
		return imageIn;
	}

	private static int quantize(int v) {
		int step = 255 / (LEVELS - 1);
		// step is 85; v 130 gives (130 + 42) / 85 = 2, times 85 = 170, and v 255 stays 255.
		return (v + step / 2) / step * step;
	}
}
