/*
 * A plain stand-in for the Baidu location SDK's BDLocation (see LocationClient): one reported
 * location. A null field means the setting it comes from was not set.
 */
package com.baidu.location;

public class BDLocation {

	int locType;
	String coorType;
	String addrStr;
	String province;
	String city;
	String district;
	double latitude;
	double longitude;
	float radius;
	boolean hasRadius;

	public int getLocType() {
		return locType;
	}

	public String getCoorType() {
		return coorType;
	}

	public boolean hasAddr() {
		return addrStr != null;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public boolean hasRadius() {
		return hasRadius;
	}

	public float getRadius() {
		return radius;
	}
}
