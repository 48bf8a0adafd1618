/*
 * Serializable record of a gateway id and six int fields, each with a plain getter and setter.
 */
package cc.miterio.smarthome.worldtech.bo;

import java.io.Serializable;

public class SoftwareSettings implements Serializable {
	/**
	 * Fixed at 1, so stored instances stay readable after fields change; fields absent from the
	 * stored form come back as 0 or null.
	 */
	private static final long serialVersionUID = 1L;
	private String gatewayId;
	/**
	 * This and the five fields below are ints, not booleans, so any value can be stored; nothing
	 * limits them to 0 and 1.
	 */
	private int isStartRoot;
	private int isRunningExit;
	private int isAlarmVoice;
	private int isVibrate;
	private int isnotification;
	private int isspread;

	public String getGatewayId() {
		return gatewayId;
	}

	public void setGatewayId(String gatewayId) {
		this.gatewayId = gatewayId;
	}

	public int getIsStartRoot() {
		return isStartRoot;
	}

	public void setIsStartRoot(int isStartRoot) {
		this.isStartRoot = isStartRoot;
	}

	public int getIsRunningExit() {
		return isRunningExit;
	}

	public void setIsRunningExit(int isRunningExit) {
		this.isRunningExit = isRunningExit;
	}

	public int getIsAlarmVoice() {
		return isAlarmVoice;
	}

	public void setIsAlarmVoice(int isAlarmVoice) {
		this.isAlarmVoice = isAlarmVoice;
	}

	public int getIsVibrate() {
		return isVibrate;
	}

	public void setIsVibrate(int isVibrate) {
		this.isVibrate = isVibrate;
	}

	public int getIsnotification() {
		return isnotification;
	}

	public void setIsnotification(int isnotification) {
		this.isnotification = isnotification;
	}

	public int getIsspread() {
		return isspread;
	}

	public void setIsspread(int isspread) {
		this.isspread = isspread;
	}
}
