package com.easemob.chat;

/** Stand-in for the Easemob 2.x chat SDK: base of the message bodies. */
public abstract class MessageBody {
}
