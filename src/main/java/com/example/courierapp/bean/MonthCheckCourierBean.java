/*
 * Carries one monthly-settlement row for a courier: who took the orders, the company name and
 * logo, a time, a picture, the order count and the settled amount. Every value, the count and
 * amount included, is stored as a string and passed through unchanged by paired getters and
 * setters, so formatting and arithmetic are left to callers.
 */
package com.example.courierapp.bean;

public class MonthCheckCourierBean {
	/**
	 * Fields stay null until set; orderCount and monthlySettlementMoney are text, so an empty or
	 * non-numeric value is accepted as is.
	 */
	private String  courierId,// 接单者ID
	 courierName,// 接单者姓名
	 montylySettlementId,
courierCompanyName,// 快递公司名称
courierCompanyLogoUrl,// 快递公司logo
 doTime,
 headPicture,
 orderCount,// 订单数量
 monthlySettlementMoney;

	public String getHeadPicture() {
		return headPicture;
	}

	public void setHeadPicture(String headPicture) {
		this.headPicture = headPicture;
	}

	public String getMontylySettlementId() {
		return montylySettlementId;
	}

	public void setMontylySettlementId(String montylySettlementId) {
		this.montylySettlementId = montylySettlementId;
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

	public String getCourierCompanyName() {
		return courierCompanyName;
	}

	public void setCourierCompanyName(String courierCompanyName) {
		this.courierCompanyName = courierCompanyName;
	}

	public String getCourierCompanyLogoUrl() {
		return courierCompanyLogoUrl;
	}

	public void setCourierCompanyLogoUrl(String courierCompanyLogoUrl) {
		this.courierCompanyLogoUrl = courierCompanyLogoUrl;
	}

	
	public String getDoTime() {
		return doTime;
	}

	public void setDoTime(String doTime) {
		this.doTime = doTime;
	}

	

	public String getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

	public String getMonthlySettlementMoney() {
		return monthlySettlementMoney;
	}

	public void setMonthlySettlementMoney(String monthlySettlementMoney) {
		this.monthlySettlementMoney = monthlySettlementMoney;
	}

	
}
