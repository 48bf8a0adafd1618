/*
 * Lists sensors with an icon, a name and either the current reading or the offline text. One row,
 * chosen by setCurrentposition, also shows room and type details. setData redraws, but
 * setCurrentposition does not, so the caller must call notifyDataSetChanged afterwards for the
 * change to appear.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.util.DeviceTool;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.util.List;

/**
 * 环境传感器列表：名称和当前读数；展开的一行（currentposition）另外显示房间、类型和在线状态
 */
public class EnvironmentSensorAdapter extends BaseAdapter {
	/**
	 * Shown in place of a missing name, room or type name.
	 */
	private static final String EMPTY = "--";
	private LayoutInflater inflater;
	private Resources res;
	private List<DeviceItem> deviceItems;
	/** The expanded row, -1 for none. */
	private int currentposition = -1;

	public EnvironmentSensorAdapter(Activity activity, List<DeviceItem> deviceItems) {
		this.inflater = LayoutInflater.from(activity);
		this.res = activity.getResources();
		this.deviceItems = deviceItems;
	}

	public void setData(List<DeviceItem> deviceItems) {
		this.deviceItems = deviceItems;
		notifyDataSetChanged();
	}

	public int getCurrentposition() {
		return currentposition;
	}

	/**
	 * Does not redraw; the new expanded row appears only after notifyDataSetChanged.
	 */
	public void setCurrentposition(int currentposition) {
		this.currentposition = currentposition;
	}

	@Override
	public int getCount() {
		// The list must not be null; neither the constructor nor setData replaces null.
		return deviceItems.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Child views are looked up once per new row and cached in a ViewHolder on the tag.
			convertView = inflater.inflate(R.layout.environment_sensor_item, null);
			holder = new ViewHolder();
			holder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.value_tv = (TextView) convertView.findViewById(R.id.value_tv);
			holder.detail_ll = convertView.findViewById(R.id.detail_ll);
			holder.room_tv = (TextView) convertView.findViewById(R.id.room_tv);
			holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DeviceItem deviceItem = deviceItems.get(position);
		String name = deviceItem.getDeviceName();
		holder.name_tv.setText(name == null || name.length() == 0 ? EMPTY : name);
		// The icon depends on the device type, the app device id and the endpoint together.
		holder.pic_iv.setImageResource(DeviceTool.getDevicePicId(deviceItem.getDeviceType(), deviceItem.getAppDeviceId(), deviceItem.getEndPoint()));
		// offline 0 means offline, as in the other device lists.
		holder.value_tv.setText(deviceItem.getOnLine() == 0 ? res.getString(R.string.dm_offline) : getValue(deviceItem));
		// Rows are recycled, so the detail area is hidden explicitly for every row that is not the
		// expanded one.
		if (position == currentposition) {
			String roomName = deviceItem.getRoomName();
			holder.room_tv.setText(roomName == null || roomName.length() == 0 ? EMPTY : roomName);
			String typeName = DeviceTool.getSensorTypeName(res, deviceItem.getDeviceType());
			holder.type_tv.setText(typeName == null ? EMPTY : typeName);
			holder.detail_ll.setVisibility(View.VISIBLE);
		} else {
			holder.detail_ll.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The reading is two bytes (low in status, high in saturation). Temperature and humidity come
	 * in hundredths.
	 */
	private String getValue(DeviceItem deviceItem) {
		// The two bytes form a signed short. A raw 2345 for type 37 shows "23.45 ℃", 2300 shows
		// "23.0 ℃", and -550 shows "-5.5 ℃".
		short value = StringUtil.getSensorData(deviceItem.getStatus(), deviceItem.getSaturation());
		switch (deviceItem.getDeviceType()) {
		case 37:
			return String.valueOf(value / 100.0) + " ℃";
		case 38:
			return String.valueOf(value / 100.0) + " %RH";
		// Light, particulate and ppm readings are whole numbers shown with their unit; unknown
		// types show the bare number.
		case 27:
			return value + " lx";
		case 43:
			return value + " μg/m³";
		case 44:
			return value + " ppm";
		default:
			return String.valueOf(value);
		}
	}

	private class ViewHolder {
		private ImageView pic_iv;
		private TextView name_tv, value_tv, room_tv, type_tv;
		private View detail_ll;
	}
}
