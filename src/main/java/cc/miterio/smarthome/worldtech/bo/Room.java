/*
 * Serializable record of a room's number, name, floor index and bak value.
 */
package cc.miterio.smarthome.worldtech.bo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or changing
 * members makes earlier serialized instances fail to read.
 */
public class Room implements Serializable {
	private int roomNo;
	private String name;
	private int floorIndex;
	private int bak;

	public int getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(int roomNo) {
		this.roomNo = roomNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFloorIndex() {
		return floorIndex;
	}

	public void setFloorIndex(int floorIndex) {
		this.floorIndex = floorIndex;
	}

	public int getBak() {
		return bak;
	}

	public void setBak(int bak) {
		this.bak = bak;
	}
}
