/*
 * Add-words answer: a chatStringItemId in addition to the shared returnValue.
 */
package com.example.courierapp.leavemessage.obj;

public class AddWordsToMessageResult extends BaseResult {
	private int chatStringItemId;

	public int getChatStringItemId() {
		return chatStringItemId;
	}
}
