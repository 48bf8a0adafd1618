/*
 * Mutable record of six int values with plain getters and setters and no checks.
 */
package cc.miterio.smarthome.worldtech.bo;

public class SceneInfrared {
	private int sceneInfraredNo;
	private int groupId;
	/**
	 * The field and its accessors are spelled senceId, unlike sceneId in Scene; code mapping by
	 * property name must use this spelling.
	 */
	private int senceId;
	private int reservedField;
	private int irIndex;
	/**
	 * No unit or bound is enforced here.
	 */
	private int delay;

	public int getSceneInfraredNo() {
		return sceneInfraredNo;
	}

	public void setSceneInfraredNo(int sceneInfraredNo) {
		this.sceneInfraredNo = sceneInfraredNo;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getSenceId() {
		return senceId;
	}

	public void setSenceId(int senceId) {
		this.senceId = senceId;
	}

	public int getReservedField() {
		return reservedField;
	}

	public void setReservedField(int reservedField) {
		this.reservedField = reservedField;
	}

	public int getIrIndex() {
		return irIndex;
	}

	public void setIrIndex(int irIndex) {
		this.irIndex = irIndex;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}
}
