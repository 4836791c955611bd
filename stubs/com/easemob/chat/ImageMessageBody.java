package com.easemob.chat;

/** Stand-in for the Easemob 2.x chat SDK: image message body (a type only: the app neither sends nor reads images). */
public class ImageMessageBody extends MessageBody {
	ImageMessageBody() {
	}
}
