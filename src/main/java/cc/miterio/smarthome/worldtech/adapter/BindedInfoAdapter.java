/*
 * Lists binding records, each an ArrayList of Object whose elements 1 to 3 are shown as key name,
 * key action and device name. Rows are recycled through a holder in the view tag, and setData
 * swaps the list and redraws. The whole record is attached as tag to both the device name text and
 * the delete icon, so handlers on those views can reach the record of their own row.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥控器的适配器
 */
public class BindedInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ArrayList<Object>> remoteBindedInfos_list;

	public BindedInfoAdapter(Context context,
			List<ArrayList<Object>> remoteBindedInfos_list) {
		this.remoteBindedInfos_list = remoteBindedInfos_list;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<ArrayList<Object>> remoteBindedInfos_list) {
		this.remoteBindedInfos_list = remoteBindedInfos_list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return remoteBindedInfos_list.size();
	}

	@Override
	public Object getItem(int position) {
		return remoteBindedInfos_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RemoteBindedInfoHolder holder = null;
		if (convertView == null) {
			holder = new RemoteBindedInfoHolder();
			convertView = inflater
					.inflate(R.layout.remote_bindedinfo_item, null);
			holder.keyName_tv = (TextView) convertView
					.findViewById(R.id.keyName_tv);
			holder.keyAction_tv = (TextView) convertView
					.findViewById(R.id.keyAction_tv);
			holder.deviceName_tv = (TextView) convertView
					.findViewById(R.id.deviceName_tv);
			holder.delete_iv = (ImageView) convertView
					.findViewById(R.id.delete_iv);
			convertView.setTag(holder);
		} else {
			holder = (RemoteBindedInfoHolder) convertView.getTag();
		}
		// Each record must hold at least four elements with Strings at indexes 1 to 3; a shorter
		// list throws IndexOutOfBoundsException and a non-String element throws
		// ClassCastException. Index 0 is not read here.
		ArrayList<Object> bindedInfos = remoteBindedInfos_list.get(position);
		String keyName = (String) bindedInfos.get(1);
		String keyAction = (String) bindedInfos.get(2);
		String deviceName = (String) bindedInfos.get(3);
		holder.keyName_tv.setText(keyName);
		holder.keyAction_tv.setText(keyAction);
		holder.deviceName_tv.setText(deviceName);
		// Tags are reset on every bind, so a recycled row never hands out the previous record.
		holder.deviceName_tv.setTag(bindedInfos);
		holder.delete_iv.setTag(bindedInfos);
		return convertView;
	}

	private class RemoteBindedInfoHolder {
		/**
		 * The fields are assigned once per inflated row and reused for all later binds.
		 */
		public TextView keyName_tv;
		public TextView keyAction_tv;
		public TextView deviceName_tv;
		public ImageView delete_iv;
	}
}
