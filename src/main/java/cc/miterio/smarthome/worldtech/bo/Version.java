/*
 * Mutable pair of ints, tableNo and tableVersion, with plain getters and setters; both start at 0.
 */
package cc.miterio.smarthome.worldtech.bo;

public class Version {
	private int tableNo;
	private int tableVersion;

	public int getTableNo() {
		return tableNo;
	}

	public void setTableNo(int tableNo) {
		this.tableNo = tableNo;
	}

	public int getTableVersion() {
		return tableVersion;
	}

	public void setTableVersion(int tableVersion) {
		this.tableVersion = tableVersion;
	}
}
