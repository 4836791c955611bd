package com.example.courier.bean;

import com.example.courierapp.bean.Express;

/**
 * 快递公司 (express company, row of s_company): the customer side's Express with com, the tracking code.
 */
public class C_Express extends Express {
	private String com;

	public String getCom() {
		return com;
	}

	public void setCom(String com) {
		this.com = com;
	}
}
