package com.example.courier.datebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 运费表 (s_chat_fare) 的操作类. The screens build it through DatabaseBox but call no method on it
 * yet.
 */
public class ChatFareDao {

	Context context;
	private SQLiteDatabase singletonDb = null;

	public ChatFareDao(Context context, SQLiteDatabase singletonDb) {
		this.singletonDb = singletonDb;
		this.context = context;
	}
}
