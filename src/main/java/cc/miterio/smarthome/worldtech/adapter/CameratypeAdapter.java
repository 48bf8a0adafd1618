/*
 * Builds the two options from string resources once, in the constructor, and shows each in a
 * name_tv row.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;

/**
 * 添加摄像头的方式：0 输入或搜索UID，1 新摄像头（配置网络）
 */
public class CameratypeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] types;

	public CameratypeAdapter(Activity activity) {
		inflater = LayoutInflater.from(activity);
		// The array order fixes each option's position, so reordering it changes what positions 0
		// and 1 mean to the caller.
		types = new String[] { activity.getString(R.string.dm_camera_by_uid), activity.getString(R.string.New_Camera) };
	}

	@Override
	public int getCount() {
		return types.length;
	}

	@Override
	public Object getItem(int position) {
		return types[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reuses the room_floor_item row; only its name_tv is filled.
			convertView = inflater.inflate(R.layout.room_floor_item, null);
		}
		((TextView) convertView.findViewById(R.id.name_tv)).setText(types[position]);
		return convertView;
	}
}
