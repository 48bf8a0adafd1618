/*
 * Holds what is known of one device endpoint: a record number, the extended address and endpoint
 * that identify it, a name, app and device type ids, a room, a min and max range, a standard IR
 * number, the in and out cluster strings and an offline value. DeviceJoinInReq carries a list of
 * these. Every setter stores its value as given.
 */
package cc.miterio.smarthome.worldtech.bo;

import java.io.Serializable;

/**
 * Serializable with a fixed serialVersionUID, so it can travel in an Intent extra or inside a
 * serialized DeviceJoinInReq.
 */
public class DeviceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int deviceInfoNo;
	private String extAddr;
	private int endPoint;
	private String deviceName;
	private int appDeviceId;
	private int deviceType;
	private int roomNo;
	/**
	 * Nothing here keeps minRange at or below maxRange; both are stored as given.
	 */
	private int minRange;
	private int maxRange;
	private int standardIrNo;
	/**
	 * The cluster lists are kept as single strings, not parsed into parts.
	 */
	private String inClusters;
	private String outClusters;
	private int offline;

	public int getDeviceInfoNo() {
		return deviceInfoNo;
	}

	public void setDeviceInfoNo(int deviceInfoNo) {
		this.deviceInfoNo = deviceInfoNo;
	}

	public String getExtAddr() {
		return extAddr;
	}

	public void setExtAddr(String extAddr) {
		this.extAddr = extAddr;
	}

	public int getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(int endPoint) {
		this.endPoint = endPoint;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getAppDeviceId() {
		return appDeviceId;
	}

	public void setAppDeviceId(int appDeviceId) {
		this.appDeviceId = appDeviceId;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(int roomNo) {
		this.roomNo = roomNo;
	}

	public int getMinRange() {
		return minRange;
	}

	public void setMinRange(int minRange) {
		this.minRange = minRange;
	}

	public int getMaxRange() {
		return maxRange;
	}

	public void setMaxRange(int maxRange) {
		this.maxRange = maxRange;
	}

	public int getStandardIrNo() {
		return standardIrNo;
	}

	public void setStandardIrNo(int standardIrNo) {
		this.standardIrNo = standardIrNo;
	}

	public String getInClusters() {
		return inClusters;
	}

	public void setInClusters(String inClusters) {
		this.inClusters = inClusters;
	}

	public String getOutClusters() {
		return outClusters;
	}

	public void setOutClusters(String outClusters) {
		this.outClusters = outClusters;
	}

	public int getOffline() {
		return offline;
	}

	public void setOffline(int offline) {
		this.offline = offline;
	}
}
