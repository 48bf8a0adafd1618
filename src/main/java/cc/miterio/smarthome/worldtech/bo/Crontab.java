/*
 * Holds one timed entry: a number, a name, a device index, an order and value, a direction, and a
 * time split into separate year, month, day, hour, minute, second and week ints. No field is
 * checked against a calendar, so out-of-range values such as a month of 13 are stored as given.
 */
package cc.miterio.smarthome.worldtech.bo;

import java.io.Serializable;

/**
 * Serializable, so an entry can be passed whole in an Intent extra. With serialVersionUID fixed at
 * 1, a stream written before a field was added still reads back, and the new field gets its
 * default.
 */
public class Crontab implements Serializable {
	private static final long serialVersionUID = 1L;
	private int crontabNo;
	private String name;
	private int deviceIndex;
	private String order;
	private int value;
	private int direction;
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;
	private int week;

	public int getCrontabNo() {
		return crontabNo;
	}

	public void setCrontabNo(int crontabNo) {
		this.crontabNo = crontabNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}
}
