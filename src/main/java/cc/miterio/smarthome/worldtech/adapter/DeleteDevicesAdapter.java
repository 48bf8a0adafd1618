/*
 * Lists DeviceItem rows for deletion, each showing a device label and its room. The item is
 * attached to its row view so selection code can find which device a row stands for. refresh
 * replaces the list and redraws.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.util.PhoneTool;

import java.util.List;

public class DeleteDevicesAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DeviceItem> deviceItems;
	private int itemH;
	private static final String EMPTY = "--";
	public DeleteDevicesAdapter(Activity activity, List<DeviceItem> devices) {
		this.deviceItems=devices;
		inflater = LayoutInflater.from(activity);
		int[] r = PhoneTool.obtainResolution(activity);
		// Row height is the second resolution value times 90/1136; for example 1136 gives 90
		// pixels.
		itemH = r[1]*90/1136;
	}

	public void refresh(List<DeviceItem> items){
		this.deviceItems=items;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.deviceItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.deviceItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.delete_devices_item, null);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemH);
			view.setLayoutParams(lp);
			holder.deviceName_tv = (TextView) view.findViewById(R.id.deviceName_tv);
			holder.romName_tv = (TextView) view.findViewById(R.id.romName_tv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		DeviceItem deviceItem = this.deviceItems.get(position);
		String deviceName = deviceItem.getDeviceName();
			// A null or empty device name falls back to the device's extended address.
			if (deviceName == null || deviceName.length() == 0) {
				deviceName = deviceItem.getExtAddr();
			}
		String roomName = deviceItem.getRoomName();
			// A null or empty room name shows the "--" placeholder.
			if (roomName == null || roomName.length() == 0) {
				roomName = EMPTY;
			}
			holder.deviceName_tv.setText(deviceName);
			holder.romName_tv.setText(roomName);
			// The item is stored under R.id.tag_device, a key separate from the holder tag, so
			// reading the item back leaves the recycling holder untouched.
			view.setTag(R.id.tag_device,deviceItem);
			return view;
	}
	
	private class ViewHolder {
		private TextView deviceName_tv, romName_tv;
	}

}
