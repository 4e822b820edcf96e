/*
 * Sends msg as a UTF-8 JSON POST body and returns the whole response body as bytes. Any status
 * outside 200..299 throws IOException, and the connection is disconnected in finally whatever
 * happens.
 */
package com.fenleren.fangke.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * POST 请求 JSON 文本，返回应答内容
 */
public class MyHttpsClient {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * @param type 1: HTTP，2: HTTPS
	 */
	public static byte[] httpsExcute(Context context, String url, String msg, int type) throws IOException {
		// Any type other than 2 gets a plain HttpURLConnection; with type 2 the cast throws
		// ClassCastException if the URL is not https.
		HttpURLConnection conn = type == 2 ? (HttpsURLConnection) new URL(url).openConnection()
				: (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			byte[] body = msg.getBytes("UTF-8");
			// Fixes Content-Length so the body streams without buffering; it must be called before
			// getOutputStream.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			// Only 2xx falls through; for other codes getInputStream would throw, so the status
			// and URL go into the message instead.
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int read;
			while ((read = in.read(buf)) != -1) {
				bos.write(buf, 0, read);
			}
			in.close();
			return bos.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
