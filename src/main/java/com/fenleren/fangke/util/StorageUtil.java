/*
 * Returns the platform's primary external storage directory exactly as Environment gives it.
 */
package com.fenleren.fangke.util;

import android.os.Environment;

import java.io.File;

/**
 * 存储路径
 */
public class StorageUtil {

	public static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}
}
