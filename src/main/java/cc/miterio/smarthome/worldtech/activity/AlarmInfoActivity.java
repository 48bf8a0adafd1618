/*
 * Switches between two lists that share one layout: the expandable records list and a flat list of
 * one device's alarms. Only their visibility changes, so onChildClick hides the records and shows
 * the details, and onBackPressed reverses that before it lets the activity close. Each tap reads
 * that device's alarms again from AlarmDao, using the device number AlarmInfoAdapter holds for the
 * group. The detail adapter is created on the first tap and refilled with setData on later taps.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ListView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.AlarmDetailAdapter;
import cc.miterio.smarthome.worldtech.adapter.AlarmInfoAdapter;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.bo.Alarm;
import cc.miterio.smarthome.worldtech.bo.AlarmList;
import cc.miterio.smarthome.worldtech.dao.AlarmDao;

import java.util.List;

/**
 * Alarm records, opened from the home tab's "detail": one group per device that alarmed, holding
 * its alarms. Tapping an alarm shows the details of that device's alarms, the tapped one ticked;
 * back returns to the records.
 */
public class AlarmInfoActivity extends Activity implements OnChildClickListener,
		OnClickListener {
	private AlarmDao alarmDao;
	private ExpandableListView alarmInfoList;
	private ListView alarmDetailList;
	private AlarmInfoAdapter alarmInfoAdapter;
	private AlarmDetailAdapter alarmDetailAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.alarm_info);
		alarmDao = new AlarmDao(this);
		findViewById(R.id.alarminfo_back).setOnClickListener(this);
		findViewById(R.id.alarminfo_log).setOnClickListener(this);
		alarmInfoList = (ExpandableListView) findViewById(R.id.alarminfo_elv);
		alarmInfoList.setOnChildClickListener(this);
		alarmDetailList = (ListView) findViewById(R.id.alarmdetail_lv);
		List<AlarmList> alarmLists = alarmDao.selLastTenAlarms();
		// An empty query shows the empty-state view, and the records list still gets an adapter
		// over the empty list.
		findViewById(R.id.alarminfo_empty).setVisibility(
				alarmLists.size() == 0 ? View.VISIBLE : View.GONE);
		alarmInfoAdapter = new AlarmInfoAdapter(this, alarmLists);
		alarmInfoList.setAdapter(alarmInfoAdapter);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		List<Alarm> alarms = alarmDao.selAllAlarmsByDeviceInfoNo(alarmInfoAdapter
				.getDeviceInfoNo(groupPosition));
		// childPosition indexes this freshly read list, so a position past its end is consumed
		// without opening the details.
		if (childPosition >= alarms.size()) {
			return true;
		}
		SparseArray<Alarm> checkedAlarms = new SparseArray<Alarm>();
		Alarm alarm = alarms.get(childPosition);
		// Only the tapped alarm goes into the checked set, keyed by its alarm number.
		checkedAlarms.put(alarm.getAlarmNo(), alarm);
		if (alarmDetailAdapter == null) {
			alarmDetailAdapter = new AlarmDetailAdapter(this, alarms, checkedAlarms);
			alarmDetailList.setAdapter(alarmDetailAdapter);
		} else {
			alarmDetailAdapter.setData(alarms, checkedAlarms);
		}
		// Scrolls the details so the tapped alarm's row is on screen.
		alarmDetailList.setSelection(childPosition);
		alarmInfoList.setVisibility(View.GONE);
		alarmDetailList.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.alarminfo_log) {
			startActivity(new Intent(this, AlarmLogAcitvity.class));
		} else {
			// The back button also goes through onBackPressed, so it first leaves the details and
			// only closes the screen from the records list.
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		if (alarmDetailList.getVisibility() == View.VISIBLE) {
			alarmDetailList.setVisibility(View.GONE);
			alarmInfoList.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
