package cc.miterio.smarthome.worldtech.core;

import cc.miterio.smarthome.worldtech.util.StringUtil;

/**
 * The key command a background-music module takes through the pass-through cluster: its 2-byte
 * id (hex text, e.g. "0000") followed by the key number.
 */
public class BackgroudMusicBase {

	public byte[] getKeyCmd(String bgDeviceID, byte keyNo) {
		byte[] cmd = new byte[3];
		System.arraycopy(StringUtil.hexStringToBytes(bgDeviceID, 2), 0, cmd, 0, 2);
		cmd[2] = keyNo;
		return cmd;
	}
}
