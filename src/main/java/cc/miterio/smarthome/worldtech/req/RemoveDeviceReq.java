/*
 * Builds the 18-byte "rd" request. It starts with BaseReq's header, then a callback byte, an
 * 8-byte device address converted from hex text, and two one-byte flags.
 */
package cc.miterio.smarthome.worldtech.req;

import cc.miterio.smarthome.worldtech.util.StringUtil;

/**
 * "rd", removes a device from the network, 18 bytes: header, callbackId[7], device address[8-15],
 * removeChildren[16], rejoin[17].
 */
public class RemoveDeviceReq extends BaseReq {

	private static final long serialVersionUID = 1L;
	private int callbackId;
	private String deviceAddress;
	private int removeChildren;
	private int rejoin;

	public RemoveDeviceReq() {
		setLen(18);
		setCmd("rd");
	}

	public void setCallbackId(int callbackId) {
		this.callbackId = callbackId;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public void setRemoveChildren(int removeChildren) {
		this.removeChildren = removeChildren;
	}

	public void setRejoin(int rejoin) {
		this.rejoin = rejoin;
	}

	@Override
	public byte[] getReq() {
		// The array is sized from getLen(), 18, the same value the header writes into bytes 2-3.
		byte[] buf = new byte[getLen()];
		System.arraycopy(super.getReq(), 0, buf, 0, getDefaultLen());
		// Only the low 8 bits of callbackId are kept. The same holds for the two flag bytes below.
		buf[7] = (byte) callbackId;
		// The address fills bytes 8-15 as the 8 bytes that hexStringToBytes returns for
		// deviceAddress.
		System.arraycopy(StringUtil.hexStringToBytes(deviceAddress, 8), 0, buf, 8, 8);
		buf[16] = (byte) removeChildren;
		buf[17] = (byte) rejoin;
		return buf;
	}
}
