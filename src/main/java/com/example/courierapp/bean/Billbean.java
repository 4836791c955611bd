/*
 * Holds a slim row of a contact bill as plain strings: its id, creation time, status, the user's
 * name and head picture, and the service address. It carries no courier or company fields.
 */
package com.example.courierapp.bean;

/**
 * 联系单简表的一行 (slim contact-bill row).
 */
public class Billbean {
	/**
	 * The id of the contact bill this row stands for.
	 */
	private String id;
	/**
	 * The creation time is kept as text and not parsed here.
	 */
	private String createTime;
	private String status;
	private String userName;
	private String userHeadPicture;
	private String serviceAddress;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getServiceAddress() {
		return serviceAddress;
	}

	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}
}
