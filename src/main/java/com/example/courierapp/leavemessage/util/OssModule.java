/*
 * A single lazily created object that holds the OSS service and one bucket. Uploads attach a local
 * file with a content type and start a background upload that reports through the caller's
 * SaveCallback. A missing local file is reported to that same callback at once. Downloads save to
 * localDir/objectName and pick one of three IOssMediaCallback methods by type; failures are only
 * printed.
 */
package com.example.courierapp.leavemessage.util;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Photo and audio files of messages in the media store. Objects are named by the caller;
 * downloads go to localDir/objectName. Callbacks come on a worker thread.
 */
public class OssModule {
	private static final String BUCKET = "leavemessage";
	/** download kinds, as the chat list passes them */
	public static final int TYPE_IMAGE = 2, TYPE_PHOTO = 3, TYPE_AUDIO = 4;

	private static OssModule instance;
	/**
	 * The service and the bucket are obtained once, when the single instance is created.
	 */
	private final OSSService ossService = OSSServiceProvider.getService();
	private final OSSBucket bucket = ossService.getOssBucket(BUCKET);

	public static synchronized OssModule getInstance() {
		if (instance == null) {
			instance = new OssModule();
		}
		return instance;
	}

	public void uploadPhoto(String localPath, String objectName, SaveCallback callback) {
		upload(localPath, objectName, "image/jpeg", callback);
	}

	public void uploadAudio(String localPath, String objectName, SaveCallback callback) {
		upload(localPath, objectName, "audio/mp4", callback);
	}

	/**
	 * Both download methods do the same thing; only type decides which callback method gets the
	 * result.
	 */
	public void downloadPhoto(String localDir, String objectName, int type, IOssMediaCallback callback) {
		download(localDir, objectName, type, callback);
	}

	public void downloadAudio(String localDir, String objectName, int type, IOssMediaCallback callback) {
		download(localDir, objectName, type, callback);
	}

	private void upload(String localPath, String objectName, String contentType, SaveCallback callback) {
		OSSFile file = ossService.getOssFile(bucket, objectName);
		try {
			file.setUploadFilePath(localPath, contentType);
		} catch (FileNotFoundException e) {
			// Runs on the caller's thread, unlike success and failure from the background upload.
			callback.onFailure(objectName, new OSSException(e));
			return;
		}
		file.uploadInBackground(callback);
	}

	private void download(String localDir, final String objectName, final int type, final IOssMediaCallback callback) {
		new File(localDir).mkdirs();
		// The object name becomes the local file name, e.g. localDir "/x/audio" and "audio_1.m4a"
		// give "/x/audio/audio_1.m4a".
		String localPath = localDir + File.separator + objectName;
		ossService.getOssFile(bucket, objectName).downloadToInBackground(localPath, new GetFileCallback() {
			@Override
			public void onSuccess(String objectKey, String filePath) {
				// A type other than the three constants calls no callback method.
				switch (type) {
				case TYPE_IMAGE:
					callback.getImageResult(filePath, objectName);
					break;
				case TYPE_PHOTO:
					callback.getPhotoResult(filePath, objectName);
					break;
				case TYPE_AUDIO:
					callback.getAudioResult(filePath, objectName);
					break;
				}
			}

			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				// The caller's IOssMediaCallback hears nothing on failure; only this line is
				// printed.
				System.out.println("oss download " + objectKey + " failed: " + ossException);
			}
		});
	}
}
