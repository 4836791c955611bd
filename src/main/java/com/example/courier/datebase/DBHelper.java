/*
 * Creates the app's SQLite tables from the CREATE statements and seeds s_statement with the quick
 * phrases. onCreate runs each statement in array order and then inserts one row per phrase.
 * onUpgrade drops every table named in TABLES and then calls onCreate, so raising DB_VERSION wipes
 * all stored rows and puts the seed phrases back. TABLES and CREATE have to name the same tables,
 * or an upgrade leaves an old table in place.
 */
package com.example.courier.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's one database and creates the tables of DatabaseDefine that the DAOs use. The
 * column order of s_query_histroy matters: QueryHistroyDao.getAllHistroy reads it by position.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "courier.db";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which erases every table
	 * listed below.
	 */
	private static final int DB_VERSION = 1;

	/** 快递员常用语, put into s_statement when the database is first made. */
	private static final String[] SENTENCES = { "您好，我马上到。", "请稍等，我正在路上。",
			"我已到楼下，请下来寄件。", "好的，收到。", "今天件多，可能要晚一点到，请谅解。" };

	/**
	 * Every statement uses IF NOT EXISTS, so running it against a table that already exists leaves
	 * that table and its rows as they are.
	 */
	private static final String[] CREATE = {
			// company_id is unique: a company list fetched again replaces the old rows.
			"CREATE TABLE IF NOT EXISTS " + DatabaseDefine.company_table + " ("
					+ DatabaseDefine.company_id + " TEXT UNIQUE ON CONFLICT REPLACE, "
					+ DatabaseDefine.company_name + " TEXT, "
					+ DatabaseDefine.company_logo + " TEXT, "
					+ DatabaseDefine.company_ifPop + " TEXT, "
					+ DatabaseDefine.company_photo + " TEXT, "
					+ DatabaseDefine.company_website + " TEXT, "
					+ DatabaseDefine.company_com + " TEXT)",
			"CREATE TABLE IF NOT EXISTS " + DatabaseDefine.s_query + " ("
					+ DatabaseDefine.s_query_id + " INTEGER PRIMARY KEY, "
					+ DatabaseDefine.s_query_name + " TEXT, "
					+ DatabaseDefine.s_query_com + " TEXT, "
					+ DatabaseDefine.s_query_time + " TEXT, "
					+ DatabaseDefine.s_query_logo + " TEXT, "
					+ DatabaseDefine.s_query_num + " TEXT, "
					+ DatabaseDefine.s_query_userid + " TEXT)",
			"CREATE TABLE IF NOT EXISTS " + DatabaseDefine.message_table + " ("
					+ DatabaseDefine.message_id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DatabaseDefine.message_count_id + " TEXT, "
					+ DatabaseDefine.message_head + " TEXT, "
					+ DatabaseDefine.message_name + " TEXT, "
					+ DatabaseDefine.message_isread + " TEXT, "
					+ DatabaseDefine.message_date + " TEXT, "
					+ DatabaseDefine.message_bill_id + " TEXT, "
					+ DatabaseDefine.message_iccome + " TEXT, "
					+ DatabaseDefine.message_sender + " TEXT, "
					+ DatabaseDefine.message_text + " TEXT)",
			"CREATE TABLE IF NOT EXISTS " + DatabaseDefine.statement_table + " ("
					+ DatabaseDefine.statement_id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DatabaseDefine.statement_name + " TEXT)",
			"CREATE TABLE IF NOT EXISTS " + DatabaseDefine.s_address + " ("
					+ DatabaseDefine.s_address_id + " TEXT, "
					+ DatabaseDefine.s_address_unit + " TEXT, "
					+ DatabaseDefine.s_address_detail + " TEXT, "
					+ DatabaseDefine.s_address_unit_id + " TEXT)",
			"CREATE TABLE IF NOT EXISTS " + DatabaseDefine.chat_fare + " ("
					+ DatabaseDefine.chat_fare_id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DatabaseDefine.chat_fare_first + " TEXT, "
					+ DatabaseDefine.chat_fare_second + " TEXT, "
					+ DatabaseDefine.chat_fare_add + " TEXT, "
					+ DatabaseDefine.chat_fare_billid + " TEXT)" };

	/**
	 * Must list every table that CREATE makes: a table left out would survive an upgrade with its
	 * old columns, because its CREATE statement would be skipped.
	 */
	private static final String[] TABLES = { DatabaseDefine.company_table, DatabaseDefine.s_query,
			DatabaseDefine.message_table, DatabaseDefine.statement_table, DatabaseDefine.s_address,
			DatabaseDefine.chat_fare };

	public DBHelper(Context context) {
		// A null cursor factory means the platform's default cursors are used.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Tables are created before the seeding loop because the phrase inserts need s_statement
		// to exist.
		for (String sql : CREATE) {
			db.execSQL(sql);
		}
		// Each phrase becomes one row, with its id taken from the AUTOINCREMENT key, so the ids
		// follow the array order and SentencesDao returns the phrases in that order.
		for (String sentence : SENTENCES) {
			ContentValues cv = new ContentValues();
			cv.put(DatabaseDefine.statement_name, sentence);
			db.insert(DatabaseDefine.statement_table, null, cv);
		}
	}

	/**
	 * Drops every table and makes them again (the data is a cache of the server's or local
	 * history).
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// DROP TABLE IF EXISTS lets the loop run when a table is already gone.
		for (String table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		// Builds the tables again and re-inserts the seed phrases.
		onCreate(db);
	}
}
