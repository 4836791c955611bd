package com.example.courierapp.leavemessage.util;

/** One function button of the input bar's panel; icon is a drawable name. */
public class AppBean {
	private int id;
	private String icon;
	private String funcName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getFuncName() {
		return funcName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}
}
