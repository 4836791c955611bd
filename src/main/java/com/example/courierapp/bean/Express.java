/*
 * Holds one express company as text: id, name, logo, phone, web site and the isPop flag. Each
 * value is set and read through plain accessors with no checks, so anything given, null included,
 * is stored and returned unchanged.
 */
package com.example.courierapp.bean;

/**
 * 快递公司 (express company); isPop holds the "isCommon" flag.
 */
public class Express {
	private String id;
	private String name;
	private String logo;
	private String isPop;
	private String phone;
	private String webSite;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getIsPop() {
		return isPop;
	}

	public void setIsPop(String isPop) {
		this.isPop = isPop;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWebSite() {
		return webSite;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}
}
