/*
 * One weight reading of a member as WeightDao returns it.
 */
package cc.miterio.smarthome.worldtech.healthy.bo;

public class Weight {
	private int weightNo;
	private int memberNo;
	/**
	 * Tenths of a kilogram: 655 means 65.5 kg.
	 */
	private int weight;
	/**
	 * Seconds since 1900.
	 */
	private long time;

	public int getWeightNo() {
		return weightNo;
	}

	public void setWeightNo(int weightNo) {
		this.weightNo = weightNo;
	}

	public int getMemberNo() {
		return memberNo;
	}

	public void setMemberNo(int memberNo) {
		this.memberNo = memberNo;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
