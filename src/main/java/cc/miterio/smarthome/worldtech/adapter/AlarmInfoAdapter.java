/*
 * Drives an expandable list in which each group is an AlarmList entry for one device and its
 * children are that device's alarms. The children are fetched from AlarmDao by device info number
 * each time a child is read or drawn. Group rows show the device icon, names and alarm total, and
 * child rows show a formatted time and a text decoded from the alarm's zone status and device
 * type. The group's getTotal sets the child count, while child binding works on the freshly
 * queried list. Positions serve as both group and child ids.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.Alarm;
import cc.miterio.smarthome.worldtech.bo.AlarmList;
import cc.miterio.smarthome.worldtech.dao.AlarmDao;
import cc.miterio.smarthome.worldtech.util.DateUtil;
import cc.miterio.smarthome.worldtech.util.DeviceTool;
import cc.miterio.smarthome.worldtech.util.PhoneTool;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.util.List;

public class AlarmInfoAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<AlarmList> alarmLists;
	/**
	 * Holds the list last queried in getChildView; it is shared across calls and overwritten on
	 * each one.
	 */
	private List<Alarm> alarms;
	private int itemW;
	private int itemH;
	private int itemChildH;
	/**
	 * Created in the constructor and queried on every getChild and getChildView call.
	 */
	private AlarmDao alarmDao;

	public AlarmInfoAdapter(Activity context, List<AlarmList> alarmLists) {
		this.context = context;
		this.alarmLists = alarmLists;
		int[] r = PhoneTool.obtainResolution(context);
		// Sizes scale the screen against a 640 by 1136 reference, so a 1080-wide, 1920-high screen
		// gives itemW = 1031, itemH = 260 and itemChildH = 169 after integer division.
		this.itemW = r[0] * 611 / 640;
		this.itemH = r[1] * 154 / 1136;
		this.itemChildH = r[1] * 100 / 1136;
		this.alarmDao = new AlarmDao(context);
	}

	public void setData(List<AlarmList> alarmLists) {
		this.alarmLists = alarmLists;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Runs a fresh query for the group's device and indexes into the result, so childPosition
		// must be below the number of alarms returned.
		return alarmDao.selAllAlarmsByDeviceInfoNo(alarmLists.get(groupPosition).getDeviceInfoNo()).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		AlarmChildHolder childHolder;
		if (convertView == null) {
			childHolder = new AlarmChildHolder();
			view = LayoutInflater.from(context).inflate(R.layout.alarm_child_item, null);
			childHolder.alarmChlidName = (TextView) view.findViewById(R.id.alarmChlidName);
			childHolder.alarmTime = (TextView) view.findViewById(R.id.alarm_time);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemW, itemChildH);
			view.setLayoutParams(lp);
			view.setTag(childHolder);
		} else {
			view = convertView;
			childHolder = (AlarmChildHolder) view.getTag();
		}

		// If the query throws, the stack trace is printed and alarms keeps the list from the
		// previous call.
		try {
			alarms = alarmDao.selAllAlarmsByDeviceInfoNo(alarmLists.get(groupPosition).getDeviceInfoNo());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getChildrenCount reports the group's getTotal, which may differ from the queried list's
		// size; rows at or past that size are returned without new text and keep whatever a
		// recycled view held.
		if (childPosition < alarms.size()) {
			// The stored time is shifted by 2208988800 and scaled by 1000 before formatting, so
			// 2208992400 becomes 3600000.
			String time = DateUtil.millisecondToDateStr1((alarms.get(childPosition).getTime() - 2208988800L) * 1000L);
			childHolder.alarmTime.setText(time);
			String childname = getAlarmContent(alarms.get(childPosition));
			childHolder.alarmChlidName.setText(childname);
			// The content description joins the device name and the alarm text with "|".
			view.setContentDescription(alarmLists.get(groupPosition)
					.getDeviceName()
					+ "|"
					+ childHolder.alarmChlidName.getText().toString());
		}
		return view;
	}

	/**
	 * Picks a display string first by device type, then by zone status.
	 */
	private String getAlarmContent(Alarm alarm) {
		String alarmtypestring = "";
		int deviceType = alarm.getDeviceType();
		if (deviceType == 103) {// 门锁
			int status = alarm.getZoneStaues();

			// For type 103 the whole status value is matched against six codes from 0x19 to 0x1e,
			// and any other value leaves the empty string.
			if (status == 0x19) {
				alarmtypestring = context.getString(R.string.lock_alarm_door_not_close);
			}
			if (status == 0x1a) {
				alarmtypestring = context.getString(R.string.lock_alarm_lock_remove);
			}
			if (status == 0x1b) {
				alarmtypestring = context.getString(R.string.lock_alarm_pwd_error);
			}
			if (status == 0x1c) {
				alarmtypestring = context.getString(R.string.lock_unlocked);
			}
			if (status == 0x1d) {
				alarmtypestring = context.getString(R.string.lock_door_open);
			}
			if (status == 0x1e) {
				alarmtypestring = context.getString(R.string.lock_locked_remove);
			}

		} else {
			// Status bytes are tested in the fixed order index 1, then 0, then 3, and the first
			// one equal to 1 wins; index 2 is never checked, and when none matches the result is
			// "--".
			byte[] status = StringUtil.int2bytes(alarm.getZoneStaues());
			int alarmtype = -1;
			if (StringUtil.byte2int(status[1]) == 1) {
				alarmtype = 1;
			} else if (StringUtil.byte2int(status[0]) == 1) {
				alarmtype = 2;
			} else if (StringUtil.byte2int(status[3]) == 1) {
				alarmtype = 3;
			}

			switch (alarmtype) {
			case 1:
				alarmtypestring = context.getResources().getString(R.string.aim_prevent_dismantle_alarm);
				break;
			// The type-specific text applies only when byte index 0 is 1 and byte index 1 is not,
			// and unlisted device types fall back to the general alarm string.
			case 2:
				if (deviceType == 18) {// 烟感
					alarmtypestring = context.getResources().getString(R.string.aim_fire_alarm);
				} else if (deviceType == 40) {// 门磁
					alarmtypestring = context.getResources().getString(R.string.aim_doorsorwindows_open_alarm);
				} else if (deviceType == 41) {// 红外
					alarmtypestring = context.getResources().getString(R.string.aim_ir_alarm);
				} else if (deviceType == 42) {// 燃气
					alarmtypestring = context.getResources().getString(R.string.aim_gas_leakage_alarm);
				} else if (deviceType == 60) {// 紧急按钮
					alarmtypestring = context.getResources().getString(R.string.aim_emergency_button_trigger_alarm);
				} else {
					alarmtypestring = context.getResources().getString(R.string.aim_family_alarm);
				}
				break;
			case 3:
				alarmtypestring = context.getResources().getString(R.string.aim_battery_alarm);
				break;
			default:
				alarmtypestring = "--";
				break;
			}

		}

		return alarmtypestring;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes from the group's stored total, not from a query.
		return alarmLists.get(groupPosition).getTotal();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return alarmLists.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return alarmLists.size();
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = null;
		AlarmHolder alarmHolder;
		if (convertView == null) {
			alarmHolder = new AlarmHolder();
			view = LayoutInflater.from(context).inflate(R.layout.alarm_group_item, null);
			alarmHolder.Alarmdeviceicon = (ImageView) view.findViewById(R.id.Alarmdeviceicon);
			alarmHolder.alarmGroupName = (TextView) view.findViewById(R.id.alarmGroupName);
			alarmHolder.alarmGroupRoomName = (TextView) view
					.findViewById(R.id.alarmGroupRoomName);
			alarmHolder.alarmCount = (TextView) view.findViewById(R.id.alarmCount);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemW, itemH);
			view.setLayoutParams(lp);
			view.setTag(alarmHolder);
		} else {
			view = convertView;
			alarmHolder = (AlarmHolder) view.getTag();
		}
		// Every field is rebound on each call, so recycled group rows show the current entry.
		alarmHolder.Alarmdeviceicon.setImageResource(DeviceTool.getSecurityIcon(alarmLists.get(groupPosition).getDeviceType()));
		alarmHolder.alarmGroupName.setText(alarmLists.get(groupPosition).getDeviceName());
		alarmHolder.alarmGroupRoomName.setText(alarmLists.get(groupPosition).getName());
		alarmHolder.alarmCount.setText(String.valueOf(alarmLists.get(groupPosition).getTotal()));
		// The group row's content description holds its position as text.
		view.setContentDescription(groupPosition + "");
		return view;
	}

	@Override
	public boolean hasStableIds() {
		// Ids here are positions, and this reports them as stable.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// AlarmHolder类
	private class AlarmHolder {
		private ImageView Alarmdeviceicon;
		private TextView alarmGroupName, alarmGroupRoomName, alarmCount;
	}

	// AlarmChildHolder 内部类
	private class AlarmChildHolder {
		private TextView alarmChlidName, alarmTime;
	}

	// 返回子项对应的alarm编号
	public int getAlarmNo(int groupPosition, int index) {
		// Looks up the child through getChild, so it runs another DAO query and has the same index
		// requirement.
		return ((Alarm) getChild(groupPosition, index)).getAlarmNo();
	}

	// 返回组对应的设备的id
	public int getDeviceInfoNo(int index) {

		// Reads the device number straight from the group entry without querying.
		return alarmLists.get(index).getDeviceInfoNo();
	}
}
