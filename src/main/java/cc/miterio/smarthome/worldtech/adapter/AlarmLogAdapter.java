/*
 * Shows one row per AlarmList entry with an animated indicator, a formatted time, a device label
 * and a security icon chosen by device type. Rows are recycled through a holder stored in the view
 * tag, and setData swaps the list and triggers a redraw. The label is the entry's device name, or
 * a generic sensor name by type when the name is missing.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.AlarmLogAcitvity;
import cc.miterio.smarthome.worldtech.bo.AlarmList;
import cc.miterio.smarthome.worldtech.core.SceneAnimation;
import cc.miterio.smarthome.worldtech.util.DateUtil;
import cc.miterio.smarthome.worldtech.util.DeviceTool;
import cc.miterio.smarthome.worldtech.util.PhoneTool;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.util.List;

public class AlarmLogAdapter extends BaseAdapter {
	private List<AlarmList> alarms;
	private AlarmLogAcitvity.ClickListener clickListener;
	private LayoutInflater inflater;
	private Resources res;
	private int itemW, itemH;
	private Context context;
	/**
	 * Refers only to the animation made by the latest getView call, since each call replaces it.
	 */
	private SceneAnimation socketOne;
	private int index=-1;

	public AlarmLogAdapter(Activity activity, List<AlarmList> alarms,
			AlarmLogAcitvity.ClickListener clickListener) {
		this.context = activity;
		this.alarms = alarms;
		this.clickListener = clickListener;
		this.res = activity.getResources();
		this.inflater = LayoutInflater.from(activity);
		int[] r = PhoneTool.obtainResolution(activity);
		// Uses the same reference scaling as the other adapters, so a 1080 by 1920 screen gives
		// rows of 1031 by 260.
		this.itemW = r[0] * 611 / 640;
		this.itemH = r[1] * 154 / 1136;
	}

	public void setData(List<AlarmList> alarms) {
		this.alarms = alarms;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return alarms.size();
	}

	@Override
	public Object getItem(int position) {
		return alarms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlarmHolder alarmHolder;
		if (convertView == null) {
			alarmHolder = new AlarmHolder();
			convertView = inflater.inflate(R.layout.alarmlog_item, null);
			alarmHolder.alarmlog_tv = (TextView) convertView.findViewById(R.id.alarmlog_tv);
			alarmHolder.alarmlog_time_tv = (TextView) convertView.findViewById(R.id.alarmlog_time);
			alarmHolder.alarmAnim = (ImageView) convertView.findViewById(R.id.alarmAnim);
			alarmHolder.alarmlog_iv = (ImageView) convertView.findViewById(R.id.alarmlog_iv);
			convertView.setTag(alarmHolder);
			// Layout params are applied only on first inflation, and recycled rows keep them.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemW, itemH);
			convertView.setLayoutParams(lp);
		} else {
			alarmHolder = (AlarmHolder) convertView.getTag();
		}
		AlarmList alarm = alarms.get(position);
		// A new SceneAnimation is made and started on the row's image on every bind, recycled rows
		// included.
		socketOne = new SceneAnimation(alarmHolder.alarmAnim, context);
		socketOne.startAinm();
		// The time is shifted by 2208988800 and scaled to milliseconds, so 2208988920 becomes
		// 120000.
		alarmHolder.alarmlog_time_tv.setText(DateUtil
				.millisecondToDateStr((alarm.getTime() - 2208988800L) * 1000L));
		String alarmname = getAlarmContent(alarm);
		alarmHolder.alarmlog_tv.setText(alarmname);
		alarmHolder.alarmlog_iv.setImageResource(DeviceTool.getSecurityIcon(alarm.getDeviceType()));
		// The row exposes the entry's device info number as text through its content description.
		convertView.setContentDescription(alarm.getDeviceInfoNo() + "");
		return convertView;
	}
	private String getAlarmContent(AlarmList alarmlist) {
		String alarmtypestring = "";
		String deviceName=alarmlist.getDeviceName();
		int deviceType=alarmlist.getDeviceType();
		byte[] status = StringUtil.int2bytes(alarmlist.getZoneStaues());
		int num = -1;
		if (StringUtil.byte2int(status[1]) == 1) {
			num = 1;
		} else if (StringUtil.byte2int(status[0]) == 1) {
			num = 2;
		} else if (StringUtil.byte2int(status[3]) == 1) {
			num = 3;
		}
		switch (num) {
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		}
		// The fallback applies to null or empty names: types 40, 41, 60, 18 and 42 map to generic
		// sensor names, and any other type yields the empty string.
		if(deviceName==null||"".equals(deviceName)){
			if(deviceType==40){
				alarmtypestring=res.getString(R.string.sensor_door);
			}else if(deviceType==41){
				alarmtypestring=res.getString(R.string.sensor_ir);
			}else if(deviceType==60){
				alarmtypestring=res.getString(R.string.sensor_button);
			}else if(deviceType==18){
				alarmtypestring=res.getString(R.string.sensor_smoke);
			}else if(deviceType==42){
				alarmtypestring=res.getString(R.string.combustible_gases);
			}
		}else{
			// A non-empty stored name is shown as is, whatever the device type.
			alarmtypestring=deviceName;
		}
		return alarmtypestring;
	}

	// AlarmHolder类
	private class AlarmHolder {
		private TextView alarmlog_time_tv, alarmlog_tv;
		private ImageView alarmlog_iv, alarmAnim;
	}

}
