package cc.miterio.smarthome.worldtech.control;

import android.content.Context;

import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.constat.What;
import cc.miterio.smarthome.worldtech.core.BaseAction;
import cc.miterio.smarthome.worldtech.req.TableManagementReq;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

/**
 * Adds (0), modifies (1) or deletes (2) one record of a gateway table with "tm". The gateway's
 * answer comes to onResult(destination, 132, event): event 0 on success, 256 on timeout,
 * otherwise the gateway's result code (1 when no frame could be built).
 */
public class TableOperate extends BaseAction {

	private static final String TAG = "TableOperate";
	private Context context;
	private String destination;
	private int tableId;
	private int operateType;

	public TableOperate(Context context) {
		this.context = context;
	}

	public void tableManage(Object tableObject, int tableId, int operateType, String destination) {
		this.destination = destination;
		this.tableId = tableId;
		this.operateType = operateType;
		byte[] cmd = null;
		try {
			cmd = new TableManagementReq().getTableManagementReq(operateType, tableObject,
					Constat.getTableName(tableId));
		} catch (Exception e) {
			LogUtil.e(TAG, "tableManage()-" + e.getMessage());
		}
		if (cmd == null) {
			onResult(destination, 132, 1);
			return;
		}
		registerReceiver(context, getResultAction());
		sendMsg(cmd, "tm");
		sendInThread(cmd);
	}

	/** The action MinaClientHandler sends "tm" answers to. */
	protected String getResultAction() {
		return "tm";
	}

	/** The result of the last tableManage; flag is 132. */
	public void onResult(String destination, int flag, int event) {
	}

	@Override
	public void handleMsg(byte[] cmd, int what) {
		if (what == What.TM_RESEND_WHAT) {
			if (hasWhat("tm")) {
				sendInThread(cmd);
			}
		} else if (what == What.TM_TIMEOUT_WHAT) {
			LogUtil.e(TAG, "handleMsg()-tm超时");
			unRegisterReceiver(context);
			onResult(destination, 132, 256);
		}
	}

	@Override
	public void receive(byte[] buf, int flag, int event) {
		if (buf == null || buf.length < 11 || !"tm".equals(StringUtil.bytesToString(buf, 2, 4))) {
			return;
		}
		// the answer echoes the table id and the operation
		if (StringUtil.byte2Int2(buf, 8) != tableId || (buf[10] & 0xff) != operateType) {
			return;
		}
		removeMsg("tm");
		unRegisterReceiver(context);
		int result = buf[7] & 0xff;
		LogUtil.d(TAG, "receive()-表[" + tableId + "]操作结果result[" + result + "]");
		onResult(destination, 132, result);
	}

	@Override
	public void mFinish() {
		removeAllMsg();
		unRegisterReceiver(context);
	}
}
