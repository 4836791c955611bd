package com.umeng.message;

import android.content.Context;

/** Stand-in for the Umeng push SDK: the device token, taken from the system property "courier.pushToken". */
public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return System.getProperty("courier.pushToken", "stub-device-token");
	}
}
