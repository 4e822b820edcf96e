/*
 * Process-wide logger: init must be called once with a Context before getInstance returns
 * non-null. Each logReq or logResp appends one timestamped line, opening and closing the file each
 * time.
 */
package com.fenleren.fangke.persistence;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 请求与应答日志，写在应用缓存目录的 fangke.log
 */
public class CacheFileManager {
	private static CacheFileManager instance;
	private final File logFile;

	private CacheFileManager(Context context) {
		logFile = new File(context.getApplicationContext().getCacheDir(), "fangke.log");
	}

	/**
	 * Later calls return the first instance and ignore their context.
	 */
	public static synchronized CacheFileManager init(Context context) {
		if (instance == null) {
			instance = new CacheFileManager(context);
		}
		return instance;
	}

	public static synchronized CacheFileManager getInstance() {
		return instance;
	}

	public void logReq(String msg) {
		append("request", msg);
	}

	public void logResp(String msg) {
		append("response", msg);
	}

	/**
	 * Synchronized so concurrent calls do not interleave lines within this process; an IOException
	 * is only printed, so logging never fails the caller.
	 */
	private synchronized void append(String kind, String msg) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8");
			writer.write(time + " " + kind + ": " + msg + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
