/*
 * Lists one room's devices in an expandable list, grouped by IntelligentizecontrolAdapter.group,
 * with every group expanded at start. A row acts in one of three ways: its on/off button calls
 * back into Intelligentizeclick, its dimming bar reports through DimingSeekbarListener, and
 * tapping it opens a per-type control screen or the door-lock popup. Both control paths build a
 * ZCL frame with ZCLAction, show the progress dialog and hand the frame to DcAction together with
 * this screen's broadcast action. The receiver then closes the dialog and reloads the list from
 * DeviceItemDao, which also happens on every resume.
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
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.IntelligentizecontrolAdapter;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.backgroundmusic.BgMusicPlayActivity;
import cc.miterio.smarthome.worldtech.backgroundmusic.TwoBgMusicPlayActivity;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.bo.Room;
import cc.miterio.smarthome.worldtech.bo.RoomItem;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.DcAction;
import cc.miterio.smarthome.worldtech.core.ZCLAction;
import cc.miterio.smarthome.worldtech.custom.view.DoorLockPopup;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.DeviceItemDao;
import cc.miterio.smarthome.worldtech.dao.RoomDao;
import cc.miterio.smarthome.worldtech.rgb.NewRgbActivity;
import cc.miterio.smarthome.worldtech.security.activity.BackGroundMusicActivity;
import cc.miterio.smarthome.worldtech.security.activity.NewAirActivity;
import cc.miterio.smarthome.worldtech.security.activity.NewCurtainActivity;
import cc.miterio.smarthome.worldtech.security.activity.OpenWindowMachine;
import cc.miterio.smarthome.worldtech.security.activity.StbActivity;
import cc.miterio.smarthome.worldtech.security.activity.TVActivity;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.NetUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.ToastUtil;
import cc.miterio.smarthome.worldtech.util.VibratorUtil;
import cc.miterio.smarthome.worldtech.wxapi.WXEntryActivity;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 一个房间的设备：按分组列出房间内的设备，可开关、调光，或进入设备自己的控制界面
 */
public class DeviceControlActivity extends Activity implements
		IntelligentizecontrolAdapter.IntelligentizeCallback, OnChildClickListener {
	/** 与智能控制界面列出的设备类型相同 */
	private static final int[] TYPES = { 0, 1, 2, 3, 32, 4, 100, 8, 36, 71, 34,
			18, 40, 41, 42, 60, 70, 27, 37, 38, 43, 44, 45, 272, 273, 103, 5,
			6, 7, 31, 555, 46 };
	private Context context;
	/**
	 * The room passed in by the caller; without it the activity finishes at once.
	 */
	private Room room;
	private DeviceItemDao deviceItemDao;
	private IntelligentizecontrolAdapter adapter;
	private ExpandableListView devicecontrol_lv;
	private DcAction dcAction;
	private ZCLAction zclAction;
	private Dialog progDialog;
	private DoorLockPopup doorLockPopup;
	/**
	 * Posts the delayed list refresh; its callbacks are cleared in onDestroy.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.devicecontrol);
		context = this;
		room = (Room) getIntent().getSerializableExtra("room");
		// Returns before any other field is set up.
		if (room == null) {
			finish();
			return;
		}
		deviceItemDao = new DeviceItemDao(context);
		dcAction = new DcAction(context);
		zclAction = new ZCLAction(context);
		progDialog = MyDialog.getMyDialog(context);
		((TextView) findViewById(R.id.title_tv)).setText(room.getName());
		devicecontrol_lv = (ExpandableListView) findViewById(R.id.devicecontrol_lv);
		// Rows come from the room's devices whose type is in TYPES, grouped under the
		// intelligentize names; every row shares the one dimming listener and this activity as
		// callback.
		adapter = new IntelligentizecontrolAdapter(context, progDialog,
				getResources().getStringArray(R.array.intelligentize),
				IntelligentizecontrolAdapter.group(deviceItemDao
						.selSensorByRoomNoandtypes(room.getRoomNo(), TYPES)),
				new DimingSeekbarListener(), this);
		devicecontrol_lv.setAdapter(adapter);
		devicecontrol_lv.setOnChildClickListener(this);
		// Every group present at creation starts expanded.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			devicecontrol_lv.expandGroup(i);
		}
		BroadcastUtil.recBroadcast(receiver, context, Constat.devicecontrolactivity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		new SkinSettingManager(this, (LinearLayout) findViewById(R.id.background_ll)).initSkins();
		// Records this screen as the current one with BoYunApplication each time it comes to the
		// front.
		BoYunApplication.getInstance().setActivityFlag(Constat.DEVICECONTROLACTIVITY);
		refreshList();
	}

	/** The room's editor (RoomEditActivity). */
	public void editRoom(View v) {
		// Finds the RoomItem by room number among all rooms, because the editor takes a RoomItem
		// while this screen holds a Room; if no room matches, nothing opens.
		for (RoomItem item : new RoomDao(context).selAllRoomItem()) {
			if (item.getRoomNo() == room.getRoomNo()) {
				startActivity(new Intent(context, RoomEditActivity.class).putExtra("roomItem", item));
				return;
			}
		}
	}

	/** The room's environment sensors (EnvironmentActivity). */
	public void showSensors(View v) {
		startActivity(new Intent(context, EnvironmentActivity.class).putExtra("roomno", room.getRoomNo()));
	}

	private void refreshList() {
		adapter.refreshlist(getResources().getStringArray(R.array.intelligentize),
				IntelligentizecontrolAdapter.group(deviceItemDao
						.selSensorByRoomNoandtypes(room.getRoomNo(), TYPES)));
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		int childType = adapter.getChildType(groupPosition, childPosition);
		// Child types 5 and 6 only get adapter.refresh, with no device lookup and no new screen.
		if (childType == 5 || childType == 6) {
			adapter.refresh(groupPosition, childPosition);
			return true;
		}
		DeviceItem item = (DeviceItem) adapter.getChild(groupPosition, childPosition);
		// Offline devices are refused, except type 36, whose popup opens either way.
		if (item.getOnLine() == 0 && item.getDeviceType() != 36) {
			ToastUtil.show(context, R.string.device_offLine_error, 1);
			return true;
		}
		Intent intent = null;
		String key = null;
		// Each case picks a screen and, where it sets key, the extra name under which the
		// DeviceItem travels; types 32 and 555 put their own extras and leave key null.
		switch (item.getDeviceType()) {
		case 32:
			DeviceInfo deviceInfo = new DeviceInfoDao(context)
					.selectDeviceInfoByDeviceInfoNo(item.getDeviceNo());
			intent = new Intent(context, NewRgbActivity.class);
			intent.putExtra("deviceInfo", deviceInfo);
			break;
		case 5:
			intent = new Intent(context, NewAirActivity.class);
			key = "air";
			break;
		case 6:
			intent = new Intent(context, TVActivity.class);
			key = "tvdevice";
			break;
		case 31:
			intent = new Intent(context, StbActivity.class);
			key = "stbdevice";
			break;
		case 555:
			// The IR forwarder is found through the device's extended address; -1 means none was
			// found, and the screen is not opened.
			int irdeviceno = new DeviceInfoDao(context).selectNoBytypeadd(item.getExtAddr());
			if (irdeviceno == -1) {
				ToastUtil.show(context, R.string.can_not_find_ir, 0);
				return true;
			}
			intent = new Intent(context, CustomControlActivity.class);
			intent.putExtra("deviceno", item.getDeviceNo());
			intent.putExtra("irdeviceno", irdeviceno);
			intent.putExtra("name", item.getDeviceName());
			break;
		case 272:
			intent = new Intent(context, BgMusicPlayActivity.class);
			key = "deviceitem";
			break;
		case 273:
			intent = new Intent(context, TwoBgMusicPlayActivity.class);
			key = "deviceitem";
			break;
		case 7:
			intent = new Intent(context, BackGroundMusicActivity.class);
			key = "musicdevice";
			break;
		case 8:
		case 34:
			intent = new Intent(context, NewCurtainActivity.class);
			key = "curtaindevice";
			break;
		case 71:
			intent = new Intent(context, OpenWindowMachine.class);
			key = "openwindow";
			break;
		case 36:
			// The popup is created on first use and reused for later taps.
			if (doorLockPopup == null) {
				doorLockPopup = new DoorLockPopup(context, progDialog, dcAction);
			}
			doorLockPopup.show(item.getDeviceNo());
			return true;
		case 103:
			// Besides the extra, the lock is also stored in BoYunApplication as the current lock.
			BoYunApplication.getInstance().setCurrentLock(item);
			intent = new Intent(context, WXEntryActivity.class);
			key = "lock";
			break;
		default:
			// Returning false leaves the tap unconsumed, so the list's default click handling
			// applies.
			return false;
		}
		if (key != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(key, item);
			intent.putExtras(bundle);
		}
		startActivity(intent);
		return true;
	}

	/**
	 * 开关按钮：contentDescription为"设备编号,在线,类型[,状态]"
	 */
	@Override
	public void Intelligentizeclick(View v) {
		String[] desc = ((String) v.getContentDescription()).split(",");
		// For example, "12,1,70,1" gives device 12, online, type 70 with state 1, so the order is
		// "030102"; "12,1,3" sends "010012".
		int deviceInfoNo = Integer.parseInt(desc[0]);
		if (Integer.parseInt(desc[1]) == 0) {
			ToastUtil.show(context, R.string.device_offLine_error, 1);
			return;
		}
		String order = "010012";
		if (Integer.parseInt(desc[2]) == 70) {
			order = Integer.parseInt(desc[3]) > 0 ? "030102" : "030101";
		}
		// The switch command always carries value 0; only the dimmer sends a level.
		control(order, 0, deviceInfoNo);
	}

	private void control(String order, int value, int deviceInfoNo) {
		if (NetUtil.checkNet(context) == -1) {
			ToastUtil.show(context, R.string.network_error, 1);
			return;
		}
		// Starts at 17 bytes and grows automatically; position() after getZCL is the frame length
		// copied into out.
		IoBuffer zcl = IoBuffer.allocate(17);
		zcl.setAutoExpand(true);
		// A non-zero return from getZCL stops here, before the vibration and the dialog.
		if (zclAction.getZCL(order, value, 0, deviceInfoNo, zcl) != 0) {
			ToastUtil.show(context, R.string.system_error, 1);
			return;
		}
		byte[] out = new byte[zcl.position()];
		zcl.flip();
		zcl.get(out);
		VibratorUtil.setVirbrator(context);
		MyDialog.show(context, progDialog);
		// The progress dialog stays up until a flag 142 or 255 broadcast on this screen's action,
		// or onDestroy, dismisses it.
		dcAction.zclControl(out, Constat.devicecontrolactivity, true);
	}

	private class DimingSeekbarListener implements OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Only the final position is sent, on release, so one drag sends one command; the
			// bar's content description holds the device number.
			control("010001", seekBar.getProgress(),
					Integer.parseInt((String) seekBar.getContentDescription()));
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			int event = intent.getIntExtra("event", -1);
			// For flag 142, event 0 refreshes the list, 256 shows a timeout, and any other event
			// shows a general failure.
			if (flag == 142) {
				MyDialog.dismiss(progDialog);
				if (event == 0) {
					refreshList();
				} else if (event == 256) {
					ToastUtil.show(context, R.string.timeOut_error, 1);
				} else {
					ToastUtil.show(context, R.string.fail, 1);
				}
			} else if (flag == 255 && (event == 0 || event == 257)) {
				MyDialog.dismiss(progDialog);
				// For flag 255 with event 0 or 257, the refresh runs 100 ms later through mHandler
				// instead of at once.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshList();
					}
				}, 100);
			} else if (flag == -3) {
				// A flag of -3 closes this screen.
				finish();
			}
		}
	};

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending delayed refresh so it cannot run after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		MyDialog.dismiss(progDialog);
		BroadcastUtil.unregisterBroadcast(receiver, context);
		AppManager.getAppManager().finishActivity(this);
	}
}
