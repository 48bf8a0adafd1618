/*
 * Serializable record pairing a room number and name with a floor number and name, plus a bak
 * value.
 */
package cc.miterio.smarthome.worldtech.bo;

import java.io.Serializable;

public class RoomItem implements Serializable {
	/**
	 * Fixed at 1, so instances serialized before fields are added or removed still deserialize;
	 * new fields then take their default values.
	 */
	private static final long serialVersionUID = 1L;
	private int roomNo;
	private String roomName;
	private int floorNo;
	private String floorName;
	private int bak;

	public int getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(int roomNo) {
		this.roomNo = roomNo;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public int getFloorNo() {
		return floorNo;
	}

	public void setFloorNo(int floorNo) {
		this.floorNo = floorNo;
	}

	public String getFloorName() {
		return floorName;
	}

	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	public int getBak() {
		return bak;
	}

	public void setBak(int bak) {
		this.bak = bak;
	}
}
