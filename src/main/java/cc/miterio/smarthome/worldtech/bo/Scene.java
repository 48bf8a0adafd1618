/*
 * Mutable record of eight scene values (sceneNo, sceneName, roomNo, onOffFlag, sceneId, groupId,
 * picId, bak) with plain getters and setters and no checks.
 */
package cc.miterio.smarthome.worldtech.bo;

public class Scene {
	/**
	 * sceneNo and sceneId are separate fields; setting one does not change the other, so code
	 * matching scenes must pick the right one.
	 */
	private int sceneNo;
	private String sceneName;
	private int roomNo;
	/**
	 * An int, not a boolean; any value is stored as given.
	 */
	private int onOffFlag;
	private int sceneId;
	private int groupId;
	private int picId;
	private int bak;

	public int getSceneNo() {
		return sceneNo;
	}

	public void setSceneNo(int sceneNo) {
		this.sceneNo = sceneNo;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public int getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(int roomNo) {
		this.roomNo = roomNo;
	}

	public int getOnOffFlag() {
		return onOffFlag;
	}

	public void setOnOffFlag(int onOffFlag) {
		this.onOffFlag = onOffFlag;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getPicId() {
		return picId;
	}

	public void setPicId(int picId) {
		this.picId = picId;
	}

	public int getBak() {
		return bak;
	}

	public void setBak(int bak) {
		this.bak = bak;
	}
}
