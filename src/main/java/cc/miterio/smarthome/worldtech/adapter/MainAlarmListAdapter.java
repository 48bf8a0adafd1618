/*
 * Fills a list of alarm rows from AlarmList records. getView inflates or reuses a row, caches its
 * child views in an AlarmHolder, and binds the time, a device icon and a message built by
 * getAlarmContent. getAlarmContent first picks a display name: the device's own name, or a default
 * string for its type. It then chooses a format string from the device type and the zone status
 * value and fills it with that name. setData swaps the list and triggers a redraw; getCount and
 * getItem read the list directly, so it must not be null.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.AlarmList;
import cc.miterio.smarthome.worldtech.core.MainSceneAnimation;
import cc.miterio.smarthome.worldtech.util.DateUtil;
import cc.miterio.smarthome.worldtech.util.DeviceTool;
import cc.miterio.smarthome.worldtech.util.PhoneTool;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.util.List;

/**
 * 报警列表适配器 
 *  
 */
public class MainAlarmListAdapter extends BaseAdapter {
	private Context context;
	private List<AlarmList> alarms;
	private MainSceneAnimation socketOne;
	private LayoutInflater inflater;
	/**
	 * Row height in pixels, computed once in the constructor from the screen height and reused for
	 * every inflated row.
	 */
	private int itemH;
	private String Tag = "MainAlarmListAdapter";

	/**
	 * Rows take the list's width; their height scales from a 1136-pixel-tall reference layout, so
	 * a 1920 screen gives 1920*85/1136 = 143. Multiplying before dividing keeps the integer result
	 * precise.
	 */
	public MainAlarmListAdapter(Activity context, List<AlarmList> alarms) {
		this.context = context;
		this.alarms = alarms;
		inflater = LayoutInflater.from(context);
		int[] r = PhoneTool.obtainResolution(context);
		itemH = r[1] * 85 / 1136;

	}

	/**
	 * 外部调用刷新数据
	 * 
	 * @param alarms
	 *            报警数据
	 */
	public void setData(List<AlarmList> alarms) {
		// The new list replaces the old one by reference; notifyDataSetChanged makes the list view
		// call getCount and getView again with it.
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
		// The position doubles as the id, so ids follow list order rather than the identity of an
		// alarm.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlarmHolder alarmHolder;
		// A null convertView means no recycled row exists: inflate one, cache its child views in
		// the holder tag and set its size. A recycled row already has both.
		if (convertView == null) {
			alarmHolder = new AlarmHolder();
			convertView = inflater.inflate(R.layout.mainvpalarm_item, null);
			alarmHolder.alarmmainName = (TextView) convertView.findViewById(R.id.alarmmainName);
			alarmHolder.alarmmainTime = (TextView) convertView.findViewById(R.id.alarmmainTime);
			alarmHolder.alarmmainImageView = (ImageView) convertView.findViewById(R.id.alarmmainImageView);
			alarmHolder.alarmanimvpanim = (ImageView) convertView.findViewById(R.id.alarmanimvpanim);
			convertView.setTag(alarmHolder);
			// Inflating with a null parent drops the layout root's own size attributes, so the
			// full width and the computed itemH height are set here as AbsListView params.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemH);
			convertView.setLayoutParams(lp);
		} else {
			alarmHolder = (AlarmHolder) convertView.getTag();
		}
		AlarmList alarm = alarms.get(position);
		String text = getAlarmContent(alarm);
		if (alarm.getName() != null) {
			alarm.getName();
		}
		// The alarm image is reset to the same drawable on every bind, so a recycled row never
		// keeps an image it showed for another alarm.
		alarmHolder.alarmanimvpanim.setImageResource(R.drawable.mainalarmanim0004);
		// The raw time has 2208988800 subtracted and is then multiplied by 1000, since
		// millisecondToDateStr takes milliseconds; a raw value of 2208988860 becomes 60000.
		alarmHolder.alarmmainTime.setText(DateUtil.millisecondToDateStr((alarm.getTime() - 2208988800l) * 1000));
		alarmHolder.alarmmainName.setText(text);
		alarmHolder.alarmmainImageView.setImageResource(DeviceTool.getoffDevicePicId(alarm.getDeviceType()));
		// The row's content description carries the alarm's device info number as text, so code
		// holding the row view can tell which device it shows.
		convertView.setContentDescription(alarm.getDeviceInfoNo() + "");
		return convertView;
	}

	/**
	 * Builds the message in two steps: a display name, then a format string chosen by device type
	 * and zone status, filled with that name. Lock alarms (type 103) use status codes 25 to 30
	 * directly, while other types test single bytes of the status. An unmatched lock status yields
	 * an empty string, but an unmatched status for any other type yields "--".
	 */
	private String getAlarmContent(AlarmList alarm) {
		Log.e(Tag, alarm.getZoneStaues() + "");
		Log.e(Tag, alarm.getDeviceType() + "");
		String alarmtypestring = "";
		String deviceName = alarm.getDeviceName();
		if (deviceName == null || "".equals(deviceName)) {
			deviceName = "";
		}
		String deviceTypeName = "";
		int deviceType = alarm.getDeviceType();
		// The device's own name wins; only when it is empty is a default chosen by type. Types
		// other than 40, 41, 60, 18, 42 and 103 get an empty name.
		if (deviceName == null || "".equals(deviceName)) {
			if (deviceType == 40) {
				deviceTypeName = context.getResources().getString(R.string.sensor_door);
			} else if (deviceType == 41) {
				deviceTypeName = context.getResources().getString(R.string.sensor_ir);
			} else if (deviceType == 60) {
				deviceTypeName = context.getResources().getString(R.string.sensor_button);
			} else if (deviceType == 18) {
				deviceTypeName = context.getResources().getString(R.string.sensor_smoke);
			} else if (deviceType == 42) {
				deviceTypeName = context.getResources().getString(R.string.sensor_gas);
			} else if(deviceType == 103){
				deviceTypeName = context.getResources().getString(R.string.lock_default_name);
			}
		} else {
			deviceTypeName = deviceName;
		}
		//门锁单独处理
		if (deviceType == 103) {
			int status = alarm.getZoneStaues();
			if(status == 25){
				String lock_not_open = context.getResources().getString(R.string.m_lock_open_alarm);
				alarmtypestring = String.format(lock_not_open, deviceTypeName);
			}
			if(status == 26){
				String lock_removed = context.getResources().getString(R.string.m_lock_removed_alarm);
				alarmtypestring = String.format(lock_removed, deviceTypeName);
			}
			if(status == 27){
				String lock_pwd_always_error = context.getResources().getString(R.string.m_lock_pwd_always_error);
				alarmtypestring = String.format(lock_pwd_always_error, deviceTypeName);
			}
			if(status == 28){
				String lock_not_open = context.getResources().getString(R.string.m_lock_pwd_always_error);
				alarmtypestring = String.format(lock_not_open, deviceTypeName);
			}
			if(status == 29){
				String open_lock = context.getResources().getString(R.string.m_lock_open_alarm);
				alarmtypestring = String.format(open_lock, deviceTypeName);
			}
			if(status == 30){
				String unti_lock = context.getResources().getString(R.string.m_lock_unti_open_alarm);
				alarmtypestring = String.format(unti_lock, deviceTypeName);
			}
		}else {
			// The status int is split into a byte array and three bytes are tested in a fixed
			// priority: index 1 gives the tamper message, then index 0 the type-specific alarm,
			// then index 3 the battery message. If index 1 and index 0 both equal 1, the tamper
			// message wins; index 2 is never read.
			byte[] status = StringUtil.int2bytes(alarm.getZoneStaues());
			int statusAcket = -1;
			if (StringUtil.byte2int(status[1]) == 1) {
				statusAcket = 1;
			} else if (StringUtil.byte2int(status[0]) == 1) {
				statusAcket = 2;
			} else if (StringUtil.byte2int(status[3]) == 1) {
				statusAcket = 3;
			}
			switch (statusAcket) {
			case 1:
				String strdismantle_alarm = context.getResources().getString(R.string.m_prevent_dismantle_alarm);
				alarmtypestring = String.format(strdismantle_alarm, deviceTypeName);
				break;
			case 2:
				// The alarm text here depends on the device type; any type other than 18, 40, 41,
				// 42 and 60 falls back to the generic family alarm string.
				if (deviceType == 18) {
					// 火警
					String strfire_alarm = context.getResources().getString(R.string.m_fire_alarm);
					alarmtypestring = String.format(strfire_alarm, deviceTypeName);
				} else if (deviceType == 40) {
					// 门磁异常接入
					String strdoorsorwindows_alarm = context.getResources().getString(R.string.m_doorsorwindows_open_alarm);
					alarmtypestring = String.format(strdoorsorwindows_alarm, deviceTypeName);
				} else if (deviceType == 41) {
					// 红外异常接入
					String strir_alarm = context.getResources().getString(R.string.m_ir_alarm);
					alarmtypestring = String.format(strir_alarm, deviceTypeName);
				} else if (deviceType == 42) {
					// 可燃气异常接入
					String strgas_alarm = context.getResources().getString(R.string.m_gas_leakage_alarm);
					alarmtypestring = String.format(strgas_alarm, deviceTypeName);
				} else if (deviceType == 60) {
					// 紧急按钮异常接入
					String stremergency_button_trigger_alarm = context.getResources().getString(R.string.m_emergency_button_trigger_alarm);
					alarmtypestring = String.format(stremergency_button_trigger_alarm, deviceTypeName);
				}else {
					String strfamily_alarm = context.getResources().getString(R.string.m_family_alarm);
					alarmtypestring = String.format(strfamily_alarm, deviceTypeName);
				}
				break;
			case 3:
				String strbattery_alarm = context.getResources().getString(R.string.m_battery_alarm);
				alarmtypestring = String.format(strbattery_alarm, deviceTypeName);
				break;
			default:
				alarmtypestring = "--";
				break;
			}
		}
		return alarmtypestring;
	}

	/**
	 * Holds a row's child views so that binding a recycled row skips the findViewById lookups.
	 */
	private class AlarmHolder {
		private TextView alarmmainName, alarmmainTime;
		private ImageView alarmmainImageView;
		private ImageView alarmanimvpanim;
	}
}
