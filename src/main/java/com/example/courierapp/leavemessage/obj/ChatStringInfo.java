package com.example.courierapp.leavemessage.obj;

/**
 * One item of a message. type: 0 words, 1 image, 2 audio. isImageByTaking: 0 from the album,
 * 1 taken with the camera.
 */
public class ChatStringInfo {
	private int id;
	private int type;
	private String words;
	private String fileObjectName;
	private int duration;
	private int isImageByTaking;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getWords() {
		return words;
	}

	public String getFileObjectName() {
		return fileObjectName;
	}

	public int getDuration() {
		return duration;
	}

	public int getIsImageByTaking() {
		return isImageByTaking;
	}
}
