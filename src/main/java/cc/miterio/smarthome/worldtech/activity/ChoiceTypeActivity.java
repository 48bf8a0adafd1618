/*
 * Lists the IR device kinds through ChoiceTypeAdapter, which is given the caller's current
 * deviceType. The tapped kind's type code is broadcast to the device-add screen, and the screen
 * closes. The code comes from the tapped row itself, not from its position, so the adapter alone
 * decides which code each row carries.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.ChoiceTypeAdapter;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;

/**
 * 选择红外设备类型（电视、空调、机顶盒、自定义），结果以广播（type 11, devicetype）告诉设备添加页面
 */
public class ChoiceTypeActivity extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.manage_common_list);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.dm_device_type);
		findViewById(R.id.right_tv).setVisibility(View.INVISIBLE);
		// Defaults to 0 without the extra; it is passed straight to the adapter, and this class
		// does nothing else with it.
		int deviceType = getIntent().getIntExtra("deviceType", 0);
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new ChoiceTypeAdapter(this, deviceType));
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		new SkinSettingManager(this, (LinearLayout) findViewById(R.id.background_ll)).initSkins();
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ChoiceTypeAdapter keeps each row's type code, as text, under tag_room.
		int deviceType = Integer.parseInt((String) view.getTag(R.id.tag_room));
		Intent intent = new Intent(Constat.deviceAddActivity);
		// ChoiceEMActivity uses the same devicetype extra name, with type 9999, so the receiver
		// can tell the two apart only by the type value.
		intent.putExtra("type", 11);
		intent.putExtra("devicetype", deviceType);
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
