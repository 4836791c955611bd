/*
 * Holds a user profile as text: userId, mobile phone, display name, head picture URL, device type
 * and coupon balance. Every accessor stores or returns the value as given, null included, with no
 * checks or conversion.
 */
package com.example.courierapp.bean;

/**
 * 用户信息 (server profile of a user or courier as the user side sees it).
 */
public class UserInfo {
	private String userId;
	private String mobilePhone;
	private String name;
	private String headPictureUrl;
	private String deviceType;
	/**
	 * A string, not a number; callers must parse it before any arithmetic, and nothing here checks
	 * its format.
	 */
	private String couponBalance;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getCouponBalance() {
		return couponBalance;
	}

	public void setCouponBalance(String couponBalance) {
		this.couponBalance = couponBalance;
	}
}
