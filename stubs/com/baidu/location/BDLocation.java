package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: a fix (bd09ll), read from the system property
 * "courier.location" = "lat,lng,city" (default "29.8683,121.5440,宁波市"); an empty city gives null.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;

	private BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	static BDLocation fromSetting() {
		String[] parts = System.getProperty("courier.location", "29.8683,121.5440,宁波市").split(",", 3);
		String city = parts.length > 2 && parts[2].trim().length() > 0 ? parts[2].trim() : null;
		return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), city);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}
}
