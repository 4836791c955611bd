package com.easemob.chat;

/** Stand-in for the Easemob 2.x chat SDK: texts of the new-message notification, asked for while the app is in the background. */
public interface OnMessageNotifyListener {
	String onNewMessageNotify(EMMessage message);

	String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum);

	String onSetNotificationTitle(EMMessage message);
}
