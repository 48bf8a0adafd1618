/*
 * Wraps the list of DeviceInfo entries for a device that joined, so that the whole set can move as
 * one Serializable object.
 */
package cc.miterio.smarthome.worldtech.bo;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceJoinInReq implements Serializable {
	private static final long serialVersionUID = 1L;
	/** One per endpoint of the device that joined. */
	private ArrayList<DeviceInfo> deviceInfos;

	public ArrayList<DeviceInfo> getDeviceInfos() {
		return deviceInfos;
	}

	/**
	 * Stores the list itself, not a copy.
	 */
	public void setDeviceInfos(ArrayList<DeviceInfo> deviceInfos) {
		this.deviceInfos = deviceInfos;
	}
}
