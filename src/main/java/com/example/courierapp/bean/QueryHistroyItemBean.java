/*
 * Holds one tracking-query history row as text: its id, com, the company's name and logo, the
 * tracking num, the time and the userid it belongs to. Accessors store and return values
 * unchanged; time stays a string, so sorting by it compares text unless the caller parses it.
 */
package com.example.courierapp.bean;

/**
 * 查件历史的一行 (row of the tracking-query history table).
 */
public class QueryHistroyItemBean {
	private String id;
	private String com;
	private String companyName;
	private String logo;
	private String num;
	private String time;
	private String userid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCom() {
		return com;
	}

	public void setCom(String com) {
		this.com = com;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
