/*
 * Holds one lock user's id as LockUserDao reads it from lock_user.
 */
package cc.miterio.smarthome.worldtech.secondLock.bo;

public class LockUserBo {
	private int lockUserId;

	public int getLockUserId() {
		return lockUserId;
	}

	public void setLockUserId(int lockUserId) {
		this.lockUserId = lockUserId;
	}
}
