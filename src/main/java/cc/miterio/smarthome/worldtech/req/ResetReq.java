/*
 * Builds the 9-byte "rs" request: BaseReq's 7-byte header, then callbackId and operateType as
 * single bytes.
 */
package cc.miterio.smarthome.worldtech.req;

/**
 * "rs", resets the gateway, 9 bytes: header, callbackId[7], operateType[8].
 */
public class ResetReq extends BaseReq {

	private static final long serialVersionUID = 1L;
	private int callbackId;
	private int operateType;

	public ResetReq() {
		setLen(9);
		setCmd("rs");
	}

	public void setCallbackId(int callbackId) {
		this.callbackId = callbackId;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	@Override
	public byte[] getReq() {
		// Sized from getLen(), 9, so the length in the copied header matches the array. Each int
		// field keeps only its low 8 bits.
		byte[] buf = new byte[getLen()];
		System.arraycopy(super.getReq(), 0, buf, 0, getDefaultLen());
		buf[7] = (byte) callbackId;
		buf[8] = (byte) operateType;
		return buf;
	}
}
