/*
 * Reads every quick phrase from s_statement, ordered by id, into C_SentencesBean objects; a
 * failure is printed and leaves the list as far as it got.
 */
package com.example.courier.datebase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.courier.bean.C_SentencesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用语表的操作类 (s_statement).
 */
public class SentencesDao {

	Context context;
	private SQLiteDatabase singletonDb = null;

	public SentencesDao(Context context, SQLiteDatabase singletonDb) {
		this.singletonDb = singletonDb;
		this.context = context;
	}

	/**
	 * 所有常用语, in the order they were added.
	 */
	public List<C_SentencesBean> getAllSentence() {
		List<C_SentencesBean> list = new ArrayList<C_SentencesBean>();
		Cursor c = null;
		try {
			// The projection fixes the column order to id then name, which the index reads 0 and 1
			// below rely on.
			c = singletonDb.query(DatabaseDefine.statement_table, new String[] {
					DatabaseDefine.statement_id, DatabaseDefine.statement_name }, null, null, null,
					null, DatabaseDefine.statement_id);
			while (c.moveToNext()) {
				C_SentencesBean bean = new C_SentencesBean();
				// getString returns the INTEGER id as text.
				bean.setS_statement_id(c.getString(0));
				bean.setS_statement_name(c.getString(1));
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
}
