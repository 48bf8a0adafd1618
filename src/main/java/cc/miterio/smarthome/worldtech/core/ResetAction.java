/*
 * Builds a reset request with a caller-chosen operate type, and reads the result code from a reset
 * reply.
 */
package cc.miterio.smarthome.worldtech.core;

import android.util.Log;

import cc.miterio.smarthome.worldtech.req.ResetReq;

import org.apache.mina.core.buffer.IoBuffer;

public class ResetAction {

	private String TAG = "ResetAction";

	public ResetAction() {

	}

	public int dealRSCmd(byte[] buf) {
		Log.d(TAG, "start dealRSCmd");
		// Byte 7 is masked, so the result runs from 0 to 255.
		int result = buf[7] & 0xFF;
		return result;
	}

	public int getRSCmd(int operateType, IoBuffer rsCmdout) {
		Log.d(TAG, "start getRSCmd");
		int result = 0;
		ResetReq reset = new ResetReq();
		reset.setCallbackId(0);
		reset.setOperateType(operateType);
		rsCmdout.put(reset.getReq());
		return result;

	}
}
