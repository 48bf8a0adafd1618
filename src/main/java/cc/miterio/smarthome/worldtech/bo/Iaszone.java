/*
 * Plain holder of three int values with getters and setters; nothing is validated, and each value
 * stays 0 until set.
 */
package cc.miterio.smarthome.worldtech.bo;

public class Iaszone {
	private int iaszoneNo;
	private int linkageFlag;
	private int bak;

	public int getIaszoneNo() {
		return iaszoneNo;
	}

	public void setIaszoneNo(int iaszoneNo) {
		this.iaszoneNo = iaszoneNo;
	}

	public int getLinkageFlag() {
		return linkageFlag;
	}

	public void setLinkageFlag(int linkageFlag) {
		this.linkageFlag = linkageFlag;
	}

	public int getBak() {
		return bak;
	}

	public void setBak(int bak) {
		this.bak = bak;
	}
}
