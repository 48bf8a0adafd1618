/*
 * Offers the three intercom device kinds and broadcasts the code of the picked one to the
 * device-add screen, then closes. The code the caller already holds, passed as deviceType, puts a
 * tick on its row. Rows map to codes through TYPES by position, so the names array and TYPES must
 * stay in the same order.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;

/**
 * 选择对讲设备类型（室内机、门口机、sip帐号），结果以广播（type 9999, devicetype）告诉设备添加页面
 */
public class ChoiceEMActivity extends Activity implements AdapterView.OnItemClickListener {
	/** Row order: indoor unit, door unit, SIP account. */
	private static final int[] TYPES = { 998, 999, 1000 };
	private int deviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.manage_common_list);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.dm_device_type);
		findViewById(R.id.right_tv).setVisibility(View.INVISIBLE);
		// Defaults to 0 when the extra is absent; 0 is not in TYPES, so no row is ticked.
		deviceType = getIntent().getIntExtra("deviceType", 0);
		// Row labels, in the same order as TYPES.
		String[] names = { getString(R.string.homeCamera), getString(R.string.doorCamera), getString(R.string.dm_sip_account) };
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new ArrayAdapter<String>(this, R.layout.room_floor_item, R.id.name_tv, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Row views are recycled, so the tick's visibility is set on every row, both shown
				// and hidden, not only on the matching row.
				View view = super.getView(position, convertView, parent);
				view.findViewById(R.id.choice_iv).setVisibility(TYPES[position] == deviceType ? View.VISIBLE : View.INVISIBLE);
				return view;
			}
		});
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		new SkinSettingManager(this, (LinearLayout) findViewById(R.id.background_ll)).initSkins();
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(Constat.deviceAddActivity);
		intent.putExtra("type", 9999);
		// The position maps back to its code; for example, the second row sends 999.
		intent.putExtra("devicetype", TYPES[position]);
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
