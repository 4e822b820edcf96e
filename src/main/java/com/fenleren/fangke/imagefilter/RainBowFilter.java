/*
 * Precomputes one hue colour per column, then blends every pixel with its column's colour through
 * mix, in place, keeping alpha.
 */
package com.fenleren.fangke.imagefilter;

import android.graphics.Color;

/**
 * 彩虹: 从左到右铺一条红橙黄绿青蓝紫的色相渐变, 按 30% 混进原图.
 */
public class RainBowFilter implements IImageFilter {
	private static final float MIX = 0.3f;

	public Image process(Image imageIn) {
		int w = imageIn.width;
		int[] rainbow = new int[w];
		for (int x = 0; x < w; x++) {
			// h runs from 0 up to just under 6; with w 600, column 150 gets h 1.5.
			rainbow[x] = hueColor(x * 6f / w);
		}
		for (int i = 0; i < imageIn.colorArray.length; i++) {
			int c = imageIn.colorArray[i];
			int r = rainbow[i % w];
			imageIn.setPixelColor(i, mix(Color.red(c), Color.red(r)), mix(Color.green(c), Color.green(r)),
					mix(Color.blue(c), Color.blue(r)));
		}
		return imageIn;
	}

	/**
	 * 色相 h (0..6, 每 1 一段) 的满饱和颜色
	 */
	private static int hueColor(float h) {
		int seg = (int) h;
		// Fraction within the segment: h 1.5 gives up 127 and down 128, so case 1 returns rgb(128,
		// 255, 0).
		int up = (int) ((h - seg) * 255), down = 255 - up;
		switch (seg) {
			case 0: return Color.rgb(255, up, 0);
			case 1: return Color.rgb(down, 255, 0);
			case 2: return Color.rgb(0, 255, up);
			case 3: return Color.rgb(0, down, 255);
			case 4: return Color.rgb(up, 0, 255);
			// Segment 5 falls here.
			default: return Color.rgb(255, 0, down);
		}
	}

	private static int mix(int v, int rainbow) {
		return (int) (v * (1 - MIX) + rainbow * MIX);
	}
}
