/*
 * Edits a device record's name and room, then sends the changed record to the gateway as a modify
 * of table 3 and waits for a broadcast with the result. onCreate loads the DeviceInfo whose number
 * matches the passed DeviceItem and registers the receiver on getAction(). It then fills the name
 * and room fields. save validates the name and copies the name and roomNo into that DeviceInfo. It
 * then shows the progress dialog and calls tableManage. The receiver rewrites the stored row and
 * closes the screen only on success. Subclasses change the action and the activity flag, and
 * showChoice adds an extra row.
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
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.bo.Room;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.SelectRoom;
import cc.miterio.smarthome.worldtech.core.TableManageAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.RoomDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

/**
 * 设备编辑：修改设备名称和房间（设备表3）。按键面板（appDeviceId 32、12、33）另有按键绑定的入口。
 * The local record is written only after the gateway accepts the change (flag 132, event 0).
 */
public class DeviceEditActivity extends Activity {
	private static final String TAG = "DeviceEditActivity";
	protected Context context;
	protected DeviceItem deviceItem;
	protected DeviceInfo deviceInfo;
	private EditText deviceName_et;
	private TextView room_tv;
	/**
	 * The room currently shown in room_tv. setRoom is its only writer, and save copies it into
	 * deviceInfo. It stays 0 when deviceInfo is null, but save stops before using it in that case.
	 */
	private int roomNo;
	private SelectRoom choiceRoom;
	private Dialog progDialog;
	private Handler mHandler;
	private TableManageAction tableManageAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.device_edit);
		context = this;
		deviceItem = (DeviceItem) getIntent().getSerializableExtra("deviceItem");
		// deviceInfo is null when no row has this number, and initDeviceName, initRoom and save
		// each check for that. The intent must carry a "deviceItem" extra, because getDeviceNo is
		// called on it directly.
		deviceInfo = new DeviceInfoDao(context).selectDeviceInfoByDeviceInfoNo(deviceItem.getDeviceNo());
		mHandler = new Handler();
		progDialog = MyDialog.getMyDialog(context);
		tableManageAction = new TableManageAction(context);
		// The receiver is registered before any save can be sent. A subclass that overrides
		// getAction() therefore receives its results on the same action it sends with.
		BroadcastUtil.recBroadcast(receiver, context, getAction());
		initBar();
		initDeviceName();
		initRoom();
		int appDeviceId = deviceItem.getAppDeviceId();
		// Only these three appDeviceId values get the key-binding row. For every other device,
		// choice_ll keeps its layout visibility.
		if (appDeviceId == 32 || appDeviceId == 12 || appDeviceId == 33) {
			showChoice(R.string.dm_key_bind);
		}
	}

	@Override
	protected void onResume() {
		// Skin and activity flag are set on each resume, so returning from KeypanelActivity
		// restores this screen's flag. getActivityFlag lets subclasses report their own flag.
		new SkinSettingManager(this, (LinearLayout) findViewById(R.id.background_ll)).initSkins();
		BoYunApplication.getInstance().setActivityFlag(getActivityFlag());
		super.onResume();
	}

	/** The broadcast action the table result comes back on. */
	protected String getAction() {
		return Constat.deviceModify_action;
	}

	protected int getActivityFlag() {
		return Constat.DEVICEEDITACTIVITY;
	}

	/**
	 * Shows the extra row under the room with the given text; a tap on it calls choice(View).
	 */
	protected void showChoice(int textId) {
		findViewById(R.id.choice_ll).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.choice_tv)).setText(textId);
	}

	/**
	 * 按键面板：进入按键绑定
	 */
	public void choice(View v) {
		Intent intent = new Intent(context, KeypanelActivity.class);
		intent.putExtra("deviceInfoNo", deviceItem.getDeviceNo());
		intent.putExtra("appDeviceId", deviceItem.getAppDeviceId());
		startActivity(intent);
	}

	public void choiceRoom(View v) {
		choiceRoom.showSelectRoomPopup(v);
	}

	public void back(View v) {
		finish();
	}

	private void initBar() {
		((TextView) findViewById(R.id.title_tv)).setText(R.string.device_edit_title);
		ImageButton right_tv = (ImageButton) findViewById(R.id.right_tv);
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void initDeviceName() {
		deviceName_et = (EditText) findViewById(R.id.deviceName_et);
		if (deviceInfo != null && deviceInfo.getDeviceName() != null) {
			deviceName_et.setText(deviceInfo.getDeviceName());
			// Puts the cursor at the end of the loaded name.
			deviceName_et.setSelection(deviceInfo.getDeviceName().length());
		}
	}

	private void initRoom() {
		room_tv = (TextView) findViewById(R.id.room_tv);
		if (deviceInfo != null) {
			setRoom(deviceInfo.getRoomNo());
		}
		// The popup reports a pick through onChoice, which updates both roomNo and the label.
		// oldChoice is left empty, so that callback changes nothing here.
		choiceRoom = new SelectRoom(this) {
			@Override
			public void onChoice(int roomno) {
				setRoom(roomno);
			}

			@Override
			public void oldChoice(int roomno) {
			}
		};
	}

	private void setRoom(int roomNo) {
		this.roomNo = roomNo;
		// An unknown room number shows an empty label, but roomNo still keeps it and save sends it
		// unchanged.
		Room room = new RoomDao(context).selRoomByRoomNo(roomNo);
		room_tv.setText(room == null ? "" : room.getName());
	}

	private void save() {
		if (deviceInfo == null) {
			ToastUtil.showToast(context, R.string.system_error);
			return;
		}
		String deviceName = deviceName_et.getText().toString().trim();
		// The limit is counted in GBK bytes, not characters. "Lamp" is 4 bytes. Eight Chinese
		// characters are 16 bytes and pass, while nine are 18 and are refused. If GBK is
		// unavailable, the platform default charset is used instead.
		int len = 0;
		try {
			len = deviceName.getBytes("GBK").length;
		} catch (Exception e) {
			len = deviceName.getBytes().length;
		}
		// The checks run in a fixed order: empty, then too long, then invalid characters. Each
		// shows its own message and stops the save.
		if (deviceName.equals("")) {
			ToastUtil.showToast(context, R.string.device_name_null_error);
		} else if (len > 16) {
			ToastUtil.showToast(context, R.string.device_name_tooLong_error);
		} else if (StringUtil.checkInvalidChars(deviceName) == -1) {
			ToastUtil.showToast(context, R.string.device_name_illegal_error);
		} else {
			// The values go into the in-memory record before the gateway answers. The database row
			// only changes when the receiver gets event 0.
			deviceInfo.setDeviceName(deviceName);
			deviceInfo.setRoomNo(roomNo);
			MyDialog.show(context, progDialog);
			tableManageAction.tableManage(deviceInfo, 3, 1, getAction());
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			int event = intent.getIntExtra("event", -1);
			LogUtil.d(TAG, "onReceive()-flag=" + flag + ",event=" + event);
			if (flag == 132) {
				// Every result for flag 132 closes the progress dialog, whatever the event.
				MyDialog.dismiss(progDialog, mHandler);
				if (event == 0) {
					DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
					// The stored row is replaced by deleting it and inserting the edited record
					// under the same number.
					deviceInfoDao.delDeviceByDeviceInfoNo(deviceInfo.getDeviceInfoNo());
					deviceInfoDao.insDeviceInfo(deviceInfo);
					ToastUtil.showToast(context, R.string.update_success);
					finish();
				} else if (event == 256) {
					// Event 256 is shown as a timeout. Any other non-zero event is shown with its
					// code, and the screen stays open so the user can retry.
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
		// Unregisters the receiver, dismisses the dialog and releases the room popup created in
		// initRoom.
		BroadcastUtil.unregisterBroadcast(receiver, context);
		MyDialog.dismiss(progDialog);
		choiceRoom.release();
		AppManager.getAppManager().finishActivity(this);
	}
}
