package com.example.courierapp.leavemessage.adapter;

/** Told by ChattingListAdapter after an item was removed from the message. */
public interface IDelMessage {
	void delMessageCallback();
}
