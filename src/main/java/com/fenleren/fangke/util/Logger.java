/*
 * Wraps android.util.Log behind the isDebugEnabled switch, which silences every method when false.
 * Messages go under TAG or a given tag, some prefixed with the canonical name of the class in c; c
 * is static, so all instances share the class passed to the latest constructor.
 */
package com.fenleren.fangke.util;

import android.util.Log;

public class Logger {
	public static final String TAG = "pboc";

	public boolean isDebugEnabled =	true;
	static Class c;
	public Logger(Class c) {
		this.c = c;
	}
	
	public void debug(String msg)
	{
		debug(TAG, msg);
	}

	/**
	 * The tag argument becomes a prefix of the message, while the log tag stays TAG.
	 */
	public void debug(String tag, String msg) {
		if (this.isDebugEnabled)
			Log.d(TAG, tag + "--->" + msg);
	}
	
	/**
	 * obj must be non-null, since toString() is called on it.
	 */
	public void debug(String tag, String msg,Object obj) {
		if (this.isDebugEnabled)
			Log.d(TAG, tag + "--->" + msg + " : " + obj.toString());
    }

	public void debug(String tag, long msg) {
		if (this.isDebugEnabled)
			Log.d(TAG, tag + "--->" + msg);
	}
	
	public void debug(String tag, String[] msg) {
		if (this.isDebugEnabled) {
			for (String s : msg) {
				Log.d(TAG, tag + "--->" + s);
			}
		}
	}
	
	public void error(String msg)
	{
		error(TAG, msg);
	}
	
	public void error(String msg, Exception e)
	{
		error(TAG, msg,e);
	}
	
	/**
	 * Logs msg and the stack trace of e under TAG, without the class-name prefix.
	 */
	private void error(String tag, String msg, Exception e)
	{
		if (this.isDebugEnabled)
			Log.e(TAG, msg,e);
	}
	public void error(String tag, String msg) {
		if (this.isDebugEnabled)
			Log.e(tag, c.getCanonicalName() + "--->" + msg);
	}
	
	public void error(String tag, String msg, int l) {
		if (this.isDebugEnabled)
			Log.e(tag, c.getCanonicalName()  + "--->" + msg);
	}
	
	public void warn(String msg)
	{
		warn(TAG,msg);
	}
	
	public void warn(String tag, String msg) {
		if (this.isDebugEnabled)
			Log.w(tag, c.getCanonicalName()  + "--->" + msg);
	}
	
	public void info(String info){
		if (this.isDebugEnabled)
			Log.i(TAG, c.getCanonicalName()  + "--->" + info);
	}

	public boolean isDebugEnabled() {
		return this.isDebugEnabled;
	}
 
}
