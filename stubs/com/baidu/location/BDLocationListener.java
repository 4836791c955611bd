package com.baidu.location;

/** Stand-in for the Baidu location SDK: receives fixes on the main thread (POI results never come). */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
