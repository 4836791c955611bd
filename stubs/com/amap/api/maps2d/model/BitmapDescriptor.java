package com.amap.api.maps2d.model;

/** Stand-in for the AMap 2D map SDK (renderer): an icon, kept as its resource id. */
public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
