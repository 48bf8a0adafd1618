/*
 * Shows one text line per stored reading of the member saved in the "SELECTEDMEMBER" preferences,
 * read through WeightDao and BooldPressureDao. The "Type" extra chooses which DAOs are read, and
 * any value other than "0" or "1", including no extra at all, reads both. The rows are built as
 * plain strings, merged and sorted once in onCreate, so the list does not change until the screen
 * is opened again.
 */
package cc.miterio.smarthome.worldtech.healthy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.healthy.bo.BooldPressure;
import cc.miterio.smarthome.worldtech.healthy.bo.Weight;
import cc.miterio.smarthome.worldtech.healthy.dao.BooldPressureDao;
import cc.miterio.smarthome.worldtech.healthy.dao.WeightDao;
import cc.miterio.smarthome.worldtech.util.DateUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The selected member's readings, newest first (extra "Type": "0" weights, "1" blood pressures,
 * "-1" both).
 */
public class HistoryRecordActivity extends Activity {

	private LinearLayout[] layout;
	private int[] layouts = { R.id.background_ll };
	private SkinSettingManager mSettingManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.health_list);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.health_history);
		// The title's right button has no action here; INVISIBLE hides it but keeps its place in
		// the bar.
		findViewById(R.id.right_tv).setVisibility(View.INVISIBLE);
		String type = getIntent().getStringExtra("Type");
		// -1 when no member has been selected yet, and the queries then run with that number.
		int memberNo = getSharedPreferences("SELECTEDMEMBER", Context.MODE_PRIVATE).getInt("MEMBERNO", -1);
		// each row starts with its time as "yyyy-MM-dd HH:mm:ss", so they sort by their text
		List<String> rows = new ArrayList<String>();
		if (!"1".equals(type)) {
			for (Weight w : new WeightDao(this).selWeightsByMemberNo(memberNo)) {
				// Stored weights are tenths of a kilogram, so 655 is shown as 65.5.
				rows.add(time(w.getTime()) + "    " + getString(R.string.health_weight_value, w.getWeight() / 10f));
			}
		}
		if (!"0".equals(type)) {
			for (BooldPressure p : new BooldPressureDao(this).selBooldPressuresByMemberNo(memberNo)) {
				rows.add(time(p.getTime()) + "    " + getString(R.string.health_pressure_value, p.getBooldHigh(), p.getBooldLow())
						+ "  " + getString(R.string.health_pulse_value, p.getPulse()));
			}
		}
		// Reverse text order puts the latest time first; rows with the same second are then
		// ordered by the rest of their text.
		Collections.sort(rows, Collections.reverseOrder());
		ListView listView = (ListView) findViewById(R.id.health_lv);
		listView.setEmptyView(findViewById(R.id.health_empty_tv));
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	/** A reading's time, seconds since 1900. */
	private String time(long time) {
		// Subtracting 2208988800 seconds moves the count to the 1970 epoch that
		// millisecondToDateStr takes in milliseconds; e.g. 2208988860 becomes 60 seconds, i.e.
		// 60000 ms.
		return DateUtil.millisecondToDateStr((time - 2208988800L) * 1000L);
	}

	public void back(View v) {
		finish();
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
