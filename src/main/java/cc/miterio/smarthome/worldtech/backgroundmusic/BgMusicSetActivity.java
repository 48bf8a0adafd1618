/*
 * Reuses the device edit screen from DeviceEditActivity and adds a model choice. The choice button
 * opens BgMusicTypeActivity with the current device type, and a type sent back replaces the one in
 * deviceInfo. getAction and getActivityFlag supply this screen's broadcast action and screen flag
 * to the base class.
 */
package cc.miterio.smarthome.worldtech.backgroundmusic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.DeviceEditActivity;
import cc.miterio.smarthome.worldtech.constat.Constat;

/**
 * 背景音乐编辑：名称、房间，以及在BgMusicTypeActivity中选择的型号（设备类型272起）
 */
public class BgMusicSetActivity extends DeviceEditActivity {
	/**
	 * Request code that onActivityResult checks, so results of other requests are ignored.
	 */
	private static final int REQUEST_TYPE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showChoice(R.string.dm_music_model);
	}

	/**
	 * 选择背景音乐型号
	 */
	@Override
	public void choice(View v) {
		Intent intent = new Intent(context, BgMusicTypeActivity.class);
		intent.putExtra("type", deviceInfo.getDeviceType());
		startActivityForResult(intent, REQUEST_TYPE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// BgMusicTypeActivity answers with result code 1, not RESULT_OK; -1 means no model.
		if (requestCode == REQUEST_TYPE && resultCode == 1 && data != null) {
			int deviceType = data.getIntExtra("deviceType", -1);
			// -1 is the default when the extra is missing, and the current type is kept in that
			// case.
			if (deviceType != -1) {
				deviceInfo.setDeviceType(deviceType);
			}
		}
	}

	@Override
	protected String getAction() {
		return Constat.backgroudMusicEditActivity;
	}

	@Override
	protected int getActivityFlag() {
		return Constat.BGMUSICEDITACTIVITY;
	}
}
