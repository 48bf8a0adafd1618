/*
 * Shows caller-supplied type names as fixed-size cells, painting the cell for the current type
 * code with R.color.c_blue and the rest with R.color.nc_blue_b. setData replaces the names and the
 * selected code together and redraws. The highlighted cell comes from a fixed code-to-position
 * table, so the names array must list its entries in that table's order.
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
import cc.miterio.smarthome.worldtech.util.PhoneTool;

public class DeviceAddChoiceDeviceTypeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] types;
	private int itemH,itemW;
	private int type;
	
	public DeviceAddChoiceDeviceTypeAdapter(Activity activity, String[] types,int type) {
		this.types = types;
		this.type=type;
		inflater = LayoutInflater.from(activity);
		int[] r = PhoneTool.obtainResolution(activity);
		// Cell width is the first resolution value times 154/640 and height the second times
		// 88/1136; 640 by 1136 gives 154 by 88.
		itemW=r[0]*154/640;
		itemH = r[1]*88/1136;
	}
	
	public void setData(String [] datas,int type){
		this.types = datas;
		this.type=type;
		this.notifyDataSetChanged();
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
		SelDeviceTypeHolder holder = null;
		if (convertView == null) {
			holder = new SelDeviceTypeHolder();
			convertView = inflater.inflate(R.layout.devicetype_item, null);
			android.widget.AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					itemW, itemH);
			convertView.setLayoutParams(lp);
			holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
			convertView.setTag(holder);
		} else {
			holder = (SelDeviceTypeHolder) convertView.getTag();
		}
		String typeName = types[position];
		if(obtainPositionByType(type)==position){
			holder.type_tv.setBackgroundResource(R.color.c_blue);
		}else{
			holder.type_tv.setBackgroundResource(R.color.nc_blue_b);
		}
		holder.type_tv.setText(typeName);
		convertView.setContentDescription(typeName);
		return convertView;
	}

	/**
	 * Code 6 and any code not in the table both map to position 0, so an unknown type highlights
	 * the first cell; for example, type 5 highlights position 1 and 81 highlights position 7.
	 */
	private int obtainPositionByType(int type){
		int pos = 0;
		switch(type){
		case 31:
			pos = 2;
			break;
		case 5:
			pos = 1;
			break;
		case 6:
			pos = 0;
			break;
		case 14:
			pos = 3;
			break;
		case 998:
			pos = 4;
			break;
		case 999:
			pos = 5;
			break;
		case 80:
		pos = 6;
		break;
		case 81:
			pos = 7;
			break;
		}
		return pos;
	}
	
	public class SelDeviceTypeHolder {
		private TextView type_tv;
	}

}
