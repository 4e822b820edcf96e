/*
 * Wraps a HashMap from string keys to values: get returns null for a missing key, and put replaces
 * any earlier value for the same key.
 */
package com.fenleren.fangke.network;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求上下文（opt、url、params）
 */
public class MySession {
	private Map<String, Object> values = new HashMap<String, Object>();

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}
}
