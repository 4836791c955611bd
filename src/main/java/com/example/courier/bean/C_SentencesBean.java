/*
 * Holds one s_statement row; the id is read as text from the INTEGER key column.
 */
package com.example.courier.bean;

/**
 * 常用语 (one canned chat phrase, row of s_statement).
 */
public class C_SentencesBean {
	private String s_statement_id;
	private String s_statement_name;

	public String getS_statement_id() {
		return s_statement_id;
	}

	public void setS_statement_id(String s_statement_id) {
		this.s_statement_id = s_statement_id;
	}

	public String getS_statement_name() {
		return s_statement_name;
	}

	public void setS_statement_name(String s_statement_name) {
		this.s_statement_name = s_statement_name;
	}
}
