/*
 * Stores and reads s_message rows through the shared database handle. insert maps a C_MessageBean
 * to column values; both read methods go through query, which orders by the auto-increment
 * message_id and maps each row back into a bean by column name. No method throws: a failure is
 * printed, and insert then returns -1 while query returns whatever rows it read before the
 * failure.
 */
package com.example.courier.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.courier.bean.C_MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息表的操作类 (s_message). Lists come back oldest first.
 */
public class MessageDao {

	Context context;
	private SQLiteDatabase singletonDb = null;

	public MessageDao(Context context, SQLiteDatabase singletonDb) {
		this.singletonDb = singletonDb;
		this.context = context;
	}

	/**
	 * 插入一条消息
	 * 
	 * @return 插入成功后的id值，-1为插入失败
	 */
	public long insert(C_MessageBean mC_MessageBean) {
		// Stays -1 when building or inserting the row throws; SQLiteDatabase.insert also returns
		// -1 on its own failures.
		long id = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put(DatabaseDefine.message_count_id, mC_MessageBean.getMessage_count_id());
			cv.put(DatabaseDefine.message_head, mC_MessageBean.getMessage_head());
			cv.put(DatabaseDefine.message_name, mC_MessageBean.getMessage_name());
			cv.put(DatabaseDefine.message_isread, mC_MessageBean.getMessage_isread());
			cv.put(DatabaseDefine.message_date, mC_MessageBean.getMessage_date());
			cv.put(DatabaseDefine.message_bill_id, mC_MessageBean.getMessage_bill_id());
			cv.put(DatabaseDefine.message_iccome, mC_MessageBean.getMessage_iccome());
			cv.put(DatabaseDefine.message_sender, mC_MessageBean.getMessage_sender());
			cv.put(DatabaseDefine.message_text, mC_MessageBean.getMessage_text());
			id = singletonDb.insert(DatabaseDefine.message_table, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 所有消息
	 */
	public List<C_MessageBean> getAllMessages() {
		// A null selection and null arguments select every row.
		return query(null, null);
	}

	/**
	 * 与某人的消息: rows whose sender is senderId and whose owner account is countId.
	 */
	public List<C_MessageBean> getMessagesBySendId(String senderId, String countId) {
		// Both values are bound to the ? placeholders, so a value containing quotes does not
		// change the SQL text; a row must match both.
		return query(DatabaseDefine.message_sender + "=? AND " + DatabaseDefine.message_count_id + "=?",
				new String[] { senderId, countId });
	}

	private List<C_MessageBean> query(String selection, String[] args) {
		List<C_MessageBean> list = new ArrayList<C_MessageBean>();
		Cursor c = null;
		try {
			// Ordering by the AUTOINCREMENT id gives insertion order, which is oldest first when
			// messages are stored as they arrive.
			c = singletonDb.query(DatabaseDefine.message_table, null, selection, args, null, null,
					DatabaseDefine.message_id);
			while (c.moveToNext()) {
				C_MessageBean bean = new C_MessageBean();
				// Columns are looked up by name, so this mapping does not depend on the column
				// order in the table.
				bean.setMessage_count_id(get(c, DatabaseDefine.message_count_id));
				bean.setMessage_head(get(c, DatabaseDefine.message_head));
				bean.setMessage_name(get(c, DatabaseDefine.message_name));
				bean.setMessage_isread(get(c, DatabaseDefine.message_isread));
				bean.setMessage_date(get(c, DatabaseDefine.message_date));
				bean.setMessage_bill_id(get(c, DatabaseDefine.message_bill_id));
				bean.setMessage_iccome(get(c, DatabaseDefine.message_iccome));
				bean.setMessage_sender(get(c, DatabaseDefine.message_sender));
				bean.setMessage_text(get(c, DatabaseDefine.message_text));
				list.add(bean);
			}
		} catch (Exception e) {
			// On failure the list keeps the rows already read, so a caller can get a partial list
			// instead of an error.
			e.printStackTrace();
		} finally {
			if (c != null) {
				// Closed in finally, so the cursor is released even after an exception.
				c.close();
			}
		}
		return list;
	}

	private static String get(Cursor c, String column) {
		// getColumnIndex returns -1 for a missing column, and getString then throws; query's catch
		// takes that exception.
		return c.getString(c.getColumnIndex(column));
	}
}
