package com.amap.api.services.core;

/** Stand-in for the AMap search SDK: a city suggested when a keyword search finds nothing. */
public class SuggestionCity {
	private final String cityName;
	private final int suggestionNum;

	public SuggestionCity(String cityName, int suggestionNum) {
		this.cityName = cityName;
		this.suggestionNum = suggestionNum;
	}

	public String getCityName() {
		return cityName;
	}

	public int getSuggestionNum() {
		return suggestionNum;
	}
}
