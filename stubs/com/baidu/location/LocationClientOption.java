/*
 * A plain stand-in for the Baidu location SDK's LocationClientOption (see LocationClient): keeps
 * the options the app sets. The coordinate type is reported back on each BDLocation, and the
 * address is reported only with address type "all".
 */
package com.baidu.location;

public class LocationClientOption {

	String addrType;
	String coorType;
	boolean needPoiList;
	String prodName;
	boolean openGps;
	boolean cacheDisabled;
	int priority;

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedLocationPoiList(boolean needPoiList) {
		this.needPoiList = needPoiList;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void disableCache(boolean cacheDisabled) {
		this.cacheDisabled = cacheDisabled;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
