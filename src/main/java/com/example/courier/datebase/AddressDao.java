package com.example.courier.datebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 地址表 (s_address) 的操作类. The screens build it through DatabaseBox but call no method on it
 * yet.
 */
public class AddressDao {

	Context context;
	private SQLiteDatabase singletonDb = null;

	public AddressDao(Context context, SQLiteDatabase singletonDb) {
		this.singletonDb = singletonDb;
		this.context = context;
	}
}
