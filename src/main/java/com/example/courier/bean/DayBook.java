/*
 * Holds one ledger line as five Strings, with no parsing or checks.
 */
package com.example.courier.bean;

/**
 * 账单流水的一行 (one account-ledger line); accountMony is in cents.
 */
public class DayBook {
	/**
	 * Stored as text in cents, so a display in yuan must parse it and divide by 100; for example
	 * "1250" becomes 12.50.
	 */
	private String accountMony;
	private String accountTime;
	private String accountTitle;
	private String userMobilePhone;
	private String userName;

	public String getAccountMony() {
		return accountMony;
	}

	public void setAccountMony(String accountMony) {
		this.accountMony = accountMony;
	}

	public String getAccountTime() {
		return accountTime;
	}

	public void setAccountTime(String accountTime) {
		this.accountTime = accountTime;
	}

	public String getAccountTitle() {
		return accountTitle;
	}

	public void setAccountTitle(String accountTitle) {
		this.accountTitle = accountTitle;
	}

	public String getUserMobilePhone() {
		return userMobilePhone;
	}

	public void setUserMobilePhone(String userMobilePhone) {
		this.userMobilePhone = userMobilePhone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
