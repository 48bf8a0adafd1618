/*
 * A family member as edited in HomeMemberEditActivity and listed by HealthUserAdapter;
 * Serializable so it can travel as an intent extra.
 */
package cc.miterio.smarthome.worldtech.healthy.bo;

import java.io.Serializable;

public class Member implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Public, and read by HealthUserAdapter to show the selection mark.
	 */
	public boolean isSelected;
	/**
	 * -1 for a member not yet numbered.
	 */
	private int memberNo;
	private String name;
	/**
	 * -1 when left blank.
	 */
	private int height;
	/**
	 * 0 counts as unset; birthMonth runs 1 to 12.
	 */
	private int birthYear;
	private int birthMonth;
	private int birthDay;
	/**
	 * Icon number from 1 up, mapped to a picture by HealthDataUtil.getMemberSmallIcon.
	 */
	private int imgNo;
	private int role;
	/**
	 * 1 female, 0 male.
	 */
	private int sex;

	public int getMemberNo() {
		return memberNo;
	}

	public void setMemberNo(int memberNo) {
		this.memberNo = memberNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getBirthYear() {
		return birthYear;
	}

	public void setBirthYear(int birthYear) {
		this.birthYear = birthYear;
	}

	public int getBirthMonth() {
		return birthMonth;
	}

	public void setBirthMonth(int birthMonth) {
		this.birthMonth = birthMonth;
	}

	public int getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(int birthDay) {
		this.birthDay = birthDay;
	}

	public int getImgNo() {
		return imgNo;
	}

	public void setImgNo(int imgNo) {
		this.imgNo = imgNo;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
