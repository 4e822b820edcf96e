/*
 * Sets each pixel to its Image.gray value plus a fixed offset per channel; setPixelColor clamps
 * the result and keeps alpha.
 */
package com.fenleren.fangke.imagefilter;

/**
 * 怀旧棕: 先取亮度, 再偏向红黄.
 */
public class SepiaFilter implements IImageFilter {

	public Image process(Image imageIn) {
		for (int i = 0; i < imageIn.colorArray.length; i++) {
			int gray = Image.gray(imageIn.colorArray[i]);
			imageIn.setPixelColor(i, gray + 40, gray + 20, gray - 20);
		}
		return imageIn;
	}
}
