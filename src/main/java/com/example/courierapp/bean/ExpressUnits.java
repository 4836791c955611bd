/*
 * Holds an outlet's id and name as text, through plain accessors with no checks.
 */
package com.example.courierapp.bean;

/**
 * 附近网点 (nearby express outlet).
 */
public class ExpressUnits {
	private String id;
	private String name;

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
}
