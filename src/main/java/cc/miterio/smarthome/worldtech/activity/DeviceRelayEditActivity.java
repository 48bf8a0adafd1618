/*
 * Extends the device editor with a list of three relay load types. Picking one sets the device
 * type on deviceInfo, and the inherited save sends it with the name and room. It uses its own
 * broadcast action and activity flag, so the result reaches this screen's receiver.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.RelayChoicelDeviceTypeAdapter;
import cc.miterio.smarthome.worldtech.constat.Constat;

/**
 * 继电器编辑：名称、房间，以及继电器所接设备的类型（1 灯，4 插座，2 其他）
 */
public class DeviceRelayEditActivity extends DeviceEditActivity implements AdapterView.OnItemClickListener {
	private RelayChoicelDeviceTypeAdapter typeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The type list is shown only when a record was loaded, because onItemClick writes
		// straight into deviceInfo.
		if (deviceInfo != null) {
			String[] types = { getString(R.string.light), getString(R.string.socket), getString(R.string.dm_relay_other) };
			ListView type_lv = (ListView) findViewById(R.id.type_lv);
			type_lv.setVisibility(View.VISIBLE);
			typeAdapter = new RelayChoicelDeviceTypeAdapter(this, types, deviceInfo.getDeviceType());
			type_lv.setAdapter(typeAdapter);
			type_lv.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row keeps its type code in its content description.
		int deviceType = Integer.parseInt(view.getContentDescription().toString());
		deviceInfo.setDeviceType(deviceType);
		// Moves the check mark to the picked type.
		typeAdapter.setData(deviceType);
	}

	@Override
	protected String getAction() {
		return Constat.deviceRelayEditActivity;
	}

	@Override
	protected int getActivityFlag() {
		return Constat.DEVICERELAYEDITACTIVITY;
	}
}
