package com.example.courierapp.leavemessage.util;

/** Results of MediaComponent and AudioRecordUtils; filePath is the folder that holds fileName. */
public interface IMediaCallback {
	void takePhotoResult(String filePath, String fileName);

	void getPhotoResult(String filePath, String fileName);

	/** A recording may start: tmpName is the name its file will get. */
	void getRecordResult(String filePath, String tmpName);

	void onRecordComplete(String filePath, String fileName);
}
