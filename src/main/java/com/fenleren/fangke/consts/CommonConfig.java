/*
 * Settings for received files: buffer length and download directory.
 */
package com.fenleren.fangke.consts;

/**
 * Program configuration class
 * 
 */
public final class CommonConfig {
	public static final int BUFFER_LEN = 10 * 1024; // file receive buffer size
	public static final String DIR_DOWNLOAD = ""; // the file download directory
}
