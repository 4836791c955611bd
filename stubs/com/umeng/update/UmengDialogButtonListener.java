package com.umeng.update;

/** Stand-in for the Umeng update SDK: button listener of the update dialog (never shown here). */
public interface UmengDialogButtonListener {
	void onClick(int status);
}
