package com.easemob;

/** Stand-in for the Easemob 2.x chat SDK: callback of EMChatManager.login (runs on a worker thread). */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
