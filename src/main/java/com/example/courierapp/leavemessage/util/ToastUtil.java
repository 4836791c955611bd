/*
 * Shows a long toast through the application context, so no activity is needed.
 */
package com.example.courierapp.leavemessage.util;

import android.widget.Toast;

import com.example.courierapp.MApplication;

public class ToastUtil {

	public static void longTimeTextToast(String text) {
		Toast.makeText(MApplication.getAppContext(), text, Toast.LENGTH_LONG).show();
	}
}
