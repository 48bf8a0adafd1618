/*
 * Runs a reset request off the calling thread and reports its outcome by broadcast to the given
 * destination. reset builds and sends the command and arms a timer keyed "rs". On flag 38,
 * handleMsg resends while that timer is pending; on flag 39 it either asks for a reconnect or
 * broadcasts 256 and stops. receive finishes on an "rs" reply or on a reconnect result. The built
 * command is kept in a field so it can be resent after reconnecting, and each ending path
 * unregisters the receiver.
 */
package cc.miterio.smarthome.worldtech.core;

import android.content.Context;

import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import org.apache.mina.core.buffer.IoBuffer;

public class RestoreFactoryAction extends BaseAction {

	private static final String TAG = "RestoreFactoryAction";
	private Context context;
	private byte[] cmd;
	private ReconnectAction reconnectAction;
	private String destination;
	private boolean isReconnect;
 
	public RestoreFactoryAction(Context context) {
		this.context = context;
		reconnectAction = new ReconnectAction(context);
	}

	public void reset(final int restoreFlag, String destination,boolean isReconnect) {
		this.destination = destination;
		this.isReconnect=isReconnect;
		new Thread() {
			@Override
			public void run() {
				unRegisterReceiver(context);
				registerReceiver(context, "rs");
				IoBuffer rsCmdOut = IoBuffer.allocate(9);
				rsCmdOut.setAutoExpand(true);
				new ResetAction().getRSCmd(restoreFlag, rsCmdOut);
				// position() equals the number of bytes written, so flip followed by get copies
				// exactly the command and no unused capacity.
				byte[] cmd = new byte[rsCmdOut.position()];
				rsCmdOut.flip();
				rsCmdOut.get(cmd);
				// Stored so that receive can resend the same bytes once a reconnect succeeds.
				RestoreFactoryAction.this.cmd=cmd;
				// 添加定时任务
				sendMsg(cmd, "rs");
				// 发送命令
				send(cmd);
			};
		}.start();
	}

	/**
	 * 重发指令
	 */
	@Override
	public void handleMsg(byte[] cmd, int flag) {
		if (flag == 38 && hasWhat("rs")) {
			send(cmd);
		} else if (flag == 39) {
			if(isReconnect){//需要重连之后在发送指令
				reconnectAction.reconnect("rs", 2);
			}else{
				// 发送广播通知
				BroadcastUtil.sendBroadcast(context,
						256,
						150, destination);
				unRegisterReceiver(context);
			}
		}
	}

	/**
	 * 接收返回的指令，通过命令字区分是哪一条命令
	 */
	@Override
	public void receive(byte[] buf, int flag, int reason) {
		LogUtil.d(TAG, "receive()-接收到广播flag[" + flag + "],buf[" + buf + "]");
		/**
		 * 接收到数据
		 */
		if (flag == 255 && null != buf) {
			String cmd = StringUtil.bytesToString(buf, 2, 4);
			LogUtil.d(TAG, "receive()-接收到广??是否在caoshi超时时间内[" + hasWhat(cmd) + "]");
			if ("rs".equals(cmd)) {
				removeMsg(cmd);// 清除队列
				int result = (buf[7] & 0xFF);
				LogUtil.d(TAG, "receive()-result[" + result + "]");
				// 发送广播通知
				BroadcastUtil.sendBroadcast(context, result,150, destination);
				unRegisterReceiver(context);
			}
		} else if (flag == 133) {
			LogUtil.i(TAG, "返回重连结果[" + reason + "]");
			if (reason == 0) {// 连接成功之后发送指令
				// Cleared so that a later flag 39 broadcasts 256 instead of reconnecting again.
				isReconnect = false;
				 sendMsg(cmd, "rs");// 添加定时任务
				 send(cmd);// 发送命令
			} else {
				BroadcastUtil.sendBroadcast(context, reason,
						150, destination);
				unRegisterReceiver(context);
			}
		}
	}

	@Override
	public void mFinish() {
		unRegisterReceiver(context);
	}

}
