/*
 * Scales each pixel's channels by a factor k computed from its normalised distance to the image
 * centre, in place.
 */
package com.fenleren.fangke.imagefilter;

import android.graphics.Color;

/**
 * 暗角: 离中心越远越暗, 四角最多暗到原来的 30%.
 */
public class VignetteFilter implements IImageFilter {

	public Image process(Image imageIn) {
		float cx = imageIn.width / 2f, cy = imageIn.height / 2f;
		for (int i = 0; i < imageIn.colorArray.length; i++) {
			float dx = (i % imageIn.width + 0.5f - cx) / cx;
			float dy = (i / imageIn.width + 0.5f - cy) / cy;
			float d = (dx * dx + dy * dy) / 2;// 中心 0, 角 1
			// k runs from 1 at the centre to 0.3 at the corners; halfway along a diagonal d is
			// 0.25, so k is about 0.96.
			float k = 1 - 0.7f * d * d;
			int c = imageIn.colorArray[i];
			imageIn.setPixelColor(i, (int) (Color.red(c) * k), (int) (Color.green(c) * k), (int) (Color.blue(c) * k));
		}
		return imageIn;
	}
}
