/*
 * Holds one floor: its number and name, with plain getters and setters.
 */
package cc.miterio.smarthome.worldtech.bo;

public class Floor {
	private int floorNo;
	private String name;

	public int getFloorNo() {
		return floorNo;
	}

	public void setFloorNo(int floorNo) {
		this.floorNo = floorNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
