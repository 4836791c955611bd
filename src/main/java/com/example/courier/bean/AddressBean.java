/*
 * Holds one row of the s_address table as four Strings, matching the four TEXT columns DBHelper
 * creates for it. That table has no key or unique column, so nothing here marks a row as unique,
 * and two beans may hold the same s_address_id.
 */
package com.example.courier.bean;

/**
 * 收件地址 (row of s_address).
 */
public class AddressBean {
	private String s_address_id;
	private String s_address_unit;
	private String s_address_detail;
	private String s_address_unit_id;

	public String getS_address_id() {
		return s_address_id;
	}

	public void setS_address_id(String s_address_id) {
		this.s_address_id = s_address_id;
	}

	public String getS_address_unit() {
		return s_address_unit;
	}

	public void setS_address_unit(String s_address_unit) {
		this.s_address_unit = s_address_unit;
	}

	public String getS_address_detail() {
		return s_address_detail;
	}

	public void setS_address_detail(String s_address_detail) {
		this.s_address_detail = s_address_detail;
	}

	public String getS_address_unit_id() {
		return s_address_unit_id;
	}

	public void setS_address_unit_id(String s_address_unit_id) {
		this.s_address_unit_id = s_address_unit_id;
	}
}
