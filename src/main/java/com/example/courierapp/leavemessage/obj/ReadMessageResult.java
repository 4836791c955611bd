package com.example.courierapp.leavemessage.obj;

import java.util.List;

public class ReadMessageResult extends BaseResult {
	private int messageId;
	/** "0" = none shown; for the sender, the password as the number password * 4 + 12. */
	private String readingPassword;
	private String webUrl;
	private List<ChatStringInfo> chatString;

	public int getMessageId() {
		return messageId;
	}

	public String getReadingPassword() {
		return readingPassword;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public List<ChatStringInfo> getChatString() {
		return chatString;
	}
}
