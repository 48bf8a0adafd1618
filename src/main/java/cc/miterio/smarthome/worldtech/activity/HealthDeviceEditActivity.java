/*
 * Renames a health device and confirms the new name by reading its table back. save validates the
 * name and sends the modified HealthDevices to table 21 through TableManageAction. The receiver
 * listens on both deviceModify_action and TAG. Flag 132 with event 0 starts a ReadTables read of
 * table 21 that reports on TAG, and flag 10002 is taken as the end of that read: it shows success
 * and closes. Any other 132 event shows a timeout (256) or the numbered failure code, and flag -3
 * simply closes.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.ReadTables;
import cc.miterio.smarthome.worldtech.core.TableManageAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.healthy.bo.HealthDevices;
import cc.miterio.smarthome.worldtech.healthy.dao.HealthDeviceDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

/**
 * 健康设备（血压仪、体脂仪）编辑：修改名称（健康设备表21）。网关接受后重新读取该表，本地记录随之更新。
 */
public class HealthDeviceEditActivity extends Activity {
	private static final String TAG = "HealthDeviceEditActivity";
	private Context context;
	private HealthDevices healthDevice;
	private EditText deviceName_et;
	private Dialog progDialog;
	private Handler mHandler;
	private TableManageAction tableManageAction;
	private ReadTables readTables;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.device_edit);
		context = this;
		DeviceItem deviceItem = (DeviceItem) getIntent().getSerializableExtra("deviceItem");
		// A health device's UID is its ext address.
		healthDevice = new HealthDeviceDao(context).selHealthDevicesByUid(deviceItem.getExtAddr());
		mHandler = new Handler();
		progDialog = MyDialog.getMyDialog(context);
		tableManageAction = new TableManageAction(context);
		// Both actions feed the same receiver: the table change answers on the first, and the
		// follow-up read reports on TAG.
		BroadcastUtil.recBroadcast(receiver, context, Constat.deviceModify_action);
		BroadcastUtil.recBroadcast(receiver, context, TAG);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.device_edit_title);
		ImageButton right_tv = (ImageButton) findViewById(R.id.right_tv);
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		// The shared device_edit layout's room row is hidden, because only the name is edited
		// here.
		findViewById(R.id.room_ll).setVisibility(View.GONE);
		deviceName_et = (EditText) findViewById(R.id.deviceName_et);
		if (healthDevice != null) {
			deviceName_et.setText(healthDevice.getDeviceName());
		}
	}

	@Override
	protected void onResume() {
		new SkinSettingManager(this, (LinearLayout) findViewById(R.id.background_ll)).initSkins();
		BoYunApplication.getInstance().setActivityFlag(Constat.DEVICEEDITACTIVITY);
		super.onResume();
	}

	public void back(View v) {
		finish();
	}

	private void save() {
		if (healthDevice == null) {
			ToastUtil.showToast(context, R.string.system_error);
			return;
		}
		String deviceName = deviceName_et.getText().toString().trim();
		int len = 0;
		// The name is measured in GBK bytes. If GBK is not available, getBytes throws and the
		// platform's default charset is used instead.
		try {
			len = deviceName.getBytes("GBK").length;
		} catch (Exception e) {
			len = deviceName.getBytes().length;
		}
		// An empty name is reported first. Then more than 16 bytes, or a checkInvalidChars result
		// of -1, rejects the name.
		if (deviceName.equals("")) {
			ToastUtil.showToast(context, R.string.device_name_null_error);
		} else if (len > 16) {
			ToastUtil.showToast(context, R.string.device_name_tooLong_error);
		} else if (StringUtil.checkInvalidChars(deviceName) == -1) {
			ToastUtil.showToast(context, R.string.device_name_illegal_error);
		} else {
			// The name is set on the local object before sending, because tableManage is given
			// that object.
			healthDevice.setDeviceName(deviceName);
			MyDialog.show(context, progDialog);
			tableManageAction.tableManage(healthDevice, 21, 1, Constat.deviceModify_action);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			int event = intent.getIntExtra("event", -1);
			LogUtil.d(TAG, "onReceive()-flag=" + flag + ",event=" + event);
			if (flag == 132 && event == 0) {
				// A new ReadTables is created for each accepted change, and TAG as its action
				// routes its report back to this receiver.
				readTables = new ReadTables(context);
				readTables.read(new int[] { 21 }, TAG, 1);
			} else if (flag == 10002) {
				MyDialog.dismiss(progDialog, mHandler);
				readTables.mFinish();
				ToastUtil.showToast(context, R.string.update_success);
				finish();
			} else if (flag == 132) {
				MyDialog.dismiss(progDialog, mHandler);
				// 256 means the request timed out. Any other nonzero event is shown with its
				// number in brackets.
				if (event == 256) {
					ToastUtil.show(context, mHandler, R.string.timeOut_error, 1);
				} else {
					ToastUtil.show(context, mHandler, context.getString(R.string.fail) + "[" + event + "]", 1);
				}
			} else if (flag == -3) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BroadcastUtil.unregisterBroadcast(receiver, context);
		// readTables exists only after an accepted change, so it is stopped only when it was
		// created.
		if (readTables != null) {
			readTables.mFinish();
		}
		MyDialog.dismiss(progDialog);
		AppManager.getAppManager().finishActivity(this);
	}
}
