/*
 * Holds one device as the screens show it: number, types, room, address and endpoint, name, a
 * status and colour values, an online value, the room name, an arm status, a battery value and a
 * link quality. BgMusicPlayActivity reads one from the "deviceitem" extra, uses deviceName as its
 * title and addresses its frames with extAddr and endPoint. BoYunApplication keeps the open lock
 * as one of these.
 */
package cc.miterio.smarthome.worldtech.bo;

import java.io.Serializable;

/**
 * Serializable, which is what lets getSerializableExtra hand it to a screen.
 */
public class DeviceItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int deviceNo;
	private int deviceType;
	private int appDeviceId;
	private int roomNo;
	/**
	 * With endPoint, this is the address written into frames sent to the device.
	 */
	private String extAddr;
	private String deviceName;
	private int endPoint;
	private int status;
	private int saturation;
	private int hue;
	private int onLine;
	private String roomName;
	private int armStatus;
	private int batteryValue;
	private int linkQuality;

	public int getDeviceNo() {
		return deviceNo;
	}

	public void setDeviceNo(int deviceNo) {
		this.deviceNo = deviceNo;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getAppDeviceId() {
		return appDeviceId;
	}

	public void setAppDeviceId(int appDeviceId) {
		this.appDeviceId = appDeviceId;
	}

	public int getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(int roomNo) {
		this.roomNo = roomNo;
	}

	public String getExtAddr() {
		return extAddr;
	}

	public void setExtAddr(String extAddr) {
		this.extAddr = extAddr;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(int endPoint) {
		this.endPoint = endPoint;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSaturation() {
		return saturation;
	}

	public void setSaturation(int saturation) {
		this.saturation = saturation;
	}

	public int getHue() {
		return hue;
	}

	public void setHue(int hue) {
		this.hue = hue;
	}

	public int getOnLine() {
		return onLine;
	}

	public void setOnLine(int onLine) {
		this.onLine = onLine;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public int getArmStatus() {
		return armStatus;
	}

	public void setArmStatus(int armStatus) {
		this.armStatus = armStatus;
	}

	public int getBatteryValue() {
		return batteryValue;
	}

	public void setBatteryValue(int batteryValue) {
		this.batteryValue = batteryValue;
	}

	public int getLinkQuality() {
		return linkQuality;
	}

	public void setLinkQuality(int linkQuality) {
		this.linkQuality = linkQuality;
	}
}
