/*
 * Map state is kept but nothing is drawn, so the location style, UI settings and logo position
 * have no visible effect.
 */
package com.amap.api.maps2d;

import android.location.Location;
import android.view.MotionEvent;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;

/**
 * Stand-in for the AMap 2D map SDK (renderer). Keeps the camera, the my-location layer and the
 * listeners; draws nothing. Enabling my-location activates the LocationSource; its first fix
 * centres the camera, later fixes only move the dot.
 */
public class AMap {
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
	private final UiSettings uiSettings = new UiSettings();
	private MyLocationStyle myLocationStyle;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private Location myLocation;
	private OnMapTouchListener touchListener;
	private OnMapClickListener clickListener;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location == null) {
				return;
			}
			boolean first = myLocation == null;
			myLocation = location;
			if (first) {
				moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
			}
		}
	};

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (locationSource != null) {
			if (enabled) {
				locationSource.activate(myLocationListener);
			} else {
				locationSource.deactivate();
			}
		}
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** The last fix shown by the my-location layer, or null. */
	public Location getMyLocation() {
		return myLocation;
	}

	public void moveCamera(CameraUpdate update) {
		camera = new CameraPosition(update.target != null ? update.target : camera.target,
				update.zoom != null ? update.zoom : camera.zoom);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	/** A touch on the MapView: tells the listener, and a drag pans the camera. */
	void onTouch(MotionEvent event, float dx, float dy) {
		if (touchListener != null) {
			touchListener.onTouch(event);
		}
		if (dx != 0 || dy != 0) {
			double metresPerPixel = 156543.03 * Math.cos(Math.toRadians(camera.target.latitude)) / Math.pow(2, camera.zoom);
			double lat = camera.target.latitude + dy * metresPerPixel / 111320.0;
			double lng = camera.target.longitude - dx * metresPerPixel / (111320.0 * Math.cos(Math.toRadians(camera.target.latitude)));
			moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));
		}
	}

	void onClick() {
		if (clickListener != null) {
			// A tap reports the camera centre, not the touched point, unlike the AMap SDK, which
			// gives the position that was tapped.
			clickListener.onMapClick(camera.target);
		}
	}
}
