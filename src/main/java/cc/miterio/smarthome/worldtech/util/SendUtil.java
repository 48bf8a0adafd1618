package cc.miterio.smarthome.worldtech.util;

/**
 * Builds the "rt" (read table) request, 21 bytes:
 * "hd", length[2-3], "rt", timeout[6], callbackId[7], tableNo[8-9], version[10-13], readType[14],
 * packetNo[15-16], time[17-20] (numbers low byte first).
 * readType: 0 the whole table, 1 one packet, 2 the whole table newer than time, 3 one packet newer
 * than time. Packets are numbered from 1; 0 asks for all of them. A time of -1 means none.
 */
public class SendUtil {

	private static final String TAG = "SendUtil";

	public static byte[] sendReadTable(int callbackId, int tableNo, int version,
			int readType, int packetNo, long time) {
		byte[] buf = StringUtil.getCmdBytes("hd", 21, "rt", 0);
		buf[7] = (byte) callbackId;
		System.arraycopy(StringUtil.itoReverseb(tableNo, 2), 0, buf, 8, 2);
		System.arraycopy(StringUtil.itoReverseb(version, 4), 0, buf, 10, 4);
		buf[14] = (byte) readType;
		System.arraycopy(StringUtil.itoReverseb(packetNo, 2), 0, buf, 15, 2);
		System.arraycopy(StringUtil.itoReverseb((int) time, 4), 0, buf, 17, 4);
		LogUtil.d(TAG, "sendReadTable()-tableNo[" + tableNo + "],readType[" + readType
				+ "],packetNo[" + packetNo + "]");
		return buf;
	}
}
