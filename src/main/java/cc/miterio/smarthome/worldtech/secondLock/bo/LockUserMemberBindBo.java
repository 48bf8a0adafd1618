/*
 * One row of lock_user_member_bind as LockUserMemberBindDao fills it: a name bound to a lock user.
 * lockerIndex is matched against a lock user's index, deviceNo identifies the lock, and bindNo
 * sets the order in which rows are read.
 */
package cc.miterio.smarthome.worldtech.secondLock.bo;

public class LockUserMemberBindBo {
	private int bindNo;
	private int memberIndex;
	private int lockerIndex;
	private int deviceNo;
	private String name;

	public int getBindNo() {
		return bindNo;
	}

	public void setBindNo(int bindNo) {
		this.bindNo = bindNo;
	}

	public int getMemberIndex() {
		return memberIndex;
	}

	public void setMemberIndex(int memberIndex) {
		this.memberIndex = memberIndex;
	}

	public int getLockerIndex() {
		return lockerIndex;
	}

	public void setLockerIndex(int lockerIndex) {
		this.lockerIndex = lockerIndex;
	}

	public int getDeviceNo() {
		return deviceNo;
	}

	public void setDeviceNo(int deviceNo) {
		this.deviceNo = deviceNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
