package com.example.courierapp.bean;

/**
 * 搜索过的地点 (searched place kept in the history; stored through Gson, so plain fields only). lat and log are decimal degrees as text.
 */
public class PoiItems {
	private String title;
	private String lat;
	private String log;
	private String city;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
