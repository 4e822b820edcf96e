/*
 * Builds a 256-bin histogram per RGB channel and walks in from both ends to find each channel's
 * low and high cut points. It then remaps every pixel in place through stretch; setPixelColor
 * keeps alpha and clamps the result.
 */
package com.fenleren.fangke.imagefilter;

import android.graphics.Color;

/**
 * 自动色阶: 每个通道按直方图去掉两头各 0.5% 的像素, 把剩下的范围拉满 0..255.
 */
public class AutoAdjustFilter implements IImageFilter {

	public Image process(Image imageIn) {
		int[] pixels = imageIn.colorArray;
		int[][] hist = new int[3][256];
		for (int c : pixels) {
			hist[0][Color.red(c)]++;
			hist[1][Color.green(c)]++;
			hist[2][Color.blue(c)]++;
		}
		// Half a percent of the pixel count: 40000 pixels give 200, and fewer than 200 pixels give
		// 0.
		int cut = pixels.length / 200;
		int[] low = new int[3], high = new int[3];
		for (int ch = 0; ch < 3; ch++) {
			int sum = 0;
			low[ch] = 0;
			// Stops at the first bin where the running total exceeds cut; with cut 0 that is the
			// first non-empty bin.
			while (low[ch] < 255 && (sum += hist[ch][low[ch]]) <= cut) {
				low[ch]++;
			}
			sum = 0;
			high[ch] = 255;
			while (high[ch] > 0 && (sum += hist[ch][high[ch]]) <= cut) {
				high[ch]--;
			}
		}
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			imageIn.setPixelColor(i, stretch(Color.red(c), low[0], high[0]), stretch(Color.green(c), low[1], high[1]),
					stretch(Color.blue(c), low[2], high[2]));
		}
		return imageIn;
	}

	private static int stretch(int v, int low, int high) {
		if (high <= low) {// 单一色值的通道不动
			return v;
		}
		// Example: low 20, high 220, v 120 gives 100*255/200 = 127; values outside low..high fall
		// below 0 or above 255.
		return (v - low) * 255 / (high - low);
	}
}
