/*
 * Holds the extra fields of one chat text message as strings: billid, the text content, the
 * message id and the sender's display name. The accessors store and return each value unchanged,
 * without checks.
 */
package com.example.courierapp.bean;

/**
 * 聊天消息的附加内容 (payload of a chat text message).
 */
public class MessageContent {
	private String billid;
	private String content;
	private String messageId;
	private String sendName;

	public String getBillid() {
		return billid;
	}

	public void setBillid(String billid) {
		this.billid = billid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}
}
