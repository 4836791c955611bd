/*
 * Stores and reads courier company rows in the s_company table through a SQLiteDatabase supplied
 * by the caller; this class uses that handle but never opens or closes it. insert writes a
 * C_Express bean as a row, getAllExpress reads all rows back as beans, and the select methods look
 * up one column by id, name or com using bound query arguments. Most failures are caught and
 * returned as -1, false, null or an empty list rather than thrown.
 */
package com.example.courier.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.courier.bean.C_Express;

import java.util.ArrayList;

/**
 * 快递公司表的操作类
 * 
 */
public class CompanyDao {

	Context context;
	private SQLiteDatabase singletonDb = null;
	/**
	 * Static, so one counter is shared by every CompanyDao instance for the life of the process;
	 * zero means no value has been read from the table yet.
	 */
	private static long currentUsingMaxId = 0;
	public CompanyDao(Context context,SQLiteDatabase singletonDb)
	{
		this.singletonDb=singletonDb;
		this.context=context;
	}
	/**
	 * 插入一条快递公司信息
	 * 
	 * @param mExpress
	 *            快递公司信息
	 * @return 插入成功后的id值，-1为插入失败
	 */
	public long insert(C_Express mExpress) {
		// Stays -1 when an exception is caught before or during the insert; SQLiteDatabase.insert
		// also returns -1 itself when the row cannot be written.
		long order_Id = -1;
		try {
			ContentValues cv1 = new ContentValues();
			// The company id is taken from the bean, so insert does not assign ids and does not
			// call getMaxTableField.
			cv1.put(DatabaseDefine.company_id, mExpress.getId());
			cv1.put(DatabaseDefine.company_name, mExpress.getName());
			cv1.put(DatabaseDefine.company_logo, mExpress.getLogo());
			cv1.put(DatabaseDefine.company_ifPop, mExpress.getIsPop());
			// The bean's phone value goes into the company_photo column, which is where
			// selectPhoneByName reads it back.
			cv1.put(DatabaseDefine.company_photo, mExpress.getPhone());
			cv1.put(DatabaseDefine.company_website, mExpress.getWebSite());
			cv1.put(DatabaseDefine.company_com, mExpress.getCom());
			order_Id = singletonDb.insert(DatabaseDefine.company_table, null, cv1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return order_Id;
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
		
		// Once seeded, the table is not read again: each call adds one to the cached value, so
		// rows written by other means are not seen. Example: with a stored max of 41, the first
		// call returns 42 and the next returns 43.
		if (currentUsingMaxId != 0){
			currentUsingMaxId++;
			return currentUsingMaxId;
		}
		else {
			// Table and column names are joined into the SQL text rather than bound, so callers
			// should pass identifiers such as the DatabaseDefine constants.
			String sql = "select max(" + idField + ") from " + tableName;
			Cursor cursor = singletonDb.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				currentUsingMaxId = cursor.getLong(0) + 1;
			}
			cursor.close();
			return currentUsingMaxId;
		}
	}


	public ArrayList<C_Express> getAllExpress() {
		ArrayList<C_Express> listExpress = new ArrayList<C_Express>();
		Cursor c = null;

		String[] columns = {
				DatabaseDefine.company_id,
				DatabaseDefine.company_ifPop,
				DatabaseDefine.company_logo,
				DatabaseDefine.company_name,
				DatabaseDefine.company_photo,
				DatabaseDefine.company_website,
				DatabaseDefine.company_com,

		};
		try {
			// If the query throws, the empty list is returned at once and c stays null, so the
			// close below is never reached.
			c = singletonDb.query(DatabaseDefine.company_table, columns, null, null, null, null, null);
		} catch (Exception e) {
			return listExpress;
		}
		if (c.getCount() > 0) {
			int i = 0;
			while (c.moveToNext() && i < c.getCount()) {
				C_Express mExpress = new C_Express();
				// Positions follow the columns array above, not the table layout, so position 1 is
				// ifPop and position 2 is logo.
				mExpress.setId(c.getString(0));
				mExpress.setIsPop(c.getString(1));
				mExpress.setLogo(c.getString(2));
				mExpress.setName(c.getString(3));
				mExpress.setPhone(c.getString(4));
				mExpress.setWebSite(c.getString(5));
				mExpress.setCom(c.getString(6));
				listExpress.add(mExpress);
				i++;
			}
		}
		c.close();
		return listExpress;
	}

	public String selectCom(String id) {
		String mName = null;
		Cursor c = null;

		String sql = "SELECT * from s_company WHERE company_id =?";
		try {
			c = singletonDb.rawQuery(sql, new String[] { id });
			// When several rows match, each one overwrites mName, so the last row's value wins;
			// with no match the result stays null.
			while (c.moveToNext()) {
				int index = c.getColumnIndex(DatabaseDefine.company_com);
				mName = c.getString(index);
			}
		} catch (Exception e) {
		}
		// c is null only when rawQuery threw; that exception is swallowed and null is returned.
		if (c != null) c.close();
		return mName;
	}
	/**
	 * 通过名字查找种类
	 * @param name
	 * @return
     */
	public String selectComByName(String name) {
		String com = null;
		Cursor c = null;

		String sql = "SELECT * from s_company WHERE company_name =?";
		try {
			c = singletonDb.rawQuery(sql, new String[] { name });
			while (c.moveToNext()) {
				int index = c.getColumnIndex(DatabaseDefine.company_com);
				com = c.getString(index);
			}
		} catch (Exception e) {
		}
		if (c != null) c.close();
		return com;
	}
	/**
	 * 根据名字查找电话号码
	 * @param name
	 * @return
     */
	public String selectPhoneByName(String name) {
		String phone = null;
		Cursor c = null;

		String sql = "SELECT * from s_company WHERE company_name =?";
		try {
			c = singletonDb.rawQuery(sql, new String[] { name });
			while (c.moveToNext()) {
				int index = c.getColumnIndex(DatabaseDefine.company_photo);
				phone = c.getString(index);
			}
		} catch (Exception e) {
		}
		if (c != null) c.close();
		return phone;
	}

	public String selectLogo(String name) {
		String mName = null;
		Cursor c = null;

		String sql = "SELECT * from s_company WHERE company_name =?";
		try {
			c = singletonDb.rawQuery(sql, new String[] { name });
			while (c.moveToNext()) {
				int index = c.getColumnIndex(DatabaseDefine.company_logo);
				mName = c.getString(index);
			}
		} catch (Exception e) {
		}
		if (c != null) c.close();
		return mName;
	}
	public String selectBycom(String com) {
		String mName = null;
		Cursor c = null;

		String sql = "SELECT * from s_company WHERE company_com =?";
		try {
			c = singletonDb.rawQuery(sql, new String[] { com });
			while (c.moveToNext()) {
				int index = c.getColumnIndex(DatabaseDefine.company_name);
				mName = c.getString(index);
			}
		} catch (Exception e) {
		}
		if (c != null) c.close();
		return mName;
	}
	/**
	 * 更新收寄件标识
	 * @param id
     * @return
     */
	public int updateExcpress(String id, String isPop) {
		
		int order_Id = -1;
		try {
			//要修改的内容
			ContentValues cv = new ContentValues();
			cv.put(DatabaseDefine.company_ifPop, isPop);
			//满足更新的条件
			String [] args ={id};
			// Returns the number of rows changed, which is 0 when no company has this id; -1 comes
			// only from a caught exception.
			order_Id = singletonDb.update(DatabaseDefine.company_table, cv,"company_id=?",args);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return order_Id;
	}
	/**
	 * 删除一条快递公司
	 * @param id 公司id
	 * @return true 为删除成功
	 */
	public boolean deleteExpress(String id) {
		boolean success = true;
		try {
			// The count of deleted rows is ignored, so the result is true even when no row had
			// this id; only an exception gives false.
			singletonDb.delete(DatabaseDefine.company_table, "company_id=?", new String[]{id});
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * 删除所有快递公司
	 * @return true 为删除成功
	 */
	public boolean deleteCompany() {
		boolean success = true;
		try {
			// A null where clause deletes every row of the company table.
			singletonDb.delete(DatabaseDefine.company_table, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}
}
