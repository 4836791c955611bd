/*
 * Holds one courier's details as plain strings, each read and written only through its own getter
 * and setter, with no checks or conversion. Flags such as phoneVerified and isRecommended, and the
 * rates firstRate and extendRate, are kept as text too, so any caller that compares or computes
 * with them must parse them itself. The class keeps no other state, and its methods do not depend
 * on call order.
 */
package com.example.courierapp.bean;

public class Couriers {
	/**
	 * Every field starts null until its setter is called, so a getter returns null for any value
	 * never set.
	 */
	private String nearestPoint,phoneVerified,scope,
	 companyHotline,
	companyLogoUrl,id,isRecommended,recommendDescription,
	name	,
 phone,
 headPicture,companyId,type;
	public String getNearestPoint() {
		return nearestPoint;
	}

	public void setNearestPoint(String nearestPoint) {
		this.nearestPoint = nearestPoint;
	}

	public String getPhoneVerified() {
		return phoneVerified;
	}

	public void setPhoneVerified(String phoneVerified) {
		this.phoneVerified = phoneVerified;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getCompanyHotline() {
		return companyHotline;
	}

	public void setCompanyHotline(String companyHotline) {
		this.companyHotline = companyHotline;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	
	public String getCompanyLogoUrl() {
		return companyLogoUrl;
	}

	public void setCompanyLogoUrl(String companyLogoUrl) {
		this.companyLogoUrl = companyLogoUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsRecommended() {
		return isRecommended;
	}

	public void setIsRecommended(String isRecommended) {
		this.isRecommended = isRecommended;
	}

	public String getRecommendDescription() {
		return recommendDescription;
	}

	public void setRecommendDescription(String recommendDescription) {
		this.recommendDescription = recommendDescription;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	

	public String getHeadPicture() {
		return headPicture;
	}

	public void setHeadPicture(String headPicture) {
		this.headPicture = headPicture;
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

	

	public String getFirstRate() {
		return firstRate;
	}

	public void setFirstRate(String firstRate) {
		this.firstRate = firstRate;
	}

	public String getExtendRate() {
		return extendRate;
	}

	public void setExtendRate(String extendRate) {
		this.extendRate = extendRate;
	}

	/**
	 * These three fields are declared after the methods that use them. Java allows this because
	 * the order of fields in a class does not affect access from its methods.
	 */
	private String companyName,firstRate,extendRate;
}
