package com.example.courierapp.contact;

/**
 * Row of the A-Z express-company list: the company name (kept as the nick) under a section
 * header, a pinyin letter or the starred "frequently used" header.
 */
public class User extends com.example.courierapp.chat.history.User {

	public String getName() {
		return getNick();
	}

	public void setName(String name) {
		setNick(name);
	}
}
