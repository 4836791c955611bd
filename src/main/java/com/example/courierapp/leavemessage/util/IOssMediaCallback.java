package com.example.courierapp.leavemessage.util;

/** Download results of OssModule, on a worker thread; filePath is the local file. */
public interface IOssMediaCallback {
	void getImageResult(String filePath, String fileName);

	void getPhotoResult(String filePath, String fileName);

	void getAudioResult(String filePath, String fileName);
}
