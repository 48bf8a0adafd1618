package cc.miterio.smarthome.worldtech.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cc.miterio.smarthome.worldtech.constat.DelayTime;
import cc.miterio.smarthome.worldtech.constat.What;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.mina.SocketType;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;

/**
 * Base of the actions that send a command and wait for the gateway's answer. The answer comes as a
 * local broadcast whose extras "receData", "flag" and "event" are handed to receive(). sendMsg()
 * arms the command's resend and timeout codes (What); when one falls due, handleMsg() gets it on
 * the main thread.
 */
public abstract class BaseAction {

	private BroadcastReceiver receiver;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleMsg((byte[]) msg.obj, msg.what);
		}
	};

	public abstract void handleMsg(byte[] cmd, int what);

	public abstract void receive(byte[] buf, int flag, int event);

	public abstract void mFinish();

	public void registerReceiver(Context context, String action) {
		unRegisterReceiver(context);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				receive(intent.getByteArrayExtra("receData"), intent.getIntExtra("flag", -1),
						intent.getIntExtra("event", -1));
			}
		};
		BroadcastUtil.recBroadcast(receiver, context, action);
	}

	public void unRegisterReceiver(Context context) {
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}
	}

	/** The resend and timeout codes of a command, or null for one that has none. */
	private static int[] getWhats(String cmd) {
		if ("qa".equals(cmd)) {
			return new int[] { What.QA_RESEND_WHAT, What.QA_TIMEOUT_WHAT };
		} else if ("qg".equals(cmd)) {
			return new int[] { What.QG_RESEND_WHAT, What.QG_TIMEOUT_WHAT };
		} else if ("cl".equals(cmd)) {
			return new int[] { What.CL_RESEND_WHAT, What.CL_TIMEOUT_WHAT };
		} else if ("cs".equals(cmd)) {
			return new int[] { What.CS_RESEND_WHAT, What.CS_TIMEOUT_WHAT };
		} else if ("tm".equals(cmd)) {
			return new int[] { What.TM_RESEND_WHAT, What.TM_TIMEOUT_WHAT };
		} else if ("dc".equals(cmd) || "dj".equals(cmd)) {
			return new int[] { What.DC_RESEND_WHAT, What.DC_TIMEOUT_WHAT };
		} else if ("uk".equals(cmd)) {
			return new int[] { What.UK_RESEND_WHAT, What.UK_TIMEOUT_WHAT };
		} else if ("iu".equals(cmd)) {
			return new int[] { What.IU_RESEND_WHAT, What.IU_TIMEOUT_WHAT };
		} else if ("cp".equals(cmd)) {
			return new int[] { What.CP_RESEND_WHAT, What.CP_TIMEOUT_WHAT };
		} else if ("sa".equals(cmd)) {
			return new int[] { What.SA_RESEND_WHAT, What.SA_TIMEOUT_WHAT };
		} else if ("ic".equals(cmd)) {
			return new int[] { What.IC_RESEND_WHAT, What.IC_TIMEOUT_WHAT };
		} else if ("am".equals(cmd)) {
			return new int[] { What.AM_RESEND_WHAT, What.AM_TIMEOUT_WHAT };
		} else if ("rs".equals(cmd)) {
			return new int[] { What.RS_RESEND_WHAT, What.RS_TIMEOUT_WHAT };
		} else if ("zn".equals(cmd)) {
			return new int[] { What.ZN_RESEND_WHAT, What.ZN_TIMEOUT_WHAT };
		} else if ("ms".equals(cmd)) {
			return new int[] { What.MS_RESEND_WHAT, What.MS_TIMEOUT_WHAT };
		} else if ("us".equals(cmd)) {
			return new int[] { What.US_RESEND_WHAT, What.US_TIMEOUT_WHAT };
		}
		return null;
	}

	/** Arms the resend and the timeout of cmdName for cmd; nothing is sent here. */
	public void sendMsg(byte[] cmd, String cmdName) {
		int[] whats = getWhats(cmdName);
		if (whats == null) {
			return;
		}
		removeMsg(cmdName);
		long resend;
		long timeout;
		if ("qg".equals(cmdName)) {
			resend = DelayTime.RESEND_QG_TIME;
			timeout = DelayTime.TIMEOUT_QG_UDP_TIME;
		} else if (MinaService.getSocketType() == SocketType.TCP) {
			resend = DelayTime.TCP_RESEND_TIME;
			timeout = DelayTime.TCP_TIMEOUT_TIME;
		} else {
			resend = DelayTime.RESEND_UDP_TIME;
			timeout = DelayTime.TIMEOUT_UDP_TIME;
		}
		handler.sendMessageDelayed(handler.obtainMessage(whats[0], cmd), resend);
		handler.sendMessageDelayed(handler.obtainMessage(whats[1], cmd), timeout);
	}

	/** Whether cmdName's timeout is still pending. */
	public boolean hasWhat(String cmdName) {
		int[] whats = getWhats(cmdName);
		return whats != null && handler.hasMessages(whats[1]);
	}

	public void removeMsg(String cmdName) {
		int[] whats = getWhats(cmdName);
		if (whats != null) {
			handler.removeMessages(whats[0]);
			handler.removeMessages(whats[1]);
		}
	}

	public void removeAllMsg() {
		handler.removeCallbacksAndMessages(null);
	}

	public int send(byte[] cmd) {
		return MinaService.send(cmd);
	}

	/** send(cmd) off the calling thread (the main thread may not touch the network). */
	protected void sendInThread(final byte[] cmd) {
		new Thread() {
			public void run() {
				send(cmd);
			}
		}.start();
	}

	/** Puts a UDP query (qa, qg) on the wire to the gateway address, the broadcast one by default. */
	public int sendBroadcast(byte[] cmd) {
		return MinaService.send(cmd);
	}
}
