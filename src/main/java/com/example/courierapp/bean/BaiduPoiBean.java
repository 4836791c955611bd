/*
 * Holds one place-search result, its name, id and coordinates, as plain strings.
 */
package com.example.courierapp.bean;

/**
 * 地点搜索结果 (one place-search result).
 */
public class BaiduPoiBean {
	private String name;
	private String uid;
	/**
	 * The latitude and longitude stay strings; whoever uses them parses them.
	 */
	private String lat;
	private String lng;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
