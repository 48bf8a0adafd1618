package cc.miterio.smarthome.worldtech.util;

import cc.miterio.smarthome.worldtech.mina.MinaService;

/**
 * Sends a frame to the gateway the current way (MinaService).
 */
public class CommunicateUtil {

	/** 0 when sent. */
	public static int send(byte[] buf) {
		return MinaService.send(buf);
	}
}
