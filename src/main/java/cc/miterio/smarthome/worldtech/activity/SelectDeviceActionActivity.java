/*
 * Lists the devices that can be bound and keeps the one chosen action in bindObject_map. The
 * adapter shares that map and list, so notifyDataSetChanged shows each change. choose is the only
 * way a selection is added, and it always clears the map first. It is reached from row buttons,
 * the dimmer slider, and key pickers whose result comes back as a broadcast. bind hands the single
 * entry to BindAction.bindZCL together with the key number and key action from the intent.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.SelecetDeviceActionAdapter;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.backgroundmusic.SelectBGMusicActionActivity;
import cc.miterio.smarthome.worldtech.bo.BindObject;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.BindAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择设备动作
 * <p>
 * Picks the device action that a key of device deviceInfoNo is bound to (extras "keyNo",
 * "keyAction", "functionType"; 2 = key panel, 3 = scene). Switches, dimmers and curtains take their
 * action in their row; a TV, set-top box or music player row opens its key picker, which hands the
 * key back on selectdeviceaction_action with flag 116, 141 or 168. The title button binds the
 * chosen action through BindAction, which closes this screen on success (flag -3).
 */
public class SelectDeviceActionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private String TAG = "SelectDeviceActionActivity";
	/** 可绑定的设备类型 */
	private static final int[] DEVICE_TYPES = { 1, 3, 4, 100, 0, 2, 32, 8, 34, 6, 31, 272, 273 };
	private Context context;
	private int deviceInfoNo, keyNo, keyAction, functionType;
	private List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();
	/** 选中的动作：设备编号 -> 动作，最多一个 */
	private Map<Integer, BindObject> bindObject_map = new HashMap<Integer, BindObject>();
	private SelecetDeviceActionAdapter adapter;
	private Dialog progDialog;
	private BindAction bindAction;
	private MyReceiver receiver;
	private LinearLayout[] layout;
	private int[] layouts = { R.id.background_ll };
	private SkinSettingManager mSettingManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.select_device_action);
		context = this;

		Intent intent = getIntent();
		// Missing extras default to -1, except functionType, which defaults to 2 (key panel).
		deviceInfoNo = intent.getIntExtra("deviceInfoNo", -1);
		keyNo = intent.getIntExtra("keyNo", -1);
		keyAction = intent.getIntExtra("keyAction", -1);
		functionType = intent.getIntExtra("functionType", 2);

		((TextView) findViewById(R.id.title_tv)).setText(R.string.select_device_action);
		findViewById(R.id.right_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
			}
		});

		DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
		for (int type : DEVICE_TYPES) {
			deviceInfos.addAll(deviceInfoDao.selAllDevicesByDeviceType(type));
		}
		// The adapter reads the same deviceInfos and bindObject_map instances. A change to the map
		// is shown once notifyDataSetChanged runs.
		adapter = new SelecetDeviceActionAdapter(context, new DimingListener(), deviceInfos, bindObject_map,
				functionType);
		ListView device_lv = (ListView) findViewById(R.id.device_lv);
		device_lv.setAdapter(adapter);
		device_lv.setOnItemClickListener(this);

		receiver = new MyReceiver();
		BroadcastUtil.recBroadcast(receiver, context, Constat.selectdeviceaction_action);
		progDialog = MyDialog.getMyDialog(context);
		// BindAction receives progDialog, which bind shows before the request.
		bindAction = new BindAction(context, progDialog, deviceInfoNo, functionType);
	}

	@Override
	protected void onResume() {
		super.onResume();
		layout = new LinearLayout[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			layout[i] = (LinearLayout) findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(this, layout[i]);
			mSettingManager.initSkins();
		}
		BoYunApplication.getInstance().setActivityFlag(Constat.SELECTDEVICEACTIONACTIVITY);
	}

	/** 红外、背景音乐设备：打开按键选择界面，选中的按键通过广播传回 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes deviceInfos directly, because the adapter was built on that same
		// list.
		DeviceInfo deviceInfo = deviceInfos.get(position);
		Intent intent;
		switch (deviceInfo.getDeviceType()) {
		case 6:
			intent = new Intent(context, SelectTvActionActivity.class);
			intent.putExtra("tvNo", deviceInfo.getDeviceInfoNo());
			break;
		case 31:
			intent = new Intent(context, SelectSTBActionActivity.class);
			intent.putExtra("stbNo", deviceInfo.getDeviceInfoNo());
			break;
		case 272:
		case 273:
			intent = new Intent(context, SelectBGMusicActionActivity.class);
			intent.putExtra("bgMusicNo", deviceInfo.getDeviceInfoNo());
			break;
		default:
			return;
		}
		// Pickers are opened with functionType 1, and their chosen key returns on
		// selectdeviceaction_action to MyReceiver.
		intent.putExtra("deviceInfoNo", deviceInfoNo);
		intent.putExtra("functionType", 1);
		startActivity(intent);
	}

	/** 开：开关、调光灯、窗帘行 */
	public void switchOn(View v) {
		String tag = (String) ((View) v.getParent()).getTag();
		// The row tag has the form "no|position#type". For "12|3#8" the device is 12 and type 8 is
		// a curtain, so "010017" is chosen, while a switch gets "010007".
		choose(getNo(tag), isCurtain(tag) ? "010017" : "010007", 0);
	}

	/** 关 */
	public void switchOff(View v) {
		String tag = (String) ((View) v.getParent()).getTag();
		choose(getNo(tag), isCurtain(tag) ? "010018" : "010008", 0);
	}

	/** 翻转 */
	public void turn(View v) {
		int no = getNo((String) v.getTag());
		if (((CheckBox) v).isChecked()) {
			choose(no, "010012", 0);
		} else {
			// Unchecking removes only this device's entry. If another device was selected, it
			// stays selected.
			bindObject_map.remove(no);
			adapter.notifyDataSetChanged();
		}
	}

	/** 调光滑动条：松开时选中调光动作 */
	public class DimingListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				((TextView) seekBar.getTag()).setText(progress * 100 / 255 + "%");
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The content description carries the row tag, and the raw slider progress, not the
			// percentage, becomes the bound value.
			choose(getNo(seekBar.getContentDescription().toString()), "010001", seekBar.getProgress());
		}
	}

	/** 一个按键只绑定一个动作：新选择替换旧选择 */
	private void choose(int no, String order, int value) {
		LogUtil.d(TAG, "choose()-device[" + no + "],order[" + order + "],value[" + value + "]");
		BindObject bindObject = new BindObject();
		bindObject.setOrder(order);
		bindObject.setValue(value);
		// Clearing before putting keeps the map at one entry at most, so a new choice replaces any
		// earlier one.
		bindObject_map.clear();
		bindObject_map.put(no, bindObject);
		adapter.notifyDataSetChanged();
	}

	/** 行标签 "设备编号|位置#设备类型" */
	private int getNo(String tag) {
		// The device number is everything before '|'. A tag without '|' makes substring throw.
		return Integer.parseInt(tag.substring(0, tag.indexOf('|')));
	}

	private boolean isCurtain(String tag) {
		// The device type is everything after '#'. Types 8 and 34 get the curtain order codes.
		int deviceType = Integer.parseInt(tag.substring(tag.indexOf('#') + 1));
		return deviceType == 8 || deviceType == 34;
	}

	private void bind() {
		if (bindObject_map.isEmpty()) {
			ToastUtil.showToast(context, R.string.not_select_device_action);
			return;
		}
		// The map holds one entry at most, so its first key is the chosen device.
		int no = bindObject_map.keySet().iterator().next();
		BindObject bindObject = bindObject_map.get(no);
		MyDialog.show(context, progDialog);
		bindAction.bindZCL(bindObject.getOrder(), no, bindObject.getValue(), keyAction, keyNo);
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BroadcastUtil.unregisterBroadcast(receiver, context);
		bindAction.unReceiver();
		MyDialog.dismiss(progDialog);
		AppManager.getAppManager().finishActivity(this);
	}

	/** -3：绑定成功，关闭；116、141、168：电视、机顶盒、背景音乐的按键选择结果 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			LogUtil.d(TAG, "onReceive()-flag[" + flag + "]");
			if (flag == -3) {
				finish();
			} else if (flag == 116 || flag == 141 || flag == 168) {
				// A picker result has no value, so 0 is bound. A result missing "deviceInfoNo" is
				// stored under -1.
				choose(intent.getIntExtra("deviceInfoNo", -1), intent.getStringExtra("order"), 0);
			}
		}
	}
}
