/*
 * One blood pressure reading of a member: the upper and lower pressure, the pulse and the time, as
 * BooldPressureDao stores and reads them.
 */
package cc.miterio.smarthome.worldtech.healthy.bo;

public class BooldPressure {
	/**
	 * The reading's number, kept in the bloodPressureNo column.
	 */
	private int bloodPressureNo;
	/**
	 * The member the reading belongs to; BooldPressureDao selects and moves readings by it.
	 */
	private int memberNo;
	private int booldHigh;
	private int booldLow;
	private int pulse;
	/**
	 * Seconds since 1900; HistoryRecordActivity converts it for display.
	 */
	private long time;

	public int getBloodPressureNo() {
		return bloodPressureNo;
	}

	public void setBloodPressureNo(int bloodPressureNo) {
		this.bloodPressureNo = bloodPressureNo;
	}

	public int getMemberNo() {
		return memberNo;
	}

	public void setMemberNo(int memberNo) {
		this.memberNo = memberNo;
	}

	public int getBooldHigh() {
		return booldHigh;
	}

	public void setBooldHigh(int booldHigh) {
		this.booldHigh = booldHigh;
	}

	public int getBooldLow() {
		return booldLow;
	}

	public void setBooldLow(int booldLow) {
		this.booldLow = booldLow;
	}

	public int getPulse() {
		return pulse;
	}

	public void setPulse(int pulse) {
		this.pulse = pulse;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
