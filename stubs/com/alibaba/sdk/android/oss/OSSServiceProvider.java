package com.alibaba.sdk.android.oss;

/** Stand-in for the Aliyun OSS Android SDK (1.x): holder of the one service. */
public class OSSServiceProvider {
	private static final OSSService service = new OSSService();

	public static OSSService getService() {
		return service;
	}
}
