/*
 * Static helpers log one message at debug, info, error or verbose level under TAG, prefixed with
 * the canonical name of the given class, and getLogger returns a new Logger bound to that class.
 */
package com.fenleren.fangke.util;

import android.util.Log;

public class LoggerFactory {
	public static final String TAG = "cmcc_dpc";
 
	
	public static void LogD(Class c,String info){
			Log.d(TAG, c.getCanonicalName() + "--->" + info);
	}
	
	public static void LogI(Class c,String info){
			Log.i(TAG, c.getCanonicalName() + "--->" + info);
	}
	
	public static void LogE(Class c,String info){
			Log.e(TAG, c.getCanonicalName() + "--->" + info);
	}

	public static void LogV(Class c,String info){
			Log.v(TAG, c.getCanonicalName() + "--->" + info);
	}

	public static Logger getLogger(Class c) {
			return new Logger(c);
	}
    
}
