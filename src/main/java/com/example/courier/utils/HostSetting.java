package com.example.courier.utils;

/**
 * The one setting that points every network class of the app (both web-API clients, the image
 * hosts, the leave-message API, the media store, the chat relay) at its backend: the system
 * property "courier.server", by default this machine.
 */
public class HostSetting {

	public static String base() {
		return System.getProperty("courier.server", "http://127.0.0.1:8080");
	}

	/** The fixed URL that the code names, its scheme, host and port replaced by the setting. */
	public static String url(String fixedUrl) {
		int host = fixedUrl.indexOf("://");
		int path = fixedUrl.indexOf('/', host < 0 ? 0 : host + 3);
		return base() + (path < 0 ? "" : fixedUrl.substring(path));
	}
}
