package com.example.courier.bean;

import com.example.courierapp.bean.BillInfo;

/**
 * 联系单详情 (one contact bill in detail), courier side: the customer side's BillInfo with its id.
 */
public class C_BillInfo extends BillInfo {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
