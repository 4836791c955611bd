package com.alibaba.sdk.android.oss.storage;

/** Stand-in for the Aliyun OSS Android SDK (1.x): a bucket (the stand-in store has one space). */
public class OSSBucket {
	private final String bucketName;

	public OSSBucket(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getBucketName() {
		return bucketName;
	}
}
