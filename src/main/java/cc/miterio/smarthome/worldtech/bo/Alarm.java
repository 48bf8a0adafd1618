/*
 * Holds one alarm record with no logic of its own: the alarm number, a device number, status
 * values, a time, a disarm flag, a spare value and the device type, each with a getter and setter.
 * Nothing is checked, so any int or long passed in is stored as given, and fields never set stay
 * 0.
 */
package cc.miterio.smarthome.worldtech.bo;

public class Alarm {
	private int alarmNo;
	private int deviceInfoNo;
	private int alarmStatus;
	private int zoneStaues;
	private long time;
	private int disarmFlag;
	/**
	 * bak keeps its name as written; no code here reads it.
	 */
	private int bak;
	private int deviceType;

	public int getAlarmNo() {
		return alarmNo;
	}

	public void setAlarmNo(int alarmNo) {
		this.alarmNo = alarmNo;
	}

	public int getDeviceInfoNo() {
		return deviceInfoNo;
	}

	public void setDeviceInfoNo(int deviceInfoNo) {
		this.deviceInfoNo = deviceInfoNo;
	}

	public int getAlarmStatus() {
		return alarmStatus;
	}

	public void setAlarmStatus(int alarmStatus) {
		this.alarmStatus = alarmStatus;
	}

	public int getZoneStaues() {
		return zoneStaues;
	}

	public void setZoneStaues(int zoneStaues) {
		this.zoneStaues = zoneStaues;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getDisarmFlag() {
		return disarmFlag;
	}

	public void setDisarmFlag(int disarmFlag) {
		this.disarmFlag = disarmFlag;
	}

	public int getBak() {
		return bak;
	}

	public void setBak(int bak) {
		this.bak = bak;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
}
