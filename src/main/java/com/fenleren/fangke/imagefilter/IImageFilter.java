/*
 * Implemented by every filter; OldPhotoFilter runs two of them in turn on one Image.
 */
package com.fenleren.fangke.imagefilter;

/**
 * 图片处理效果: 处理 imageIn 的像素缓冲并返回它.
 */
public interface IImageFilter {
	Image process(Image imageIn);
}
