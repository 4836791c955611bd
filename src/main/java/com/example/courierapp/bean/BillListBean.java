/*
 * Holds one row of a contact-bill list as plain string fields: the bill id, its status and last
 * contact time, the courier and the user with name, phone and head picture, the express unit, the
 * service address and the company. Unlike the detailed bill object, it carries the bill's own id,
 * which lets a row point to its bill. It has no logic beyond getters and setters.
 */
package com.example.courierapp.bean;

/**
 * 联系单列表的一行 (row of a contact-bill list).
 */
public class BillListBean {
	/**
	 * The id of the contact bill this row stands for.
	 */
	private String id;
	private String status;
	/**
	 * The time of the last contact on the bill, rather than its creation time, kept as text.
	 */
	private String lastContactTime;
	/**
	 * The courier's id, name, head picture and phone follow, all as separate string fields.
	 */
	private String courierId;
	private String courierName;
	private String courierHeadPicture;
	private String companyName;
	private String courierPhone;
	/**
	 * The company is held by id here and by name further up; both are set on their own.
	 */
	private String companyId;
	/**
	 * The express unit is held both by id and by display name.
	 */
	private String expressUnitId;
	private String expressUnitName;
	private String serviceAddress;
	/**
	 * The user's id, name, phone and head picture close the row, so one row covers both sides of
	 * the bill.
	 */
	private String userId;
	private String userName;
	private String userPhone;
	private String userHeadPicture;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLastContactTime() {
		return lastContactTime;
	}

	public void setLastContactTime(String lastContactTime) {
		this.lastContactTime = lastContactTime;
	}

	public String getCourierId() {
		return courierId;
	}

	public void setCourierId(String courierId) {
		this.courierId = courierId;
	}

	public String getCourierName() {
		return courierName;
	}

	public void setCourierName(String courierName) {
		this.courierName = courierName;
	}

	public String getCourierHeadPicture() {
		return courierHeadPicture;
	}

	public void setCourierHeadPicture(String courierHeadPicture) {
		this.courierHeadPicture = courierHeadPicture;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCourierPhone() {
		return courierPhone;
	}

	public void setCourierPhone(String courierPhone) {
		this.courierPhone = courierPhone;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserHeadPicture() {
		return userHeadPicture;
	}

	public void setUserHeadPicture(String userHeadPicture) {
		this.userHeadPicture = userHeadPicture;
	}
}
