// Stand-in for the Baidu location SDK's LocationClient: no device is asked; start() and, while started,
// requestLocation() each post the current fix (set with setFix, by default one in Shenzhen) to the registered
// listeners on the main thread, after the call returns; stop() drops fixes not yet delivered.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static BDLocation fix = new BDLocation(22.545616, 114.069678, "深圳市", "福田区", "深南大道");

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	/**
	 * The context is ignored here.
	 */
	public LocationClient(Context context) {
	}

	/** The fix every client reports from now on (for the start class and the tests). */
	public static void setFix(BDLocation location) {
		fix = location;
	}

	public static BDLocation getFix() {
		return fix;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		// Stored only: unlike the real SDK, a scan span never makes fixes repeat, and the
		// coordinate type is not applied.
		this.option = option;
	}

	public void start() {
		started = true;
		postFix();
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (started) {
			postFix();
		}
	}

	private void postFix() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}
}
