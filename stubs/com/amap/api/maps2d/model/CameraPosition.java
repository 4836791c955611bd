package com.amap.api.maps2d.model;

/** Stand-in for the AMap 2D map SDK (renderer): where the map looks. */
public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
