/*
 * Tracks one pending device deletion, recorded in waitCmd together with the data the reply needs
 * (extAddr, deviceItem or tableId); starting another before the first ends replaces it. Each
 * delete shows a progress dialog, then either sends a frame itself or asks TableManageAction. One
 * BroadcastReceiver catches every reply, and result() is the common exit that clears the wait, the
 * timeout and the dialog before calling the listener.
 */
package cc.miterio.smarthome.worldtech.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.CmdManage;
import cc.miterio.smarthome.worldtech.core.ReadTables;
import cc.miterio.smarthome.worldtech.core.TableManageAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.dao.DeleteDeviceDao;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;
import cc.miterio.smarthome.worldtech.util.VibratorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除设备。网关设备发送"rd"（按地址），红外虚拟设备发送"rv"（按类型和编号），摄像头、对讲机、sip帐号和健康设备
 * 通过表操作删除。网关应答成功后删除本地记录（表操作删除的，重新读取该表），结果通过IOPerate.onResult告诉页面：
 * 0 成功，-1 失败。
 */
public class DeleteDeviceOperate {
	/**
	 * Also the broadcast action on which ReadTables reports the end of a table re-read; the
	 * constructor registers it.
	 */
	private static final String TAG = "DeleteDeviceOperate";
	/** The gateway must answer within five seconds. */
	private static final int TIMEOUT = 12;
	/**
	 * Counted from when MinaService.send returns in the worker thread.
	 */
	private static final int TIMEOUT_TIME = 5 * 1000;
	private Context context;
	private IOPerate ioPerate;
	private Dialog progDialog;
	private TableManageAction tableManageAction;
	/** The reply being waited for: "rd", "rv", "tm", "rt" or null when idle. */
	private String waitCmd;
	private DeviceItem deviceItem;
	private String extAddr;
	private int tableId;
	private ReadTables readTables;
	/**
	 * Actions already passed to recBroadcast for receiver; listen() checks it so each action is
	 * registered at most once per instance.
	 */
	private List<String> actions = new ArrayList<String>();

	public DeleteDeviceOperate(Activity activity) {
		this.context = activity;
		progDialog = MyDialog.getMyDialog(activity);
		tableManageAction = new TableManageAction(activity);
		// "rd" replies always come on devicemanage_action; "rv" and table replies come on the
		// current screen's action, registered when the request is sent.
		actions.add(Constat.devicemanage_action);
		BroadcastUtil.recBroadcast(receiver, context, Constat.devicemanage_action);
		// the end of re-reading a table
		actions.add(TAG);
		BroadcastUtil.recBroadcast(receiver, context, TAG);
	}

	public void setOnResultListener(IOPerate ioPerate) {
		this.ioPerate = ioPerate;
	}

	/**
	 * 删除网关设备（该地址下的全部设备）
	 */
	public void delDeviceinfo(String extAddr) {
		// Kept so the receiver can delete the local records for this address once the gateway
		// answers 0.
		this.extAddr = extAddr;
		send("rd", CmdManage.getRemoveDeviceCmd(extAddr));
	}

	/**
	 * 删除红外转发器
	 */
	public void delIr(DeviceItem deviceItem) {
		delDeviceinfo(deviceItem.getExtAddr());
	}

	/**
	 * 删除可视对讲设备
	 */
	public void delIntercom(DeviceItem deviceItem) {
		delDeviceinfo(deviceItem.getExtAddr());
	}

	/**
	 * 删除红外虚拟设备（电视、空调、机顶盒、自定义）
	 */
	public void delIrDeviceInfo(DeviceItem deviceItem) {
		this.deviceItem = deviceItem;
		// deviceItem is kept because a successful "rv" reply deletes the local record by its
		// device number.
		send("rv", CmdManage.getDeleteVirtualTableReq(deviceItem.getDeviceType(), deviceItem.getDeviceNo()));
	}

	/**
	 * 删除摄像头、室内机、门口机或sip帐号（设备列表中编号加了10000）
	 */
	public void delCamera(DeviceItem deviceItem) {
		int cameraNo = deviceItem.getDeviceNo();
		// Example: 10003 becomes 3 and is deleted from table 10; 10000 itself or less is passed
		// unchanged.
		if (cameraNo > 10000) {
			cameraNo = cameraNo - 10000;
		}
		tableDelete(cameraNo, 10);
	}

	/**
	 * 删除健康设备（设备列表中编号加了20000）
	 */
	public void delHealthDevice(DeviceItem deviceItem) {
		int deviceNo = deviceItem.getDeviceNo();
		// Example: 20005 becomes 5 in table 21; 20000 or less is sent as it is.
		if (deviceNo > 20000) {
			deviceNo = deviceNo - 20000;
		}
		tableDelete(deviceNo, 21);
	}

	private void tableDelete(int index, int tableId) {
		waitCmd = "tm";
		this.tableId = tableId;
		// The screen's action is the reply destination, so the flag 132 result arrives on an
		// action this receiver hears; no TIMEOUT message is posted on this path.
		String action = listen();
		VibratorUtil.setVirbrator(context);
		MyDialog.show(context, progDialog);
		tableManageAction.tableManage(index, tableId, 2, action);
	}

	private void send(final String cmd, final byte[] req) {
		// Set before the send so that a quick reply is matched rather than dropped by the
		// receiver's null check.
		waitCmd = cmd;
		listen();
		VibratorUtil.setVirbrator(context);
		MyDialog.show(context, progDialog);
		new Thread() {
			public void run() {
				MinaService.send(req);
				handler.sendEmptyMessageDelayed(TIMEOUT, TIMEOUT_TIME);
			}
		}.start();
	}

	/**
	 * Also listens on the current screen's action, where "rv" and table replies arrive, and
	 * returns it.
	 */
	private String listen() {
		// With no action for the current activity flag, nothing new is registered and null is
		// returned.
		String action = Constat.getFlag(BoYunApplication.getInstance().getActivityFlag());
		if (action != null && !actions.contains(action)) {
			actions.add(action);
			BroadcastUtil.recBroadcast(receiver, context, action);
		}
		return action;
	}

	private void result(int result) {
		String cmd = waitCmd;
		// Cleared first so a late reply or a pending timeout finds nothing to act on.
		waitCmd = null;
		handler.removeMessages(TIMEOUT);
		MyDialog.dismiss(progDialog);
		// A table result also reaches the screen, which reports it itself.
		if (result != 0 && !"tm".equals(cmd) && !"rt".equals(cmd)) {
			ToastUtil.show(context, context.getString(R.string.fail), Toast.LENGTH_LONG);
		}
		if (ioPerate != null) {
			ioPerate.onResult(result);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The waitCmd check drops a timeout that fires after a reply already ended the wait.
			if (msg.what == TIMEOUT && waitCmd != null) {
				LogUtil.e(TAG, "删除设备超时[" + waitCmd + "]");
				result(-1);
			}
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			int event = intent.getIntExtra("event", -1);
			byte[] receData = intent.getByteArrayExtra("receData");
			if (waitCmd == null) {
				return;
			}
			// On event 0 the wait moves to "rt" and a ReadTables run for tableId starts, reporting
			// on TAG; any other event fails at once.
			if ("tm".equals(waitCmd) && flag == 132) {
				if (event == 0) {
					// the local copy of the table follows the gateway's
					waitCmd = "rt";
					readTables = new ReadTables(context);
					readTables.read(new int[] { tableId }, TAG, 1);
				} else {
					result(-1);
				}
			} else if ("rt".equals(waitCmd) && flag == 10002) {
				// Event 255 counts as success, any other event as failure; the reader is stopped
				// either way.
				readTables.mFinish();
				result(event == 255 ? 0 : -1);
			} else if (flag == 0xff && receData != null && receData.length > 7
					&& waitCmd.equals(StringUtil.bytesToString(receData, 2, 4))) {
				// Byte 7, read unsigned, is the gateway's result and 0 means success; the name
				// read from offset 2 had to equal waitCmd, so replies to other commands are
				// ignored.
				int back = receData[7] & 0xff;
				if (back == 0) {
					// "rd" deletes local data by the stored extAddr, "rv" by the stored item's
					// device number.
					if ("rd".equals(waitCmd)) {
						new DeleteDeviceDao(context).deleteDeviceInfo(extAddr);
					} else {
						new DeleteDeviceDao(context).deleteDeviceInfobyno(deviceItem.getDeviceNo());
					}
				}
				result(back == 0 ? 0 : -1);
			}
		}
	};

	public void unRegisterReceiver(Context context) {
		// Ends any wait without calling the listener: the timeout is dropped, a running table read
		// stopped, the receiver unregistered and the dialog closed.
		handler.removeMessages(TIMEOUT);
		if (readTables != null) {
			readTables.mFinish();
		}
		BroadcastUtil.unregisterBroadcast(receiver, context);
		MyDialog.dismiss(progDialog);
	}
}
