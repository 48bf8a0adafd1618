package cc.miterio.smarthome.worldtech.core;

import android.content.Context;

import cc.miterio.smarthome.worldtech.constat.What;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

/**
 * Sends a ZCL control frame ("dc"). The gateway's answer goes to the destination as flag 142:
 * event 0 on success, 256 on timeout, otherwise the status the gateway returned. With isReconnect
 * a timeout first reconnects (ReconnectAction) and sends once more. The device's new state comes
 * separately, as a "pr" report.
 */
public class DcAction extends BaseAction {

	private static final String TAG = "DcAction";
	private Context context;
	private String destination;
	private byte[] cmd;
	private boolean isReconnect;

	public DcAction(Context context) {
		this.context = context;
	}

	public void zclControl(byte[] cmd, String destination, boolean isReconnect) {
		this.cmd = cmd;
		this.destination = destination;
		this.isReconnect = isReconnect;
		registerReceiver(context, "dc");
		sendMsg(cmd, "dc");
		sendInThread(cmd);
	}

	@Override
	public void handleMsg(byte[] cmd, int what) {
		if (what == What.DC_RESEND_WHAT) {
			if (hasWhat("dc")) {
				sendInThread(cmd);
			}
		} else if (what == What.DC_TIMEOUT_WHAT) {
			LogUtil.e(TAG, "handleMsg()-dc超时");
			if (isReconnect) {
				isReconnect = false;
				new ReconnectAction(context).reconnect("dc", 2);
			} else {
				unRegisterReceiver(context);
				BroadcastUtil.sendBroadcast(context, 256, 142, destination);
			}
		}
	}

	@Override
	public void receive(byte[] buf, int flag, int event) {
		if (flag == 133) {
			if (event == 0) {
				sendMsg(cmd, "dc");
				sendInThread(cmd);
			} else {
				unRegisterReceiver(context);
				BroadcastUtil.sendBroadcast(context, event, 142, destination);
			}
		} else if (buf != null && buf.length > 25 && "dc".equals(StringUtil.bytesToString(buf, 2, 4))) {
			removeMsg("dc");
			unRegisterReceiver(context);
			int result = buf[25] & 0xff;
			LogUtil.d(TAG, "receive()-控制结果result[" + result + "]");
			BroadcastUtil.sendBroadcast(context, result, 142, destination);
		}
	}

	@Override
	public void mFinish() {
		removeAllMsg();
		unRegisterReceiver(context);
	}
}
