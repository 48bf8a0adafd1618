/*
 * Lists camera types to choose from when adding a device. Row 0 opens DeviceAddActivity with
 * addDeviceType 6, and row 1 opens AddKaActivity. List dividers scale with screen height, and the
 * skin background is reapplied each time the screen resumes.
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
import cc.miterio.smarthome.worldtech.adapter.CameratypeAdapter;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.util.PhoneTool;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;

public class CameraTypeActivity extends Activity implements
		AdapterView.OnItemClickListener {
	
	private CameratypeAdapter cameratypeAdapter;
	
	private ListView more_lv;
	
	private TextView main_engine;

	private TextView title_tv;

	private LinearLayout[] layout;

	private int[] layouts = { R.id.background_ll, };

	private SkinSettingManager mSettingManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.installset_layout);
		main_engine = (TextView) findViewById(R.id.main_engine);
		/** 更多 **/
		more_lv = (ListView) findViewById(R.id.more_lv);
		
		// The activity is added to both AppManager and BoYunApplication; onDestroy removes it from
		// AppManager only.
		BoYunApplication.getInstance().addActivity(this);
		cameratypeAdapter = new CameratypeAdapter(this);
		main_engine.setText(this.getResources().getString(
				R.string.choose_cameratype));
		int screenHeight = PhoneTool.obtainResolution(this)[1];
		// Scales an 18 px divider from a 1136 px-high screen. For a 1920 px screen, 1920 * 18 /
		// 1136 = 30 in integer division.
		int intervalHeight = screenHeight * 18 / 1136;
		more_lv.setDividerHeight(intervalHeight);
		more_lv.setAdapter(cameratypeAdapter);
		more_lv.setOnItemClickListener(this);

		// 右按钮隐藏，占位
		findViewById(R.id.right_tv).setVisibility(View.INVISIBLE);

		// 标题
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.createDevice);

	}
	@Override
	protected void onResume() {
		// Reapplied on every resume, so the skin stays current after returning from another
		// screen.
		layout = new LinearLayout[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			layout[i] = (LinearLayout) findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(this, layout[i]);
			mSettingManager.initSkins();
		}
		super.onResume();
	}
	
	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only positions 0 and 1 start a screen; any other row does nothing. This screen stays
		// open under the new one.
		switch (position) {
		case 0:{
			Intent intent = new Intent(this,DeviceAddActivity.class);
			intent.putExtra("addDeviceType", 6);
			startActivity(intent);
		} break;
		case 1:{
			Intent addkaintent = new Intent(this,AddKaActivity.class);
			startActivity(addkaintent);
		}break;
		default:
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
