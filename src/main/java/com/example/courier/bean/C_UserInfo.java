/*
 * Plain holder of a courier profile, with one String field for each value and no logic. Each
 * getter returns its field as last set, and each setter replaces it with no check or conversion. A
 * field never set stays null.
 */
package com.example.courier.bean;

/**
 * 快递员信息 (courier profile from the server).
 */
public class C_UserInfo {
	private String courierId;
	private String mobilePhone;
	private String name;
	private String headPictureUrl;
	private String idNumber;
	private String companyId;
	private String companyName;
	/**
	 * Kept as text; nothing here checks that it is one of a known set of values.
	 */
	private String auditStatus;
	/**
	 * Kept as a plain String like the status beside it; nothing here ties the two together.
	 */
	private String auditFailedReason;
	private String deviceType;
	private String alipayAccount;
	private String companyUrl;
	/**
	 * A String, not a number, so any sum or comparison needs a parse by the caller first.
	 */
	private String balance;
	private String city;
	private String type;
	/**
	 * Holds a URL as text; nothing here loads or checks it.
	 */
	private String holdingIdCardPictureUrl;
	private String companyHotline;
	private String scope;

	public String getCourierId() {
		return courierId;
	}

	public void setCourierId(String courierId) {
		this.courierId = courierId;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadPictureUrl() {
		return headPictureUrl;
	}

	public void setHeadPictureUrl(String headPictureUrl) {
		this.headPictureUrl = headPictureUrl;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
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

	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

	public String getAuditFailedReason() {
		return auditFailedReason;
	}

	public void setAuditFailedReason(String auditFailedReason) {
		this.auditFailedReason = auditFailedReason;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getAlipayAccount() {
		return alipayAccount;
	}

	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}

	public String getCompanyUrl() {
		return companyUrl;
	}

	public void setCompanyUrl(String companyUrl) {
		this.companyUrl = companyUrl;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHoldingIdCardPictureUrl() {
		return holdingIdCardPictureUrl;
	}

	public void setHoldingIdCardPictureUrl(String holdingIdCardPictureUrl) {
		this.holdingIdCardPictureUrl = holdingIdCardPictureUrl;
	}

	public String getCompanyHotline() {
		return companyHotline;
	}

	public void setCompanyHotline(String companyHotline) {
		this.companyHotline = companyHotline;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}
}
