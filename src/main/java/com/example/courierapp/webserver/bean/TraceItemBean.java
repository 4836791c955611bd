/*
 * Holds one tracking event's time and text as plain strings, with getters and setters.
 */
package com.example.courierapp.webserver.bean;

/**
 * 物流跟踪的一条记录 (one tracking event).
 */
public class TraceItemBean {
	private String time;
	private String context;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
