package com.umeng.update;

import android.content.Context;

/** Stand-in for the Umeng update SDK: no update check, no dialog, so the dialog listener is never called. */
public class UmengUpdateAgent {
	public static void update(Context context) {
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}
}
