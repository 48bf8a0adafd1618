/*
 * Shows devices in expandable groups: group() sorts a flat list into six lists, and the caller
 * passes those lists with matching group names. getChildType maps each device type to a row kind,
 * and getChildView uses it to show a switch, a dim bar or neither. The switch's and bar's content
 * descriptions carry the device data their handlers need. refresh keeps one sensor row expanded at
 * a time through groupposition and childposition, and all binding reads that shared pair.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.util.DeviceTool;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能控制的设备列表：按分组（灯光、家电、插座、门窗、安防、环境）显示设备。
 * 开关按钮的contentDescription为"设备编号,在线,类型[,状态]"，点击交给IntelligentizeCallback；
 * 调光条的contentDescription为设备编号，拖动交给调光监听。
 * 子项类型：0开关，1调光，2有控制界面的设备，3机械手（带状态），5安防传感器，6环境传感器；
 * 5、6类点击后展开显示状态（refresh）。
 */
public class IntelligentizecontrolAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private String[] groupname;
	private List<List<DeviceItem>> deviceitemlists;
	private OnSeekBarChangeListener seekBarChangeListener;
	/**
	 * May be null, in which case switch taps do nothing.
	 */
	private IntelligentizeCallback callback;
	/** 展开显示状态的子项 */
	private int groupposition = -1;
	/**
	 * Both must match a row for its detail to show; -1 in both means no row is expanded.
	 */
	private int childposition = -1;

	public interface IntelligentizeCallback {
		void Intelligentizeclick(View v);
	}

	public IntelligentizecontrolAdapter(Context context, Dialog progDialog,
			String[] groupname, List<List<DeviceItem>> deviceitemlists,
			OnSeekBarChangeListener seekBarChangeListener,
			IntelligentizeCallback callback) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.groupname = groupname;
		this.deviceitemlists = deviceitemlists;
		this.seekBarChangeListener = seekBarChangeListener;
		this.callback = callback;
	}

	/**
	 * 按selicontrolSensorBytypes的分组方式把设备分成六组
	 */
	public static List<List<DeviceItem>> group(List<DeviceItem> deviceItems) {
		// Always returns six lists, even if some are empty. Their order must match groupname's
		// order. For example, type 37 goes to list 5, and type 70 to list 4.
		List<List<DeviceItem>> lists = new ArrayList<List<DeviceItem>>();
		for (int i = 0; i < 6; i++) {
			lists.add(new ArrayList<DeviceItem>());
		}
		// deviceItems must not be null.
		for (DeviceItem item : deviceItems) {
			switch (item.getDeviceType()) {
			case 0: case 1: case 2: case 3: case 32:
				lists.get(0).add(item);
				break;
			case 5: case 6: case 7: case 31: case 555: case 272: case 273:
				lists.get(1).add(item);
				break;
			case 4: case 100:
				lists.get(2).add(item);
				break;
			case 8: case 34: case 36: case 71: case 103:
				lists.get(3).add(item);
				break;
			case 18: case 40: case 41: case 42: case 46: case 60: case 70:
				lists.get(4).add(item);
				break;
			case 27: case 37: case 38: case 43: case 44: case 45:
				lists.get(5).add(item);
				break;
			// Types not listed above are left out of every group and never shown.
			default:
				break;
			}
		}
		return lists;
	}

	/**
	 * The expansion indexes are not reset, so after a refresh the same group and child position
	 * stay expanded even if another device now sits there.
	 */
	public void refreshlist(String[] groupname, List<List<DeviceItem>> deviceitemlists) {
		this.groupname = groupname;
		this.deviceitemlists = deviceitemlists;
		notifyDataSetChanged();
	}

	/**
	 * 展开或收起传感器的状态
	 */
	public void refresh(int groupPosition, int childPosition) {
		// Tapping the expanded row again collapses it. Tapping another row moves the expansion
		// there, so at most one row is open.
		if (groupposition == groupPosition && childposition == childPosition) {
			groupposition = -1;
			childposition = -1;
		} else {
			groupposition = groupPosition;
			childposition = childPosition;
		}
		notifyDataSetChanged();
	}

	/**
	 * Neither setter redraws; notifyDataSetChanged is needed afterwards.
	 */
	public void setChildposition(int childposition) {
		this.childposition = childposition;
	}

	public void setGroupposition(int groupposition) {
		this.groupposition = groupposition;
	}

	@Override
	public int getGroupCount() {
		return deviceitemlists == null ? 0 : deviceitemlists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every inner list must be non-null, since its size is read directly.
		return deviceitemlists.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return deviceitemlists.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return deviceitemlists.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are just positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getChildTypeCount() {
		// getChildType returns values from 0 to 6, within this count, as row recycling by type
		// requires.
		return 7;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		DeviceItem item = deviceitemlists.get(groupPosition).get(childPosition);
		switch (item.getDeviceType()) {
		// For example, type 3 gets a plain switch (0) and type 2 a switch with a dim bar (1).
		// Appliance types such as 5 fall to the default 2, which has neither control.
		case 1: case 3: case 4: case 100: case 32:
			return 0;
		case 0: case 2:
			return 1;
		case 70:
			return 3;
		case 18: case 40: case 41: case 42: case 46: case 60:
			return 5;
		case 27: case 37: case 38: case 43: case 44: case 45:
			return 6;
		default:
			return 2;
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.intelligentizecontrol_group, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.group_name_tv);
		TextView count = (TextView) convertView.findViewById(R.id.group_count_tv);
		// A missing or too-short groupname array gives an empty title rather than an error.
		name.setText(groupname != null && groupPosition < groupname.length ? groupname[groupPosition] : "");
		count.setText(String.valueOf(getChildrenCount(groupPosition)));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Listeners are attached once, when a row is first created. The handlers learn which
			// device is meant from the content descriptions, which is why those descriptions are
			// rewritten on every bind.
			convertView = inflater.inflate(R.layout.intelligentizecontrol_child, null);
			holder = new ViewHolder();
			holder.device_iv = (ImageView) convertView.findViewById(R.id.device_iv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.room_tv = (TextView) convertView.findViewById(R.id.room_tv);
			holder.switch_iv = (ImageView) convertView.findViewById(R.id.switch_iv);
			holder.dim_sb = (SeekBar) convertView.findViewById(R.id.dim_sb);
			holder.detail_tv = (TextView) convertView.findViewById(R.id.detail_tv);
			holder.switch_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.Intelligentizeclick(v);
					}
				}
			});
			holder.dim_sb.setOnSeekBarChangeListener(seekBarChangeListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DeviceItem item = deviceitemlists.get(groupPosition).get(childPosition);
		int type = item.getDeviceType();
		int childType = getChildType(groupPosition, childPosition);
		// Any nonzero online value counts as online.
		boolean online = item.getOnLine() != 0;
		holder.name_tv.setText(item.getDeviceName());
		holder.room_tv.setText(online ? item.getRoomName()
				: context.getString(R.string.device_offLine_error));
		holder.device_iv.setImageResource(getIcon(item, childType, online));

		// The switch shows on when status is above 0. Device 12, online 1, type 2 gives "12,1,2".
		// Type 70 with status 1 gives "12,1,70,1".
		if (childType == 0 || childType == 1 || childType == 3) {
			holder.switch_iv.setVisibility(View.VISIBLE);
			holder.switch_iv.setImageResource(item.getStatus() > 0 ? R.drawable.switch_on
					: R.drawable.switch_off);
			String desc = item.getDeviceNo() + "," + item.getOnLine() + "," + type;
			if (childType == 3) {
				desc += "," + item.getStatus();
			}
			holder.switch_iv.setContentDescription(desc);
		} else {
			holder.switch_iv.setVisibility(View.GONE);
		}

		if (childType == 1) {
			holder.dim_sb.setVisibility(View.VISIBLE);
			holder.dim_sb.setContentDescription(String.valueOf(item.getDeviceNo()));
			// On a SeekBar, setProgress calls the change listener with fromUser false, so the
			// listener can tell binding apart from dragging.
			holder.dim_sb.setProgress(item.getStatus());
			// Offline dimmers show their level but cannot be dragged.
			holder.dim_sb.setEnabled(online);
		} else {
			holder.dim_sb.setVisibility(View.GONE);
		}

		// Only security and environment sensor rows expand, and only the row at both stored
		// indexes.
		if ((childType == 5 || childType == 6) && groupPosition == groupposition
				&& childPosition == childposition) {
			holder.detail_tv.setVisibility(View.VISIBLE);
			holder.detail_tv.setText(getDetail(item, childType));
		} else {
			holder.detail_tv.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Tries the offline icon or a status icon first. If the result is 0, it falls back to
	 * getDevicePicId, then to getSecurityIcon. Online rows of kinds 2 and 3 go straight to the
	 * fallbacks, and the result can still be 0.
	 */
	private int getIcon(DeviceItem item, int childType, boolean online) {
		int type = item.getDeviceType();
		int icon = 0;
		if (!online) {
			icon = DeviceTool.getoffDevicePicId(type);
		} else if (childType == 0 || childType == 1) {
			icon = DeviceTool.getlightstatus(type, item.getStatus());
		} else if (childType == 5) {
			icon = DeviceTool.getSecurityIconandarmstatus(type, item.getArmStatus(),
					item.getSaturation());
		} else if (childType == 6) {
			icon = DeviceTool.getSecurityIcon(type);
		}
		if (icon == 0) {
			icon = DeviceTool.getDevicePicId(type);
		}
		if (icon == 0) {
			icon = DeviceTool.getSecurityIcon(type);
		}
		return icon;
	}

	/**
	 * 安防传感器：布防状态和触发状态；环境传感器：当前读数
	 */
	private String getDetail(DeviceItem item, int childType) {
		// For security sensors, a nonzero armStatus reads as armed and a nonzero saturation as
		// triggered.
		if (childType == 5) {
			String arm = context.getString(item.getArmStatus() > 0 ? R.string.ctl_armed
					: R.string.ctl_disarmed);
			String state = context.getString(item.getSaturation() > 0 ? R.string.ctl_triggered
					: R.string.sensor_normal);
			return arm + " / " + state;
		}
		// For environment sensors, status and saturation are the low and high bytes. A raw 4550
		// for type 38 shows "45.5 %RH", and other types show the reading label with the bare
		// number.
		short value = StringUtil.getSensorData(item.getStatus(), item.getSaturation());
		switch (item.getDeviceType()) {
		case 37:
			return value / 100.0 + " ℃";
		case 38:
			return value / 100.0 + " %RH";
		default:
			return context.getString(R.string.ctl_reading) + " " + value;
		}
	}

	/**
	 * Static so that each holder does not keep a reference to the adapter.
	 */
	private static class ViewHolder {
		private ImageView device_iv;
		private TextView name_tv;
		private TextView room_tv;
		private ImageView switch_iv;
		private SeekBar dim_sb;
		private TextView detail_tv;
	}
}
