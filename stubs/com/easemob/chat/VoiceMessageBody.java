package com.easemob.chat;

/** Stand-in for the Easemob 2.x chat SDK: voice message body (a type only: the app neither sends nor reads voices). */
public class VoiceMessageBody extends MessageBody {
	VoiceMessageBody() {
	}
}
