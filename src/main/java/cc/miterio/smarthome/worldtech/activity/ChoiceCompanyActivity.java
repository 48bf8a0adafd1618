/*
 * Lists the air-conditioner makers from R.array.air_company_en, sends the picked one to the
 * device-add screen as a broadcast, then closes. The row position also goes out as companyPos,
 * which ChoiceModelActivity uses to index its MODELS table. The order of this array therefore has
 * to match that table.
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
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;

/**
 * 选择厂商，结果以广播（type 2, companyName, companyPos）告诉设备添加页面
 */
public class ChoiceCompanyActivity extends Activity implements AdapterView.OnItemClickListener {
	private String[] companys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.manage_common_list);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.dm_maker);
		findViewById(R.id.right_tv).setVisibility(View.INVISIBLE);
		// Kept as a field so that onItemClick can send the name at the tapped position; the same
		// array fills the list.
		companys = getResources().getStringArray(R.array.air_company_en);
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new ArrayAdapter<String>(this, R.layout.room_floor_item, R.id.name_tv, companys));
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		// Skin setup runs on every resume, not just once in onCreate.
		new SkinSettingManager(this, (LinearLayout) findViewById(R.id.background_ll)).initSkins();
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(Constat.deviceAddActivity);
		// type 2 tells the receiver which extras follow; companyPos is the plain row index, for
		// example 2 for the third maker.
		intent.putExtra("type", 2);
		intent.putExtra("companyName", companys[position]);
		intent.putExtra("companyPos", position);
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
