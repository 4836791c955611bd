package com.example.courierapp.leavemessage.obj;

import com.google.gson.Gson;

/**
 * Common part of every leave-message API answer: returnValue 1 is success, the other values are
 * the error codes of each call.
 */
public class BaseResult {
	private int returnValue;

	public int getReturnValue() {
		return returnValue;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + new Gson().toJson(this);
	}
}
