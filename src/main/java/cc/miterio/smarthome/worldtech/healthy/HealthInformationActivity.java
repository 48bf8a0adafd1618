/*
 * Shows a fixed list of tips from string-array resources in the shared health_list layout. The
 * TYPE extra picks both the title and the array. Registers with AppManager in onCreate and removes
 * itself in onDestroy, and it reapplies the skin to the background on each onResume.
 */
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
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;

/**
 * Health information (extra "TYPE"): "1" tips for daily life, "0" tips for the diet.
 */
public class HealthInformationActivity extends Activity {

	private LinearLayout[] layout;
	private int[] layouts = { R.id.background_ll };
	private SkinSettingManager mSettingManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.health_list);
		// Any TYPE other than "1", including a missing extra, gives the diet screen; equals on the
		// literal also handles null.
		boolean life = "1".equals(getIntent().getStringExtra("TYPE"));
		((TextView) findViewById(R.id.title_tv)).setText(life ? R.string.health_life : R.string.health_diet);
		// This screen gives the layout's right-hand text no use.
		findViewById(R.id.right_tv).setVisibility(View.INVISIBLE);
		String[] tips = getResources().getStringArray(life ? R.array.health_life_tips : R.array.health_diet_tips);
		((ListView) findViewById(R.id.health_lv)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, tips));
		((ListView) findViewById(R.id.health_lv)).setEmptyView(findViewById(R.id.health_empty_tv));
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on each resume, so a skin chosen while this screen was in the background shows
		// on return.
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
