/*
 * Sends one arm or disarm command and turns the gateway's answer, a failure or a timeout into one
 * flag 149 broadcast to the caller's destination. The command bytes are kept so resends and the
 * send after flag 133 reuse them; mFinish stops everything without a broadcast.
 */
package cc.miterio.smarthome.worldtech.core;

import android.content.Context;

import cc.miterio.smarthome.worldtech.constat.What;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

/**
 * Arms or disarms all sensors ("am"). The result goes to the destination as flag 149: event 0 on
 * success, 256 on timeout, otherwise the gateway's code. With isReconnect a timeout first
 * reconnects (ReconnectAction) and sends once more.
 */
public class AlarmAction extends BaseAction {

	private static final String TAG = "AlarmAction";
	private Context context;
	private String destination;
	private byte[] cmd;
	private boolean isReconnect;

	public AlarmAction(Context context) {
		this.context = context;
	}

	public void securityControl(int action, String destination, boolean isReconnect) {
		this.cmd = CmdManage.getAlarmCtrlCmd(action);
		this.destination = destination;
		this.isReconnect = isReconnect;
		// The receiver is registered before the first send so a fast answer is not missed; sendMsg
		// only arms the resend and timeout.
		registerReceiver(context, "am");
		sendMsg(cmd, "am");
		sendInThread(cmd);
	}

	@Override
	public void handleMsg(byte[] cmd, int what) {
		if (what == What.AM_RESEND_WHAT) {
			if (hasWhat("am")) {
				sendInThread(cmd);
			}
		} else if (what == What.AM_TIMEOUT_WHAT) {
			LogUtil.e(TAG, "handleMsg()-am超时");
			if (isReconnect) {
				// Cleared first so a second timeout in the same call broadcasts 256 instead of
				// reconnecting again.
				isReconnect = false;
				new ReconnectAction(context).reconnect("am", 2);
			} else {
				unRegisterReceiver(context);
				BroadcastUtil.sendBroadcast(context, 256, 149, destination);
			}
		}
	}

	@Override
	public void receive(byte[] buf, int flag, int event) {
		if (flag == 133) {
			// Event 0 sends the kept command again with a freshly armed resend and timeout; any
			// other event is passed on unchanged as the result.
			if (event == 0) {
				sendMsg(cmd, "am");
				sendInThread(cmd);
			} else {
				unRegisterReceiver(context);
				BroadcastUtil.sendBroadcast(context, event, 149, destination);
			}
		} else if (buf != null && buf.length > 7 && "am".equals(StringUtil.bytesToString(buf, 2, 4))) {
			removeMsg("am");
			unRegisterReceiver(context);
			// Byte 7, read unsigned, is the gateway's result code; 0 is success.
			BroadcastUtil.sendBroadcast(context, buf[7] & 0xff, 149, destination);
		}
	}

	@Override
	public void mFinish() {
		removeAllMsg();
		unRegisterReceiver(context);
	}
}
