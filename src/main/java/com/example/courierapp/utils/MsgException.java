/*
 * Checked exception that MsgHandler.getObject throws for unusable JSON; each constructor passes
 * its message and cause straight to Exception.
 */
package com.example.courierapp.utils;

public class MsgException extends Exception {

	private static final long serialVersionUID = 1L;

	public MsgException() {
		super();
	}

	public MsgException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MsgException(String detailMessage) {
		super(detailMessage);
	}

	public MsgException(Throwable throwable) {
		super(throwable);
	}
	
}
