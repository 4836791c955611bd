package com.example.courierapp.webserver.bean;

/**
 * 按单号识别出的快递公司代码 (company code guessed from a waybill number).
 */
public class ComapnyBean {
	private String comCode;

	public String getComCode() {
		return comCode;
	}

	public void setComCode(String comCode) {
		this.comCode = comCode;
	}
}
