package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.AlarmLogAdapter;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.dao.AlarmDao;

/**
 * The alarm log: the devices that alarmed last, newest first, each with the time of its latest
 * alarm and a blinking alarm light.
 */
public class AlarmLogAcitvity extends Activity implements OnClickListener {

	/** Handed to AlarmLogAdapter with the log. */
	public static interface ClickListener {
	}

	private ClickListener clickListener = new ClickListener() {
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.alarm_log);
		findViewById(R.id.alarmlog_back).setOnClickListener(this);
		ListView alarmLogList = (ListView) findViewById(R.id.alarmlog_lv);
		alarmLogList.setAdapter(new AlarmLogAdapter(this, new AlarmDao(this).selLastTenAlarms(),
				clickListener));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
