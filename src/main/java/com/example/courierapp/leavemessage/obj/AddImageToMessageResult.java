/*
 * Add-image answer: a chatStringItemId in addition to the shared returnValue.
 */
package com.example.courierapp.leavemessage.obj;

public class AddImageToMessageResult extends BaseResult {
	private int chatStringItemId;

	public int getChatStringItemId() {
		return chatStringItemId;
	}
}
