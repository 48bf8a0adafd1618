/*
 * Backs an expandable list of up to three device groups, each titled from the three array and
 * drawn with its own child layout. Group 0 rows show an icon, a combined name-and-room line and a
 * toggle image wired to the shared click listener. Groups 1 and 2 show an icon from a DeviceTool
 * helper, a name and a room. getChildType returns the group index, so the list view hands a
 * recycled child row back only to its own group, and the holder cast in getChildView matches. The
 * three array and childitems are parallel by index; refresh replaces both and redraws.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.util.DeviceTool;
import cc.miterio.smarthome.worldtech.util.PhoneTool;

import java.util.List;

public class MainThreeAdapter extends BaseExpandableListAdapter {
	private int itemW;
	private int itemH;
	private int itemChildH;
	private Context context;
	private String[] three;
	private List<List<DeviceItem>> childitems;
	private OnClickListener onClickListener;

	public MainThreeAdapter(Activity context, String[] three, List<List<DeviceItem>> childitems, OnClickListener onClickListener) {
		this.context = context;
		this.three = three;
		this.childitems = childitems;
		this.onClickListener = onClickListener;
		int[] r = PhoneTool.obtainResolution(context);
		itemW = r[0] * 520 / 640;
		// Sizes scale from a 640x1136 reference layout; on a 1080x1920 screen, rows are 877 pixels
		// wide and 1920*80/1136 = 135 pixels tall.
		itemH = r[1] * 80 / 1136;
		itemChildH = r[1] * 80 / 1136;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		switch (groupPosition) {
		case 0:
			groupPosition = 0;
			break;
		case 1:
			groupPosition = 1;
			break;
		case 2:
			groupPosition = 2;
			break;
		}
		return groupPosition;
	}

	@Override
	public int getChildTypeCount() {
		// This count must cover every value getChildType returns, which makes group positions 0 to
		// 2 the valid view types.
		return 3;
	}

	public void refresh(String[] three, List<List<DeviceItem>> childitems) {
		this.three = three;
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

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolderOne childHolderone = null;
		ChildHolderTwo childHoldertwo = null;
		ChildHolderThree childHolderthree = null;
		// The view type decides which layout to inflate and which holder class to read from a
		// recycled row's tag. After the switch, only the holder for that type is non-null.
		int childtype = getChildType(groupPosition, childPosition);
		switch (childtype) {
		case 0:
			if (convertView == null) {
				childHolderone = new ChildHolderOne();
				convertView = LayoutInflater.from(context).inflate(R.layout.mainthreechild_item, null);
				childHolderone.tmchildicon = (ImageView) convertView.findViewById(R.id.tmchildicon);
				childHolderone.tmchildnameroom = (TextView) convertView.findViewById(R.id.tmchildnameroom);
				childHolderone.tmchildturn = (ImageView) convertView.findViewById(R.id.tmchildturn);
				convertView.setTag(childHolderone);
			} else {
				childHolderone = (ChildHolderOne) convertView.getTag();
			}
			break;
		case 1:
			if (convertView == null) {
				childHoldertwo = new ChildHolderTwo();
				convertView = LayoutInflater.from(context).inflate(R.layout.mainpower_low_item, null);
				childHoldertwo.mainpldeviceImg = (ImageView) convertView.findViewById(R.id.mainpldeviceImg);
				childHoldertwo.mainpowerlowdeviceName = (TextView) convertView.findViewById(R.id.mainpowerlowdeviceName);
				childHoldertwo.mainpowerlowdeviceRoomName = (TextView) convertView.findViewById(R.id.mainpowerlowdeviceRoomName);
				convertView.setTag(childHoldertwo);
			} else {
				childHoldertwo = (ChildHolderTwo) convertView.getTag();
			}
			break;
		case 2:
			if (convertView == null) {
				childHolderthree = new ChildHolderThree();
				convertView = LayoutInflater.from(context).inflate(R.layout.mainoffline_device_item, null);
				childHolderthree.mainoffdeviceImg = (ImageView) convertView.findViewById(R.id.mainoffdeviceImg);
				childHolderthree.mainoffdeviceName = (TextView) convertView.findViewById(R.id.mainoffdeviceName);
				childHolderthree.mainoffdeviceRoomName = (TextView) convertView.findViewById(R.id.mainoffdeviceRoomName);
				convertView.setTag(childHolderthree);
			} else {
				childHolderthree = (ChildHolderThree) convertView.getTag();
			}
			break;
		}
		// Rows outside the current lists skip binding and keep their previous contents and size.
		if (groupPosition < childitems.size() && childPosition < childitems.get(groupPosition).size()) {
			DeviceItem deviceItem = childitems.get(groupPosition).get(childPosition);
			String devicename = deviceItem.getDeviceName();
			String deviceroomname = deviceItem.getRoomName();
			// Null names become empty strings so that the joined name-and-room text never shows
			// the word null.
			if (devicename == null || devicename.equals("")) {
				devicename = "";
			}
			if (deviceroomname == null || deviceroomname.equals("")) {
				deviceroomname = "";
			}
			int deviceType = childitems.get(groupPosition).get(childPosition).getDeviceType();
			switch (childtype) {
			case 0:
				int savetype;
				// savetype encodes the device for the toggle: types 0 and 2 give 1, type 32 gives
				// 2, and all other types give 0.
				if (deviceType == 0 || deviceType == 2) {
					savetype = 1;
				} else if (deviceType == 32) {
					savetype = 2;
				} else {
					savetype = 0;
				}
				// Types 0 and 2 use the dim_light_open drawable, 32 the rgb drawable, 100 and 4
				// the socket drawable, and any other type lightc.
				if (deviceType == 0 || deviceType == 2) {
					childHolderone.tmchildicon.setImageResource(R.drawable.dim_light_open);
				} else if (deviceType == 32) {
					childHolderone.tmchildicon.setImageResource(R.drawable.rgb);
				} else if (deviceType == 100 || deviceType == 4) {
					childHolderone.tmchildicon.setImageResource(R.drawable.socket);
				} else {
					childHolderone.tmchildicon.setImageResource(R.drawable.lightc);
				}
				childHolderone.tmchildnameroom.setText(new StringBuilder(String.valueOf(devicename)).append("  ").append(deviceroomname).toString());
				// The toggle's content description packs the device number and savetype as
				// "deviceNo,savetype"; device 12 of type 32 gives "12,2". The shared
				// onClickListener receives this view and so can read that pair.
				childHolderone.tmchildturn.setContentDescription(new StringBuilder(String.valueOf(deviceItem.getDeviceNo())).append(",").append(savetype).toString());
				childHolderone.tmchildturn.setOnClickListener(onClickListener);
				break;
			case 1:
				childHoldertwo.mainpldeviceImg.setImageResource(DeviceTool.getlowPowerDevicePicId(deviceType));
				childHoldertwo.mainpowerlowdeviceName.setText(devicename);
				childHoldertwo.mainpowerlowdeviceRoomName.setText(deviceroomname);
				break;
			case 2:
				childHolderthree.mainoffdeviceImg.setImageResource(DeviceTool.getoffDevicePicId(deviceItem.getDeviceType()));
				childHolderthree.mainoffdeviceName.setText(devicename);
				childHolderthree.mainoffdeviceRoomName.setText(deviceroomname);
				break;
			}
			// Inflating with a null parent discards the layout root's size, so each bound child
			// row is sized itemW by itemChildH here.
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
		return three[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return three.length;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.mainthree_group_item, null);
			groupholder.mtgrouparror = (ImageView) convertView.findViewById(R.id.mtgrouparror);
			groupholder.mtgrouptitle = (TextView) convertView.findViewById(R.id.mtgrouptitle);
			groupholder.mtgroupCount = (TextView) convertView.findViewById(R.id.mtgroupCount);
			// Group size is set only when the row is first inflated; a recycled group row keeps
			// the params it got then.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemW, itemH);
			convertView.setLayoutParams(lp);
			convertView.setTag(groupholder);
		} else {
			groupholder = (GroupHolder) convertView.getTag();
		}
		// The arrow is reset on every bind to match the current expanded state, since a recycled
		// row may come from a group in the other state.
		if (isExpanded) {
			groupholder.mtgrouparror.setImageResource(R.drawable.solid_down);
		} else {
			groupholder.mtgrouparror.setImageResource(R.drawable.solid_left);
		}
		groupholder.mtgrouptitle.setText(three[groupPosition]);
		// The count shows how many children the group has, so childitems must hold an entry for
		// every group index.
		groupholder.mtgroupCount.setText(String.valueOf(childitems.get(groupPosition).size()));
		// The group's index is stored as its content description text, for example "1" for the
		// second group.
		convertView.setContentDescription(new StringBuilder(String.valueOf(groupPosition)).toString());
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
		private ImageView mtgrouparror;
		private TextView mtgrouptitle;
		private TextView mtgroupCount;
	}

	/**
	 * Holder for group 0 rows; theirs is the only child layout that gets the click listener.
	 */
	private class ChildHolderOne {
		private ImageView tmchildicon;
		private TextView tmchildnameroom;
		private ImageView tmchildturn;
	}

	private class ChildHolderTwo {
		private ImageView mainpldeviceImg;
		private TextView mainpowerlowdeviceName;
		private TextView mainpowerlowdeviceRoomName;
	}

	private class ChildHolderThree {
		private ImageView mainoffdeviceImg;
		private TextView mainoffdeviceName;
		private TextView mainoffdeviceRoomName;
	}
}
