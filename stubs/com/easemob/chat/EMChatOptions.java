package com.easemob.chat;

/** Stand-in for the Easemob 2.x chat SDK: notification options. */
public class EMChatOptions {
	private boolean noticeBySound = true;
	private OnMessageNotifyListener notifyListener;

	public void setNoticeBySound(boolean noticeBySound) {
		this.noticeBySound = noticeBySound;
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
		this.notifyListener = listener;
	}

	OnMessageNotifyListener getNotifyListener() {
		return notifyListener;
	}
}
