package com.umeng.message.entity;

/** Stand-in for the Umeng push SDK: a push message (only the fields the app reads). */
public class UMessage {
	public String custom;
	public String url;
}
