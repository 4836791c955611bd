package com.example.courierapp.leavemessage.obj;

/**
 * messageStatus: 0 no message, 1 the caller's own message still being written, 2 someone else's
 * message still being written, 3 a sent message that can be read.
 */
public class CheckBarCodeResult extends BaseResult {
	private int messageStatus;

	public int getMessageStatus() {
		return messageStatus;
	}
}
