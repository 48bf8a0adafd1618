/*
 * Entry screen for adding a camera, offering two paths: configuring a new device through
 * KaCameraconfigActivity, or searching the local network through DeviceAddActivity. The activity
 * is the click listener for the back icon and both entries, and onClick dispatches on the clicked
 * view's id. It registers with AppManager on create and reapplies the skin background in onResume.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.tutk.KaCameraconfigActivity;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;

/**
 * 添加摄像头界面
 */
public class AddKaActivity extends Activity implements View.OnClickListener {

	/** 标题栏 */
	private ImageView title_more, title_back;
	private TextView title_content;
	/** 初始化设备、搜索设备入口 */
	private LinearLayout initialdevice,searchdevice;
	private Context context;	
	private LinearLayout[] layout;
	/**
	 * Ids of the containers that receive the skin background in onResume.
	 */
	private int[] layouts = { R.id.background_ll };
	private SkinSettingManager mSettingManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.cameraguide);
		context = this;
		// Must run after setContentView, since every view it wires is looked up in that layout.
		initLayout();
	}

	private void initLayout() {
		// 初始化标题栏
		title_content = (TextView) findViewById(R.id.title_tv);
		title_content.setText(R.string.New_Camera);
		title_back = (ImageView) findViewById(R.id.back_iv);
		title_back.setOnClickListener(this);
		title_more = (ImageView) findViewById(R.id.right_tv);
		title_more.setVisibility(View.INVISIBLE);
		initialdevice=(LinearLayout)findViewById(R.id.initialdevice);
		initialdevice.setOnClickListener(this);
		searchdevice=(LinearLayout)findViewById(R.id.searchdevice);
		searchdevice.setOnClickListener(this);	
	}
	
	@Override
	protected void onResume() {
		// The skin is applied before super.onResume here, so the background is set before the
		// resume completes.
		layout=new LinearLayout[layouts.length];
 		for (int i = 0; i < layouts.length; i++) {
 			layout[i]=(LinearLayout) findViewById(layouts[i]);
 			 mSettingManager=new SkinSettingManager(this,layout[i]);
 			 mSettingManager.initSkins();
		}
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_iv:
				finish();
				break;
			case R.id.initialdevice:
				Intent cameraIntent = new Intent(this, KaCameraconfigActivity.class);
				startActivity(cameraIntent);
				break;
			case R.id.searchdevice:
				// 搜索局域网网内摄像机
				Intent addIntent = new Intent(this, DeviceAddActivity.class);
				// The value 6 travels under the key addDeviceType, and the receiving activity
				// picks it up there.
				addIntent.putExtra("addDeviceType", 6);
				startActivity(addIntent);				
				break;
			default:
				break;
		}
	}

}
