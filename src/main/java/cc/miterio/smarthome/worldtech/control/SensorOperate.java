/*
 * Sends one device-table write request and passes its reply on as a broadcast. sensorTableOperate
 * stores the Intent action to use and sends the DeviceJoinIn with table argument 1. onResult then
 * turns every flag-132 reply into an Intent carrying event and flag, whatever the event, and sends
 * it through BroadcastUtil.
 */
package cc.miterio.smarthome.worldtech.control;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.DeviceJoinIn;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;

/**
 * 处理设备表的读写操作
 */
public class SensorOperate extends TableOperate {
	private static final String ME="SecurityOperate";
	private static final String TAG = "SensorOperate";


	private int operateAction = 0;
	private boolean nameIsChanged = false;
	private String destination;
	//进度框
	private Dialog progDialog;
	private Context context;

	public SensorOperate(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 传感器表操作，结果以广播发送到destination
	 * 
	 * @param device
	 * @param operateType
	 * @param destination
	 */
	public void sensorTableOperate(DeviceJoinIn device, int operateType, String destination) {
		this.destination = destination;
		this.operateAction = operateType;
		Log.e("SecuritySensorAdatpter", "发送了写表信息");
		// The request is tagged with ME, whose value differs from TAG.
		tableManage(device, 1, operateType, ME);
	}

	@Override
	public void onResult(String aData, int flag, int event) {
		LogUtil.i(TAG, "onReceive()-flag[" + flag + "],event["+event+"]");
		if (flag == 132) {
			if (event == 0) {
				LogUtil.i(TAG, "表操作成功，当前操作operateAction["+operateAction+"]");
			} else if (event == 263) {
					String msg = context.getString(R.string.room_max_error);
					msg = String.format(msg, 30);
			}
			// Replies with any other flag are not forwarded.
			Intent intent = new Intent(destination);
			intent.putExtra("event", event);
			intent.putExtra("flag", flag);
			BroadcastUtil.sendBroadcast(context, intent);
		}
	}
}
