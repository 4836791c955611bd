package com.amap.api.maps2d;

import android.location.Location;

/** Stand-in for the AMap 2D map SDK (renderer): the app's source of my-location fixes. */
public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
