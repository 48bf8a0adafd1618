/*
 * Backs an expandable list whose group rows show the names in sensornames and whose child rows
 * each show one sensor reading. Child data arrives as strings in "type,value" form. getChildView
 * splits each string; the numeric type picks both the icon (getir) and the label (gettype), and
 * the value is shown as is. The two lists are parallel: group i's children are childitems.get(i),
 * so childitems needs at least as many entries as sensornames. refresh swaps both lists and
 * redraws.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.util.PhoneTool;

import java.util.List;

public class MainSensorAdapter extends BaseExpandableListAdapter {
	private int itemW;
	private int itemH;
	private int itemChildH;
	private Context context;
	private List<String> sensornames;
	private List<List<String>> childitems;

	public MainSensorAdapter(Activity context, List<String> sensornames, List<List<String>> childitems) {
		this.context = context;
		this.sensornames = sensornames;
		this.childitems = childitems;
		int[] r = PhoneTool.obtainResolution(context);
		// Sizes scale from a 640x1136 reference layout. On a 1080x1920 screen, rows are
		// 1080*520/640 = 877 pixels wide and 1920*70/1136 = 118 pixels tall.
		itemW = r[0] * 520 / 640;
		itemH = r[1] * 70 / 1136;
		itemChildH = r[1] * 70 / 1136;
	}

	public void refresh(List<String> sensornames, List<List<String>> childitems) {
		this.sensornames = sensornames;
		this.childitems = childitems;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childitems.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Maps a sensor type code to a label from the sensor_value_group array: 37 to index 0, 38 to
	 * 1, 44 to 2 and 27 to 3. Any other code gives an empty label, and the array needs at least
	 * four entries.
	 */
	private String gettype(int type) {
		Resources resources = context.getResources();
		String[] aa = resources.getStringArray(R.array.sensor_value_group);
		String stringtype = "";
		switch (type) {
		case 27:
			stringtype = aa[3];
			break;
		case 37:
			stringtype = aa[0];
			break;
		case 38:
			stringtype = aa[1];
			break;
		case 44:
			stringtype = aa[2];
			break;
		}
		return stringtype;
	}

	/**
	 * Picks the icon for a sensor type code using the same four codes as gettype. Unknown codes
	 * keep the maintemp default, which is also the icon for 37.
	 */
	private int getir(int type) {
		int resid = R.drawable.maintemp;
		switch (type) {
		case 27:
			resid = R.drawable.mainlight;
			break;
		case 37:
			resid = R.drawable.maintemp;
			break;
		case 38:
			resid = R.drawable.mainhumidity;
			break;
		case 44:
			resid = R.drawable.mainco2;
			break;
		}
		return resid;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.mainsensor_child_item, null);
			childHolder.mainsensorig = (ImageView) convertView.findViewById(R.id.mainsensorig);
			childHolder.mainsensorname = (TextView) convertView.findViewById(R.id.mainsensorname);
			childHolder.mainsensorvalue = (TextView) convertView.findViewById(R.id.mainsensorvalue);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		// Positions outside the current lists skip binding, so such a row is returned showing
		// whatever it held before, and a new row is returned blank.
		if (groupPosition < childitems.size() && childPosition < childitems.get(groupPosition).size()) {
			String sensorvalue = childitems.get(groupPosition).get(childPosition);
			// For "37,25" the type is 37 and the value is "25", giving the maintemp icon, the
			// first label and the text 25. A string with no comma, or with a non-numeric type,
			// throws here.
			String type = sensorvalue.split(",")[0];
			String value = sensorvalue.split(",")[1];
			childHolder.mainsensorig.setImageResource(getir(Integer.parseInt(type)));
			childHolder.mainsensorname.setText(gettype(Integer.parseInt(type)));
			childHolder.mainsensorvalue.setText(value);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemW, itemChildH);
			convertView.setLayoutParams(lp);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childitems.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return sensornames.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return sensornames.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder groupholder;
		if (convertView == null) {
			groupholder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.mainsensor_group_item, null);
			groupholder.roomname = (TextView) convertView.findViewById(R.id.roomname);
			convertView.setTag(groupholder);
		} else {
			groupholder = (GroupHolder) convertView.getTag();
		}
		// Group rows get their size on every bind, whether they were just inflated or recycled.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemW, itemH);
		convertView.setLayoutParams(lp);
		groupholder.roomname.setText(sensornames.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupHolder {
		private TextView roomname;
	}

	private class ChildHolder {
		private ImageView mainsensorig;
		private TextView mainsensorname;
		private TextView mainsensorvalue;
	}
}
