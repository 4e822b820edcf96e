/*
 * Finds each pixel's distance to the nearest border and blends pixels inside band toward white, in
 * place; pixels at band or farther are left untouched.
 */
package com.fenleren.fangke.imagefilter;

import android.graphics.Color;

/**
 * 羽化: 离边缘较短边 15% 以内的像素按平滑遮罩渐变成白色, 边上全白.
 */
public class FeatherFilter implements IImageFilter {

	public Image process(Image imageIn) {
		int w = imageIn.width, h = imageIn.height;
		// At least 1, so tiny images never divide by zero; a 200x100 image gets band 15.
		float band = Math.max(1, Math.min(w, h) * 0.15f);
		for (int i = 0; i < imageIn.colorArray.length; i++) {
			int x = i % w, y = i / w;
			int edge = Math.min(Math.min(x, w - 1 - x), Math.min(y, h - 1 - y));
			if (edge >= band) {
				continue;
			}
			float t = edge / band;
			// Smoothstep of t; at t 0.5 the mask is 0.5, so the pixel lands halfway between its
			// colour and white.
			float mask = t * t * (3 - 2 * t);// 1 保留原色, 0 全白
			int c = imageIn.colorArray[i];
			imageIn.setPixelColor(i, white(Color.red(c), mask), white(Color.green(c), mask), white(Color.blue(c), mask));
		}
		return imageIn;
	}

	private static int white(int v, float mask) {
		return (int) (v * mask + 255 * (1 - mask));
	}
}
