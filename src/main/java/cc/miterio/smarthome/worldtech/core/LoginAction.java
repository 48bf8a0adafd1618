package cc.miterio.smarthome.worldtech.core;

import android.content.Context;

import cc.miterio.smarthome.worldtech.constat.What;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.mina.SocketType;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

/**
 * Logs in to the gateway with "cl" (the UDP frame on the LAN, the relay frame over TCP). The result
 * goes to the destination as flag 135: event 0 on success, 256 on timeout, otherwise the
 * gateway's result code (1 when no frame could be built).
 */
public class LoginAction extends BaseAction {

	private static final String TAG = "LoginAction";
	private Context context;
	private String destination;

	public LoginAction(Context context) {
		this.context = context;
	}

	public void login(String gatewayId, String password, String destination) {
		this.destination = destination;
		final byte[] cmd;
		if (MinaService.getSocketType() == SocketType.UDP) {
			cmd = CmdManage.getUdpLoginCmd(gatewayId, password);
		} else {
			cmd = CmdManage.getLoginCmd(gatewayId, password);
		}
		if (cmd == null) {
			BroadcastUtil.sendBroadcast(context, 1, 135, destination);
			return;
		}
		registerReceiver(context, "cl");
		sendMsg(cmd, "cl");
		sendInThread(cmd);
	}

	@Override
	public void handleMsg(byte[] cmd, int what) {
		if (what == What.CL_RESEND_WHAT) {
			if (hasWhat("cl")) {
				sendInThread(cmd);
			}
		} else if (what == What.CL_TIMEOUT_WHAT) {
			LogUtil.e(TAG, "handleMsg()-cl超时");
			BroadcastUtil.sendBroadcast(context, 256, 135, destination);
			unRegisterReceiver(context);
		}
	}

	@Override
	public void receive(byte[] buf, int flag, int event) {
		if (buf != null && buf.length > 7 && "cl".equals(StringUtil.bytesToString(buf, 2, 4))) {
			removeMsg("cl");
			int result = buf[7] & 0xff;
			LogUtil.d(TAG, "receive()-登录结果result[" + result + "]");
			BroadcastUtil.sendBroadcast(context, result, 135, destination);
			unRegisterReceiver(context);
		}
	}

	@Override
	public void mFinish() {
		removeAllMsg();
		unRegisterReceiver(context);
	}
}
