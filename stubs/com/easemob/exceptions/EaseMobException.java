package com.easemob.exceptions;

/** Stand-in for the Easemob 2.x chat SDK: failure of a chat call (relay error, missing message attribute). */
public class EaseMobException extends Exception {
	private final int errorCode;

	public EaseMobException(String message) {
		this(-1, message);
	}

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
