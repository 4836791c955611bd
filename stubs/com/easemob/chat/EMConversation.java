package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Easemob 2.x chat SDK: the messages exchanged with one peer, and how many of them are unread. */
public class EMConversation {
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadCount;

	EMConversation(String userName) {
		this.userName = userName;
	}

	/** Adds the message unless one with its id is already here. */
	public synchronized void addMessage(EMMessage msg) {
		for (EMMessage m : messages) {
			if (m.getMsgId().equals(msg.getMsgId())) {
				return;
			}
		}
		messages.add(msg);
	}

	public synchronized void resetUnsetMsgCount() {
		unreadCount = 0;
	}

	synchronized void addReceived(EMMessage msg) {
		messages.add(msg);
		unreadCount++;
	}

	public synchronized int getUnreadMsgCount() {
		return unreadCount;
	}

	public String getUserName() {
		return userName;
	}

	/** The latest message, or null when there is none. */
	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}
}
