package com.easemob.chat;

/** Stand-in for the Easemob 2.x chat SDK: location message body (a type only: the app neither sends nor reads locations). */
public class LocationMessageBody extends MessageBody {
	LocationMessageBody() {
	}
}
