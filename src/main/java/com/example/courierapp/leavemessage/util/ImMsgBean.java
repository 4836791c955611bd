package com.example.courierapp.leavemessage.util;

/**
 * One item of a message as the chat list shows it. msgType: 1 text, 2 album image, 3 camera
 * photo, 4 audio. content is the text, a local file path, or the media-store object name while
 * needDownload is set.
 */
public class ImMsgBean {
	private int msgType;
	private String content;
	private String image;
	private int audioDura;
	private int messageId;
	private int chatStringItemId;
	private boolean justForShow;
	private boolean needDownload;

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getAudioDura() {
		return audioDura;
	}

	public void setAudioDura(int audioDura) {
		this.audioDura = audioDura;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public int getChatStringItemId() {
		return chatStringItemId;
	}

	public void setChatStringItemId(int chatStringItemId) {
		this.chatStringItemId = chatStringItemId;
	}

	public boolean isJustForShow() {
		return justForShow;
	}

	public void setJustForShow(boolean justForShow) {
		this.justForShow = justForShow;
	}

	public boolean isNeedDownload() {
		return needDownload;
	}

	public void setNeedDownload(boolean needDownload) {
		this.needDownload = needDownload;
	}
}
