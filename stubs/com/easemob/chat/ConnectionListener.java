package com.easemob.chat;

/** Stand-in for the Easemob 2.x chat SDK: connection state listener (called on the main thread). */
public interface ConnectionListener {
	void onConnected();

	void onDisConnected(String error);

	void onReConnected();

	void onReConnecting();

	void onConnecting(String progress);
}
