/*
 * Builds three 256-entry lookup tables once, then maps every pixel's channels through them in
 * place, keeping alpha.
 */
package com.fenleren.fangke.imagefilter;

import android.graphics.Color;

/**
 * 复古: 每个通道过一条 S 形色调曲线, 红加黄减蓝偏暖, 暗部提亮褪色.
 */
public class VintageFilter implements IImageFilter {

	public Image process(Image imageIn) {
		int[] red = new int[256], green = new int[256], blue = new int[256];
		for (int v = 0; v < 256; v++) {
			float t = v / 255f;
			int s = (int) (255 * t * t * (3 - 2 * t));// S 形曲线, 加对比
			// Averaging with v halves the S curve's effect; v 0 gives curve 0, so red 45, green
			// 35, blue 30.
			int curve = (s + v) / 2;
			red[v] = Image.clamp(curve * 85 / 100 + 45);
			green[v] = Image.clamp(curve * 80 / 100 + 35);
			blue[v] = Image.clamp(curve * 65 / 100 + 30);
		}
		for (int i = 0; i < imageIn.colorArray.length; i++) {
			int c = imageIn.colorArray[i];
			imageIn.setPixelColor(i, red[Color.red(c)], green[Color.green(c)], blue[Color.blue(c)]);
		}
		return imageIn;
	}
}
