/*
 * Mutable record of seven values tying a sceneIndex to a deviceIndex with an order, value,
 * direction and delayTime, through plain getters and setters.
 */
package cc.miterio.smarthome.worldtech.bo;

public class SceneBind {
	private int sceneBindNo;
	private int sceneIndex;
	private int deviceIndex;
	/**
	 * Null until set; the other six fields are ints starting at 0.
	 */
	private String order;
	private int value;
	private int direction;
	/**
	 * No unit or bound is enforced; a negative value is stored as given.
	 */
	private int delayTime;

	public int getSceneBindNo() {
		return sceneBindNo;
	}

	public void setSceneBindNo(int sceneBindNo) {
		this.sceneBindNo = sceneBindNo;
	}

	public int getSceneIndex() {
		return sceneIndex;
	}

	public void setSceneIndex(int sceneIndex) {
		this.sceneIndex = sceneIndex;
	}

	public int getDeviceIndex() {
		return deviceIndex;
	}

	public void setDeviceIndex(int deviceIndex) {
		this.deviceIndex = deviceIndex;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}
}
