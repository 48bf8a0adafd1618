/*
 * Lists the IR forwarders stored through DeviceInfoDao and broadcasts the tapped one's name and
 * device number to the device-add screen. The DeviceInfo list is kept as a field so that a row
 * position maps back to its device. The adapter sees only the names, copied from that list in the
 * same order.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;

import java.util.List;

/**
 * 选择红外转发器（设备类型26），结果以广播（type 1, deviceIrName, checkedIrNo）告诉设备添加页面
 */
public class ChoiceIrActivity extends Activity implements AdapterView.OnItemClickListener {
	private List<DeviceInfo> irDeviceInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.manage_common_list);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.dm_ir_forwarder);
		findViewById(R.id.right_tv).setVisibility(View.INVISIBLE);
		// Only devices of type 26 are listed; if there are none, the list is simply empty.
		irDeviceInfos = new DeviceInfoDao(this).selAllDevicesByDeviceType(26);
		String[] names = new String[irDeviceInfos.size()];
		// Names are copied by index, so row i of the ListView is irDeviceInfos.get(i).
		for (int i = 0; i < names.length; i++) {
			names[i] = irDeviceInfos.get(i).getDeviceName();
		}
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new ArrayAdapter<String>(this, R.layout.room_floor_item, R.id.name_tv, names));
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		new SkinSettingManager(this, (LinearLayout) findViewById(R.id.background_ll)).initSkins();
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the same index as the tapped row, since the names were built from this list in
		// order.
		DeviceInfo deviceInfo = irDeviceInfos.get(position);
		Intent intent = new Intent(Constat.deviceAddActivity);
		intent.putExtra("type", 1);
		intent.putExtra("deviceIrName", deviceInfo.getDeviceName());
		// The device number goes out as checkedIrNo, alongside the name under deviceIrName.
		intent.putExtra("checkedIrNo", deviceInfo.getDeviceInfoNo());
		BroadcastUtil.sendBroadcast(this, intent);
		finish();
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
