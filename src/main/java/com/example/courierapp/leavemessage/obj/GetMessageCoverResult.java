/*
 * Cover of a message shown before reading it. It carries the sender's ID, name and picture, the
 * receiver's name and phone, the reading-password flag, and a day count.
 */
package com.example.courierapp.leavemessage.obj;

public class GetMessageCoverResult extends BaseResult {
	private String senderUserId;
	private String senderName;
	private String senderHeadPicture;
	private String receiverName;
	private String receiverPhone;
	private int needReadingPassword;
	/**
	 * A double, so it can hold fractions of a day.
	 */
	private double countDownDays;

	public String getSenderUserId() {
		return senderUserId;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getSenderHeadPicture() {
		return senderHeadPicture;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getReceiverPhone() {
		return receiverPhone;
	}

	/** 0 = the message can be read without a password. */
	public int getNeedReadingPassword() {
		return needReadingPassword;
	}

	public double getCountDownDays() {
		return countDownDays;
	}
}
