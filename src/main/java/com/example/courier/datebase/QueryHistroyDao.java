/*
 * Records and reads tracking-query history in the s_query_histroy table through a SQLiteDatabase
 * supplied by the caller. insert gives each new row an id from getMaxTableField, a per-process
 * counter seeded once from the table's largest id, and then stores the bean's fields. Reads filter
 * by user id or tracking number, and the delete methods remove one row by id or every row. Errors
 * are caught and reported as -1, false, null or an empty list.
 */
package com.example.courier.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.courierapp.bean.QueryHistroyItemBean;

import java.util.ArrayList;

/**
 * 查询历史的Dao
 * 
 */
public class QueryHistroyDao {

	Context context;
	private SQLiteDatabase singletonDb = null;
	/**
	 * Static, so every QueryHistroyDao instance draws ids from one shared counter; zero means the
	 * table has not been read yet.
	 */
	private static long currentUsingMaxId = 0;



	public QueryHistroyDao(Context context,SQLiteDatabase singletonDb)
	{
		this.singletonDb=singletonDb;
		this.context=context;
	}
	/**
	 * 插入
	 * @param mQueryHistroyItemBean  bean
	 * @return 插入成功后的id值，-1为插入失败
	 */

	public long insert(QueryHistroyItemBean mQueryHistroyItemBean) {
		long Id = -1;
		try {
			// The id is taken before the insert runs, so a failed insert still uses up that number
			// because the counter has already moved on.
			long maxId=getMaxTableField(DatabaseDefine.s_query,DatabaseDefine.s_query_id);
			ContentValues cv1 = new ContentValues();
			cv1.put(DatabaseDefine.s_query_id, maxId);
			cv1.put(DatabaseDefine.s_query_com, mQueryHistroyItemBean.getCom());
			cv1.put(DatabaseDefine.s_query_logo, mQueryHistroyItemBean.getLogo());
			cv1.put(DatabaseDefine.s_query_name, mQueryHistroyItemBean.getCompanyName());
			cv1.put(DatabaseDefine.s_query_time, mQueryHistroyItemBean.getTime());
			cv1.put(DatabaseDefine.s_query_num, mQueryHistroyItemBean.getNum());
			cv1.put(DatabaseDefine.s_query_userid, mQueryHistroyItemBean.getUserid());
			Id = singletonDb.insert(DatabaseDefine.s_query, null, cv1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Id;
	}
	/**
	 * 从数据库获得最大的标识字段
	 * 
	 * @param tableName
	 *            表名
	 * @param idField
	 *            标识字段名
	 * @return currentUsingMaxId +1为最大值
	 */
	public long getMaxTableField(String tableName, String idField) {
		// Once seeded, the counter grows by one per call and the table is not read again. Example:
		// with a stored max of 9, the first call returns 10 and the next returns 11.
		if (currentUsingMaxId != 0){
			currentUsingMaxId++;
			return currentUsingMaxId;
		}
		else {
			String sql = "select max(" + idField + ") from " + tableName;
			Cursor cursor = singletonDb.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				currentUsingMaxId = cursor.getLong(0) + 1;
			}
			cursor.close();
			return currentUsingMaxId;
		}
	}
	/**
	 * 依据用户id获取历史记录
	 * @param usedid
	 * @return
     */
	public ArrayList<QueryHistroyItemBean> getAllHistroy(String usedid) {
		ArrayList<QueryHistroyItemBean> list = new ArrayList<QueryHistroyItemBean>();
		Cursor c = null;
		String sql = "SELECT * from s_query_histroy WHERE s_query_userid =?";
		try {
			// If the query throws, the empty list is returned before c is used.
			c = singletonDb.rawQuery(sql, new String[]{usedid});
		} catch (Exception e) {
			return list;
		}
		if (c.getCount() > 0) {
			int i = 0;
			while (c.moveToNext() && i < c.getCount()) {
				QueryHistroyItemBean mQueryHistroyItemBean = new QueryHistroyItemBean();
				// SELECT * returns columns in the table's own order, so these positions assume id,
				// company name, com, time, logo, num and user id in that order; a schema with
				// another order would fill the wrong fields.
				mQueryHistroyItemBean.setId(c.getString(0));
				mQueryHistroyItemBean.setCompanyName(c.getString(1));
				mQueryHistroyItemBean.setCom(c.getString(2));
				mQueryHistroyItemBean.setTime(c.getString(3));
				mQueryHistroyItemBean.setLogo(c.getString(4));
				mQueryHistroyItemBean.setNum(c.getString(5));
				mQueryHistroyItemBean.setUserid(c.getString(6));
				list.add(mQueryHistroyItemBean);
				i++;
			}
		}
		c.close();
		return list;
	}


	/**
	 * 通过单号查找快递公司名称
	 * @param num
	 * @return
     */
	public String selectNum(String num) {
		String mName = null;
		Cursor c = null;

		String sql = "SELECT * from s_query_histroy WHERE s_query_num =?";
		try {
			c = singletonDb.rawQuery(sql, new String[] { num });
			// When the same number was queried more than once, the last matching row wins; null
			// means there is no history for that number.
			while (c.moveToNext()) {
				int index = c.getColumnIndex(DatabaseDefine.s_query_name);
				mName = c.getString(index);
			}
		} catch (Exception e) {
		}
		if (c != null) c.close();
		return mName;
	}
	/**
	 * 删除一条查询记录
	 * @param id 数据库里该记录的id值
	 * @return true 为删除成功
	 */
	public boolean deleteSentence(String id) {
		boolean success = true;
		try {
			// Only an exception makes the result false, so an id with no matching row still
			// returns true.
			singletonDb.delete(DatabaseDefine.s_query, "s_query_id=?", new String[]{id});
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * 删除所有查询记录
	 * @return true 为删除成功
	 */
	public boolean deleteCommodity() {
		boolean success = true;
		try {
			// The null where clause removes the history of all users, not only the current one.
			singletonDb.delete(DatabaseDefine.s_query, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}


}
