/*
 * One health reminder, passed between the reminder list and its edit dialog and stored through
 * HealthremindDao.
 */
package cc.miterio.smarthome.worldtech.healthy.bo;

import java.io.Serializable;

public class HealthRemind implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * -1 while the reminder is not stored.
	 */
	private int id;
	/**
	 * "HH:mm", zero-padded, e.g. "08:05".
	 */
	private String alarmTime;
	/**
	 * Day numbers 1 to 7 joined by commas in ascending order, e.g. "1,3".
	 */
	private String alarmRepeat;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public String getAlarmRepeat() {
		return alarmRepeat;
	}

	public void setAlarmRepeat(String alarmRepeat) {
		this.alarmRepeat = alarmRepeat;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
