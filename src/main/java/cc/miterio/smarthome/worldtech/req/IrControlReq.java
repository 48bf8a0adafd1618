package cc.miterio.smarthome.worldtech.req;

import cc.miterio.smarthome.worldtech.util.StringUtil;

/**
 * "ic", sends a learned infrared code kept by the gateway, 10 bytes: header, callbackId[7], the
 * code's index in the deviceInfrared table[8-9] (low byte first).
 */
public class IrControlReq extends BaseReq {

	private static final long serialVersionUID = 1L;
	private int callbackId;
	private int deviceIrIndex;

	public IrControlReq() {
		setLen(10);
		setCmd("ic");
	}

	public void setCallbackId(int callbackId) {
		this.callbackId = callbackId;
	}

	public void setDeviceIrIndex(int deviceIrIndex) {
		this.deviceIrIndex = deviceIrIndex;
	}

	@Override
	public byte[] getReq() {
		byte[] buf = new byte[getLen()];
		System.arraycopy(super.getReq(), 0, buf, 0, getDefaultLen());
		buf[7] = (byte) callbackId;
		System.arraycopy(StringUtil.itoReverseb(deviceIrIndex, 2), 0, buf, 8, 2);
		return buf;
	}
}
