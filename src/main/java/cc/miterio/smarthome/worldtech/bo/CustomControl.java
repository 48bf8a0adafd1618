package cc.miterio.smarthome.worldtech.bo;

import java.io.Serializable;

/**
 * Holds one custom control: its id, two device indexes, an infrared number and a name. The fields
 * are plain ints and a string, stored without checks. Being Serializable, the object can be passed
 * whole in an Intent extra.
 */
public class CustomControl implements Serializable {
	private static final long serialVersionUID = 1L;
	private int customcontrolid;
	private int irdeviceindex;
	private int deviceindex;
	private int deviceinfraredno;
	private String name;

	public int getCustomcontrolid() {
		return customcontrolid;
	}

	public void setCustomcontrolid(int customcontrolid) {
		this.customcontrolid = customcontrolid;
	}

	public int getIrdeviceindex() {
		return irdeviceindex;
	}

	public void setIrdeviceindex(int irdeviceindex) {
		this.irdeviceindex = irdeviceindex;
	}

	public int getDeviceindex() {
		return deviceindex;
	}

	public void setDeviceindex(int deviceindex) {
		this.deviceindex = deviceindex;
	}

	public int getDeviceinfraredno() {
		return deviceinfraredno;
	}

	public void setDeviceinfraredno(int deviceinfraredno) {
		this.deviceinfraredno = deviceinfraredno;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
