package com.umeng.message;

import android.content.Context;

/** Stand-in for the Umeng push SDK: the push service is not started; every call but the click handler's is a no-op. */
public class PushAgent {
	private static final PushAgent instance = new PushAgent();
	private final TagManager tagManager = new TagManager();
	private UmengNotificationClickHandler clickHandler;

	/** Push tags; nothing is registered. */
	public static class TagManager {
		public void add(String... tags) {
		}
	}

	public static PushAgent getInstance(Context context) {
		return instance;
	}

	public void onAppStart() {
	}

	public void enable() {
	}

	public void setDebugMode(boolean debug) {
	}

	public TagManager getTagManager() {
		return tagManager;
	}

	/** No push arrives here; the handler is kept for whoever plays the click on a notification. */
	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return clickHandler;
	}
}
