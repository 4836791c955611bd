package com.alibaba.sdk.android.oss.model;

/** Stand-in for the Aliyun OSS Android SDK (1.x): a failed transfer. */
public class OSSException extends Exception {

	public OSSException(String message) {
		super(message);
	}

	public OSSException(Throwable cause) {
		super(cause);
	}
}
