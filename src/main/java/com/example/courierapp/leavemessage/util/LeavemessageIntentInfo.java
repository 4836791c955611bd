/*
 * A single lazily created object that carries the current scan's state between screens through
 * plain getters and setters; clearConfig puts every field back to its start value. The phone and
 * password setters turn null into "", so readers of those two fields never see null, while
 * barCodeResult stays null until it is set.
 */
package com.example.courierapp.leavemessage.util;

/**
 * State shared by the screens of one scan: scan, show, add, send, read, password and report.
 * Held in memory for the life of the process; the scanner clears it for each barcode.
 */
public class LeavemessageIntentInfo {
	private static LeavemessageIntentInfo instance;

	private String barCodeResult;
	private String contactPhoneResult = "";
	/**
	 * -1 stands for no message yet; clearConfig restores it.
	 */
	private int currentMessageId = -1;
	private String currentPassWord = "";
	private boolean needPassWord;
	private boolean self;
	/**
	 * Reset to 0, unlike currentMessageId, which goes back to -1.
	 */
	private int reportMessageID;

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized LeavemessageIntentInfo getInstance() {
		if (instance == null) {
			instance = new LeavemessageIntentInfo();
		}
		return instance;
	}

	public void clearConfig() {
		barCodeResult = null;
		contactPhoneResult = "";
		currentMessageId = -1;
		currentPassWord = "";
		needPassWord = false;
		self = false;
		reportMessageID = 0;
	}

	public String getBarCodeResult() {
		return barCodeResult;
	}

	public void setBarCodeResult(String barCodeResult) {
		this.barCodeResult = barCodeResult;
	}

	public String getContactPhoneResult() {
		return contactPhoneResult;
	}

	public void setContactPhoneResult(String contactPhoneResult) {
		this.contactPhoneResult = contactPhoneResult == null ? "" : contactPhoneResult;
	}

	public int getCurrentMessageId() {
		return currentMessageId;
	}

	public void setCurrentMessageId(int currentMessageId) {
		this.currentMessageId = currentMessageId;
	}

	public String getCurrentPassWord() {
		return currentPassWord;
	}

	public void setCurrentPassWord(String currentPassWord) {
		this.currentPassWord = currentPassWord == null ? "" : currentPassWord;
	}

	public boolean isNeedPassWord() {
		return needPassWord;
	}

	public void setIsNeedPassWord(boolean needPassWord) {
		this.needPassWord = needPassWord;
	}

	public boolean isSelf() {
		return self;
	}

	public void setIsSelf(boolean self) {
		this.self = self;
	}

	public int getReportMessageID() {
		return reportMessageID;
	}

	public void setReportMessageID(int reportMessageID) {
		this.reportMessageID = reportMessageID;
	}
}
