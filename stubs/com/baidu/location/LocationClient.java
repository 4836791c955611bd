package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK: delivers the fix of BDLocation's setting to the registered
 * listeners on the main thread: at once after start(), then every scan span (if 1000 ms or more)
 * until stop(); requestLocation() while started adds one fix 1000 ms later.
 */
public class LocationClient {
	private static final long REQUEST_DELAY = 1000;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable periodicFix = new Runnable() {
		public void run() {
			deliver();
			if (started && option.getScanSpan() >= 1000) {
				main.postDelayed(this, option.getScanSpan());
			}
		}
	};

	private final Runnable requestedFix = new Runnable() {
		public void run() {
			deliver();
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			main.post(periodicFix);
		}
	}

	public void stop() {
		started = false;
		main.removeCallbacks(periodicFix);
		main.removeCallbacks(requestedFix);
	}

	public boolean isStarted() {
		return started;
	}

	/** 0 when a fix is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		main.removeCallbacks(requestedFix);
		main.postDelayed(requestedFix, REQUEST_DELAY);
		return 0;
	}

	private void deliver() {
		if (!started) {
			return;
		}
		BDLocation location = BDLocation.fromSetting();
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(location);
		}
	}
}
