/*
 * Holds one chat message as nine String fields, one for each s_message column except the
 * auto-increment message_id. MessageDao.insert copies each field into the column of the same name,
 * and MessageDao.query fills them back from a row by that name. Because the bean has no
 * message_id, a message read back cannot be told apart from another with the same values. Nothing
 * here checks or converts a value.
 */
package com.example.courier.bean;

/**
 * 聊天消息 (one chat message, row of s_message). message_iccome is "true" for incoming messages.
 */
public class C_MessageBean {
	/**
	 * The owner account of the message; MessageDao.getMessagesBySendId matches it together with
	 * message_sender.
	 */
	private String message_count_id;
	private String message_head;
	private String message_name;
	/**
	 * Kept as text like every field, so a reader compares strings rather than booleans.
	 */
	private String message_isread;
	private String message_date;
	private String message_bill_id;
	private String message_iccome;
	private String message_sender;
	private String message_text;

	public String getMessage_count_id() {
		return message_count_id;
	}

	public void setMessage_count_id(String message_count_id) {
		this.message_count_id = message_count_id;
	}

	public String getMessage_head() {
		return message_head;
	}

	public void setMessage_head(String message_head) {
		this.message_head = message_head;
	}

	public String getMessage_name() {
		return message_name;
	}

	public void setMessage_name(String message_name) {
		this.message_name = message_name;
	}

	public String getMessage_isread() {
		return message_isread;
	}

	public void setMessage_isread(String message_isread) {
		this.message_isread = message_isread;
	}

	public String getMessage_date() {
		return message_date;
	}

	public void setMessage_date(String message_date) {
		this.message_date = message_date;
	}

	public String getMessage_bill_id() {
		return message_bill_id;
	}

	public void setMessage_bill_id(String message_bill_id) {
		this.message_bill_id = message_bill_id;
	}

	public String getMessage_iccome() {
		return message_iccome;
	}

	public void setMessage_iccome(String message_iccome) {
		this.message_iccome = message_iccome;
	}

	public String getMessage_sender() {
		return message_sender;
	}

	public void setMessage_sender(String message_sender) {
		this.message_sender = message_sender;
	}

	public String getMessage_text() {
		return message_text;
	}

	public void setMessage_text(String message_text) {
		this.message_text = message_text;
	}
}
