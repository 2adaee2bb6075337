// Stand-in for Baidu's location SDK (not served by any registry): a device; a plain holder of a fix and its city.
package com.baidu.location;

public class BDLocation {
	private final String city;
	private final double latitude, longitude;

	public BDLocation(String city, double latitude, double longitude) {
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
