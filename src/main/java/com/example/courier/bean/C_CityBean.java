/*
 * Holds one city read from the region file, with provinceId linking it to its province.
 */
package com.example.courier.bean;

/**
 * 城市 (one city of the region data, under its province).
 */
public class C_CityBean {
	private String cityId;
	private String cityName;
	private String provinceId;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	/**
	 * Returns only the name, so any list or spinner that shows items through toString shows the
	 * city name.
	 */
	@Override
	public String toString() {
		return cityName;
	}
}
