package cc.miterio.smarthome.worldtech.req;

import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.io.Serializable;

/**
 * The 7-byte header every request starts with: "hd", the total length len (high byte first),
 * the two-letter command and the timeout byte.
 */
public class BaseReq implements Serializable {

	private static final long serialVersionUID = 1L;
	private String head = "hd";
	private int len;
	private String cmd;
	private int timeOut;

	public void setHead(String head) {
		this.head = head;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public int getDefaultLen() {
		return 7;
	}

	/** The header alone. */
	public byte[] getReq() {
		byte[] buf = new byte[getDefaultLen()];
		buf[0] = (byte) head.charAt(0);
		buf[1] = (byte) head.charAt(1);
		System.arraycopy(StringUtil.itob(len, 2), 0, buf, 2, 2);
		buf[4] = (byte) cmd.charAt(0);
		buf[5] = (byte) cmd.charAt(1);
		buf[6] = (byte) timeOut;
		return buf;
	}
}
