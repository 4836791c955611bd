/*
 * New-message answer: a messageId in addition to the shared returnValue.
 */
package com.example.courierapp.leavemessage.obj;

public class NewMessageResult extends BaseResult {
	private int messageId;

	public int getMessageId() {
		return messageId;
	}
}
