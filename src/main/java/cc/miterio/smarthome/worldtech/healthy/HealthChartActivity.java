package cc.miterio.smarthome.worldtech.healthy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.util.DateUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The readings of one member (extra "memberNo") over time: drawn as lines, and listed newest
 * first. Reading times are seconds since 1900, as the gateway keeps them.
 */
public abstract class HealthChartActivity extends Activity {

	private LinearLayout[] layout;
	private int[] layouts = { R.id.background_ll };
	private SkinSettingManager mSettingManager;

	/** The member's readings, oldest first: their times and, for each, the values of the lines. */
	protected abstract void load(int memberNo, List<Long> times, List<int[]> values);

	protected abstract int getTitleRes();

	/** A reading's values as the list shows them. */
	protected abstract String getText(int[] values);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.health_chart);
		((TextView) findViewById(R.id.title_tv)).setText(getTitleRes());
		List<Long> times = new ArrayList<Long>();
		List<int[]> values = new ArrayList<int[]>();
		load(getIntent().getIntExtra("memberNo", -1), times, values);
		((HealthChartView) findViewById(R.id.health_chart_view)).setData(values);
		List<String> rows = new ArrayList<String>();
		for (int i = times.size() - 1; i >= 0; i--) {
			rows.add(DateUtil.millisecondToDateStr1((times.get(i) - 2208988800L) * 1000L) + "    " + getText(values.get(i)));
		}
		ListView listView = (ListView) findViewById(R.id.health_chart_lv);
		listView.setEmptyView(findViewById(R.id.health_chart_empty_tv));
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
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
