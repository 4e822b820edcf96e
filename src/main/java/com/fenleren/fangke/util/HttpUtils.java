/*
 * Sends one HTTP GET with a default Apache HttpClient built for each call and returns the raw
 * response, entity unread.
 */
package com.fenleren.fangke.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.HttpClients;

import java.io.IOException;

/**
 * 下载用的 HTTP GET
 */
public class HttpUtils {

	public static HttpResponse execute(String url) throws IOException {
		return HttpClients.createDefault().execute(new HttpGet(url));
	}
}
