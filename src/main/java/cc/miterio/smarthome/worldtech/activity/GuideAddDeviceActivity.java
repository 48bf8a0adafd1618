/*
 * Shows a grid of device kinds and routes each choice. The entertainment tile opens
 * DeviceAddActivity with type 2, and the security tile opens CameraTypeActivity. Buttons open
 * DeviceAddActivity with the type taken from their tag, and the remaining tiles only show a
 * joining tip. With entrance -1 the guide closes after launching an add screen.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.DeviceAdapter;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;

/**
 * 添加设备向导：选择要添加的设备种类。影音（红外设备）和对讲、健康设备打开设备添加页面，安防打开摄像头添加；
 * 其余种类的设备（灯、插座、门窗、环境）自行入网，这里只给出提示。
 */
public class GuideAddDeviceActivity extends Activity implements AdapterView.OnItemClickListener {
	/** -1 when opened from the device list: the guide closes once an add screen opens. */
	private int entrance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.guide_add_device);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.createDevice);
		// Without the extra the entrance is 0, and the guide stays open beneath the screen it
		// launches.
		entrance = getIntent().getIntExtra("entrance", 0);
		GridView device_gv = (GridView) findViewById(R.id.device_gv);
		device_gv.setAdapter(new DeviceAdapter(this));
		device_gv.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		new SkinSettingManager(this, (LinearLayout) findViewById(R.id.background_ll)).initSkins();
		super.onResume();
	}

	/**
	 * Tiles in DeviceAdapter's order: light, entertainment, socket, windows and doors, security,
	 * environment.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow DeviceAdapter's tile order, so position 1 is entertainment and 4 is
		// security.
		if (position == 1) {
			open(new Intent(this, DeviceAddActivity.class).putExtra("addDeviceType", 2));
		} else if (position == 4) {
			open(new Intent(this, CameraTypeActivity.class));
		} else {
			((TextView) findViewById(R.id.tip_tv)).setText(R.string.dm_join_tip);
		}
	}

	/**
	 * 对讲设备（4）、体脂仪（7）、血压仪（8）；按钮的tag为DeviceAddActivity的addDeviceType
	 */
	public void addDevice(View v) {
		// The tag must be a numeric string. Any other tag makes parseInt throw.
		open(new Intent(this, DeviceAddActivity.class).putExtra("addDeviceType", Integer.parseInt((String) v.getTag())));
	}

	/**
	 * The add screen starts first, and only then does the guide close, when it came from the
	 * device list.
	 */
	private void open(Intent intent) {
		startActivity(intent);
		if (entrance == -1) {
			finish();
		}
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
