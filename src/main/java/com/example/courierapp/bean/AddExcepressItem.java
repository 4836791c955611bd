/*
 * Holds the details of one waybill as plain string fields: its bill number, its company by id and
 * name, the contact bill it belongs to, an estimated price, a comment, and who receives and sends
 * it. It has no logic; each field is read and written only through its getter and setter.
 */
package com.example.courierapp.bean;

/**
 * 一条待加入联系单的运单 (one waybill to add to a contact bill).
 */
public class AddExcepressItem {
	private String expressBillNum;
	private String companyId;
	private String companyName;
	/**
	 * The id of the contact bill that this waybill is meant to join.
	 */
	private String contactBillId;
	/**
	 * Held as text, so the price is not parsed or checked here.
	 */
	private String estimatePrice;
	private String comment;
	private String receiver;
	private String sender;

	public String getExpressBillNum() {
		return expressBillNum;
	}

	public void setExpressBillNum(String expressBillNum) {
		this.expressBillNum = expressBillNum;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getContactBillId() {
		return contactBillId;
	}

	public void setContactBillId(String contactBillId) {
		this.contactBillId = contactBillId;
	}

	public String getEstimatePrice() {
		return estimatePrice;
	}

	public void setEstimatePrice(String estimatePrice) {
		this.estimatePrice = estimatePrice;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}
}
