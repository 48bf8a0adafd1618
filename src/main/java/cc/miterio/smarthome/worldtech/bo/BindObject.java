/*
 * Holds an order string, an int value and an isWhiteLamp int, with plain getters and setters and
 * no checks.
 */
package cc.miterio.smarthome.worldtech.bo;

public class BindObject {
	private String order;
	private int value;
	private int isWhiteLamp;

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

	public int getIsWhiteLamp() {
		return isWhiteLamp;
	}

	public void setIsWhiteLamp(int isWhiteLamp) {
		this.isWhiteLamp = isWhiteLamp;
	}
}
