/*
 * Holds one province of the region file.
 */
package com.example.courier.bean;

/**
 * 省份 (one province of the region data).
 */
public class C_ProvinceBean {
	private String provinceId;
	private String provinceName;

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	/**
	 * Returns the name, so adapters that call toString show the province name.
	 */
	@Override
	public String toString() {
		return provinceName;
	}
}
