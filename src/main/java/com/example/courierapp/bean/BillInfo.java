/*
 * Holds the details of one contact bill as plain string fields: its status and creation time, the
 * user and the courier on each side with name, phone and head picture, the express unit, the
 * service address and the company. Every field is set through a setter, and the class does no
 * parsing, checking or conversion.
 */
package com.example.courierapp.bean;

/**
 * 联系单详情 (one contact bill in detail).
 */
public class BillInfo {
	/**
	 * The status is held as text as given, and no values are checked here.
	 */
	private String status;
	private String createTime;
	/**
	 * The courier's id; the courier's name, phone and picture are kept in their own fields further
	 * down.
	 */
	private String courierId;
	private String userId;
	/**
	 * The user's name, phone and head picture sit next to the courier's fields, so one object
	 * describes both sides of the bill.
	 */
	private String userPhone;
	private String userName;
	private String userHeadPicture;
	private String courierName;
	private String courierPhone;
	private String courierHeadPicture;
	/**
	 * The express unit is held both by id and by display name, and the two are set separately.
	 */
	private String expressUnitId;
	private String expressUnitName;
	private String serviceAddress;
	/**
	 * The company is likewise held as an id plus a name, set separately.
	 */
	private String companyId;
	private String companyName;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCourierId() {
		return courierId;
	}

	public void setCourierId(String courierId) {
		this.courierId = courierId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserHeadPicture() {
		return userHeadPicture;
	}

	public void setUserHeadPicture(String userHeadPicture) {
		this.userHeadPicture = userHeadPicture;
	}

	public String getCourierName() {
		return courierName;
	}

	public void setCourierName(String courierName) {
		this.courierName = courierName;
	}

	public String getCourierPhone() {
		return courierPhone;
	}

	public void setCourierPhone(String courierPhone) {
		this.courierPhone = courierPhone;
	}

	public String getCourierHeadPicture() {
		return courierHeadPicture;
	}

	public void setCourierHeadPicture(String courierHeadPicture) {
		this.courierHeadPicture = courierHeadPicture;
	}

	public String getExpressUnitId() {
		return expressUnitId;
	}

	public void setExpressUnitId(String expressUnitId) {
		this.expressUnitId = expressUnitId;
	}

	public String getExpressUnitName() {
		return expressUnitName;
	}

	public void setExpressUnitName(String expressUnitName) {
		this.expressUnitName = expressUnitName;
	}

	public String getServiceAddress() {
		return serviceAddress;
	}

	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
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
}
