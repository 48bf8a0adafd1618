/*
 * Binds a list of Alarm records to checkable rows that show a formatted time and two status texts,
 * with the check state read from a SparseArray keyed by alarm number. The list drives count and
 * order, while the SparseArray only marks selection. setData can swap both together or the
 * selection alone, and either one triggers a redraw. Rows are recycled through a ViewHolder kept
 * in the view's tag.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.Alarm;
import cc.miterio.smarthome.worldtech.util.DateUtil;
import cc.miterio.smarthome.worldtech.util.PhoneTool;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.util.List;

public class AlarmDetailAdapter extends BaseAdapter {
	private List<Alarm> alarms;
	private SparseArray<Alarm> alarm_SA;
	private LayoutInflater inflater;
	private Context context;
	private int itemH;

	public AlarmDetailAdapter(Context context, List<Alarm> alarms,
			SparseArray<Alarm> alarm_SA) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.alarms = alarms;
		this.alarm_SA = alarm_SA;
		// Row height scales the screen height, index 1, against 1136, so 1920 gives 1920*100/1136
		// = 169.
		itemH = PhoneTool.obtainResolution(context)[1] * 100 / 1136;
	}

	public void setData(List<Alarm> alarms, SparseArray<Alarm> alarm_SA) {
		this.alarms = alarms;
		this.alarm_SA = alarm_SA;
		notifyDataSetChanged();
	}

	/**
	 * Replaces only the selection map and keeps the current list, so checkboxes can be refreshed
	 * without reloading alarms.
	 */
	public void setData(SparseArray<Alarm> alarm_SA) {
		this.alarm_SA = alarm_SA;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.alarm_detail_item, null);
			// Layout params are set only when a row is first inflated, and recycled rows keep
			// them.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, itemH);
			convertView.setLayoutParams(param);
			holder.check_cb = (CheckBox) convertView
					.findViewById(R.id.check_cb);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.alarm1_tv = (TextView) convertView
					.findViewById(R.id.alarm1_tv);
			holder.alarm2_tv = (TextView) convertView
					.findViewById(R.id.alarm2_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Alarm alarm = alarms.get(position);
		// The checkbox carries its Alarm as tag and is checked only when alarm_SA holds an entry
		// under that alarm's number; setting both on every bind resets recycled rows.
		holder.check_cb.setTag(alarm);
		holder.check_cb.setChecked(alarm_SA.get(alarm.getAlarmNo()) != null);
		// getTime() is reduced by 2208988800, then multiplied by 1000L in
		// long arithmetic, so a time of 2208988860 yields 60000.
		holder.time_tv.setText(DateUtil
				.millisecondToDateStr((alarm.getTime() - 2208988800L) * 1000L));
		// Index 0 of the result goes to alarm1_tv and index 1 to alarm2_tv.
		String[] zoneStatusArr = parseZoneStatus(alarm.getZoneStaues());
		holder.alarm1_tv.setText(zoneStatusArr[0] + "");
		holder.alarm2_tv.setText(zoneStatusArr[1] + "");
		// The row exposes its alarm number as text through its content description.
		convertView.setContentDescription(alarm.getAlarmNo() + "");
		return convertView;
	}

	private String[] parseZoneStatus(int zoneStatus) {
		String[] zoneStatusArr = new String[2];
		// Characters are read by index from the start of the binary string, which must be at least
		// four characters long or charAt(3) throws StringIndexOutOfBoundsException.
		String zoneStatusStr = StringUtil.intToBinaryString(zoneStatus);
		char alarm1 = zoneStatusStr.charAt(0);
		char alarm2 = zoneStatusStr.charAt(1);
		zoneStatusArr[0] = "未翻译";
		char power= zoneStatusStr.charAt(3);
		Resources res=context.getResources();
		// Only the character at index 3 chooses the power text: '0' selects the normal string and
		// any other character the low string.
		if (power == '0') {
			zoneStatusArr[1] = res.getString(R.string.power_normal);
		} else {
			zoneStatusArr[1] = res.getString(R.string.power_low);
		}
		return zoneStatusArr;
	}

	private class ViewHolder {
		private CheckBox check_cb;
		private TextView time_tv;
		private TextView alarm1_tv;
		private TextView alarm2_tv;
	}
}
