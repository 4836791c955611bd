/*
 * Fixes come from a system property, not from device sensors or the network, so every fix is the
 * same point until that property changes.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap location SDK (device service). The position is read from the system
 * property "courier.location" = "lat,lng,city[,province,district,adCode,cityCode]" (GCJ-02),
 * default the centre of 宁波市. After requestLocationUpdates the first fix is posted to the main
 * thread, then one every minTime while the position moved at least minDistance.
 */
public class LocationManagerProxy {
	public static final String DEFAULT_LOCATION = "29.8683,121.5440,宁波市,浙江省,海曙区,330203,0574";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Updates> updates = new ArrayList<Updates>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		removeUpdates(listener);
		Updates u = new Updates(provider, minTime, minDistance, listener);
		updates.add(u);
		handler.post(u);
	}

	public void removeUpdates(AMapLocationListener listener) {
		for (int i = updates.size() - 1; i >= 0; i--) {
			if (updates.get(i).listener == listener) {
				handler.removeCallbacks(updates.remove(i));
			}
		}
	}

	public void destory() {
		for (Updates u : updates) {
			handler.removeCallbacks(u);
		}
		updates.clear();
	}

	/** The current position of the device, from the setting. */
	public static AMapLocation currentLocation(String provider) {
		String[] p = System.getProperty("courier.location", DEFAULT_LOCATION).split(",");
		AMapLocation loc = new AMapLocation(provider);
		loc.setLatitude(Double.parseDouble(p[0].trim()));
		loc.setLongitude(Double.parseDouble(p[1].trim()));
		// Accuracy is always 30 metres here, not a measured value.
		loc.setAccuracy(30f);
		loc.setTime(System.currentTimeMillis());
		loc.setCity(p.length > 2 ? p[2].trim() : "");
		loc.setProvince(p.length > 3 ? p[3].trim() : "");
		loc.setDistrict(p.length > 4 ? p[4].trim() : "");
		loc.setAdCode(p.length > 5 ? p[5].trim() : "");
		Bundle extras = new Bundle();
		extras.putString("citycode", p.length > 6 ? p[6].trim() : "");
		extras.putString("desc", loc.getProvince() + loc.getCity() + loc.getDistrict());
		loc.setExtras(extras);
		return loc;
	}

	private class Updates implements Runnable {
		final String provider;
		final long minTime;
		final float minDistance;
		final AMapLocationListener listener;
		AMapLocation last;

		Updates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
			this.provider = provider;
			this.minTime = minTime;
			this.minDistance = minDistance;
			this.listener = listener;
		}

		@Override
		public void run() {
			// The provider name is only copied into each fix; it does not choose where the
			// position comes from.
			AMapLocation loc = currentLocation(provider);
			if (last == null || last.distanceTo(loc) >= minDistance) {
				last = loc;
				listener.onLocationChanged(loc);
			}
			if (minTime > 0 && updates.contains(this)) {
				handler.postDelayed(this, minTime);
			}
		}
	}
}
