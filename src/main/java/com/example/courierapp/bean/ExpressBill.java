/*
 * Carries one waybill as text: its number and id, the sender and receiver, an estimated price, and
 * the company's id, name and logo URL. The accessors store and return values unchanged, with no
 * parsing or checks, and null stays null.
 */
package com.example.courierapp.bean;

/**
 * 运单 (one waybill row).
 */
public class ExpressBill {
	private String companyId;
	private String companyLogoUrl;
	private String companyName;
	/**
	 * Kept as a string, not a number, so any arithmetic on it needs the caller to parse it;
	 * nothing here checks its format.
	 */
	private String estimatePrice;
	private String expressBillNum;
	private String expressBillId;
	private String receiver;
	private String sender;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyLogoUrl() {
		return companyLogoUrl;
	}

	public void setCompanyLogoUrl(String companyLogoUrl) {
		this.companyLogoUrl = companyLogoUrl;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getEstimatePrice() {
		return estimatePrice;
	}

	public void setEstimatePrice(String estimatePrice) {
		this.estimatePrice = estimatePrice;
	}

	public String getExpressBillNum() {
		return expressBillNum;
	}

	public void setExpressBillNum(String expressBillNum) {
		this.expressBillNum = expressBillNum;
	}

	public String getExpressBillId() {
		return expressBillId;
	}

	public void setExpressBillId(String expressBillId) {
		this.expressBillId = expressBillId;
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
