package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

/**
 * Stand-in for the Aliyun OSS Android SDK (1.x). No keys or host settings: objects go to the
 * media-store stand-in of the backend (server.OssStore) at HostSetting.url(...) + "/oss/<object>".
 */
public class OSSService {

	public OSSBucket getOssBucket(String bucketName) {
		return new OSSBucket(bucketName);
	}

	public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
		return new OSSFile(bucket, objectKey);
	}
}
