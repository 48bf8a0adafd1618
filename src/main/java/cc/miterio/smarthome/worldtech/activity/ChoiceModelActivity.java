/*
 * Shows the model list of one air-conditioner maker and broadcasts the picked model name to the
 * device-add screen, then closes. The maker arrives as the companyPos extra, a position in
 * R.array.air_company_en, which selects one array from MODELS. Without the extra, position 0 is
 * used, which shows the models of R.array.air_tcl.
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
 * 选择厂商的型号，结果以广播（type 3, modelName）告诉设备添加页面
 */
public class ChoiceModelActivity extends Activity implements AdapterView.OnItemClickListener {
	/** Model lists in the order of R.array.air_company_en, as DeviceAddActivity.obtainModels reads them. */
	private static final int[] MODELS = { R.array.air_tcl, R.array.air_hitachi, R.array.air_gree, R.array.air_haier,
			R.array.air_kelon, R.array.air_mitsubishi, R.array.air_panasonic, R.array.air_mider, R.array.air_lg,
			R.array.air_samsung, R.array.air_sanyo, R.array.air_chunlan, R.array.air_aux, R.array.air_chigo,
			R.array.air_hisense, R.array.air_toshiba, R.array.air_ahong, R.array.air_sharp, R.array.air_xinke,
			R.array.air_aucma, R.array.air_carrier, R.array.air_daikin, R.array.air_fujitsu };
	/**
	 * The chosen maker's model names; kept so that onItemClick can read the tapped entry.
	 */
	private String[] models;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.manage_common_list);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.dm_model);
		findViewById(R.id.right_tv).setVisibility(View.INVISIBLE);
		// For example, companyPos 2 picks MODELS[2], which is R.array.air_gree.
		int companyPos = getIntent().getIntExtra("companyPos", 0);
		models = getResources().getStringArray(MODELS[companyPos]);
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new ArrayAdapter<String>(this, R.layout.room_floor_item, R.id.name_tv, models));
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		new SkinSettingManager(this, (LinearLayout) findViewById(R.id.background_ll)).initSkins();
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Sent on the deviceAddActivity action, like the other Choice screens, and tagged as type
		// 3.
		Intent intent = new Intent(Constat.deviceAddActivity);
		intent.putExtra("type", 3);
		// Only the model name is sent, not its position in the array.
		intent.putExtra("modelName", models[position]);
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
