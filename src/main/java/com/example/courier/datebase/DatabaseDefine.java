/*
 * Keeps the SQL table and column names used by the DAOs as string constants. The constants are
 * grouped by table, with each group's table name followed by its columns. The database sees the
 * string values, not the field names.
 */
package com.example.courier.datebase;

/**
 * 数据库表名和字段名常量
 */
public class DatabaseDefine {

	
	
	/**
	 * CompanyDao and QueryHistroyDao also write some table and column names directly in raw SQL
	 * strings, so changing a value here needs the same change in those strings.
	 */
	public static final String company_table = "s_company";


	public static final String company_id = "company_id";


	public static final String company_name = "company_name";


	public static final String company_logo = "company_logo";


	public static final String company_ifPop = "company_ifpop";


	/**
	 * Holds the company phone number; CompanyDao.insert writes getPhone() into this column.
	 */
	public static final String company_photo = "company_photo";


	public static final String company_website = "company_website";


	public static final String company_com = "company_com";

	public static final String message_table = "s_message";

	public static final String message_id = "message_id";
	public static final String message_count_id = "message_count_id";
	public static final String message_head = "message_head";
	public static final String message_name = "message_name";
	public static final String message_isread = "message_isread";
	public static final String message_date = "message_date";
	public static final String message_bill_id = "message_bill_id";
	/**
	 * The column the database sees is the value message_iscome, which is spelled differently from
	 * the field name.
	 */
	public static final String message_iccome = "message_iscome";
	public static final String message_sender = "message_sender";
	public static final String message_text = "message_text";

	/**
	 * Query history table; QueryHistroyDao's raw SQL also names s_query_histroy directly.
	 */
	public static final String s_query = "s_query_histroy";
	public static final String s_query_id = "s_query_id";
	public static final String s_query_com = "s_query_com";
	public static final String s_query_logo = "s_query_logo";
	public static final String s_query_name = "s_query_name";
	public static final String s_query_time = "s_query_time";
	public static final String s_query_num = "s_query_num";
	/**
	 * getAllHistroy filters on this column, so each user id gets back only its own history rows.
	 */
	public static final String s_query_userid ="s_query_userid";//用户

	public static final String s_address = "s_address";
	//收件
	public static final String s_address_id ="s_address_id";
	public static final String s_address_unit = "s_address_unit";
	public static final String s_address_detail ="s_address_detail";
	public static final String s_address_unit_id ="s_address_unit_id";

	//运单
	public static final String chat_fare ="s_chat_fare";
	public static final String chat_fare_id ="chat_fare_id";
	public static final String chat_fare_first ="chat_fare_first";
	public static final String chat_fare_second ="chat_fare_second";
	public static final String chat_fare_add ="chat_fare_add";
	public static final String chat_fare_billid ="chat_fare_billid";



	public static final String statement_name = "statement_name";
	public static final String statement_table = "s_statement";
	public static final String statement_id = "statement_id";
}
