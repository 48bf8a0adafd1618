package cc.miterio.smarthome.worldtech.bo;

import java.io.Serializable;

public class DeviceJoinInReq implements Serializable {
	private static final long serialVersionUID = 1L;
}
