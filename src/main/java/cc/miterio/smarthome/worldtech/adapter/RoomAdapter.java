/*
 * Lists rooms, each with a name and one of ten room icons chosen by the room's bak value. The row
 * height is fixed in the constructor from the screen resolution. resfreshList swaps in a new list
 * and redraws. getView reuses rows through a holder and stores the bound RoomItem on the row under
 * a separate tag key, so click code can read it back.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.RoomItem;
import cc.miterio.smarthome.worldtech.util.PhoneTool;

import java.util.List;

/**
 * @description 房间列表的适配器
 */
public class RoomAdapter extends BaseAdapter {
	/**
	 * The list is referenced and not copied, so changes the caller makes to it show up on the next
	 * redraw.
	 */
	private List<RoomItem> roomItems;
	LayoutInflater inflater;
	private int itemH;
	
	public RoomAdapter(Activity context,List<RoomItem> roomItems){
		this.roomItems = roomItems;
		inflater = LayoutInflater.from(context);
		// The height scales 90 pixels on a 1136-pixel-tall layout to the device: a second value of
		// 1920 gives 1920*90/1136 = 152.
		itemH = PhoneTool.obtainResolution(context)[1] * 90  / 1136;
	}
	
	/**
	 * Replaces the whole list reference, and notifyDataSetChanged makes the view query getCount
	 * and getView again.
	 */
	public void resfreshList(List<RoomItem> roomItems){
		this.roomItems = roomItems;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return roomItems.size();
	}
	@Override
	public Object getItem(int position) {
		return roomItems.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.room_item, null);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,itemH);
			convertView.setLayoutParams(lp);
			holder.roomName_tv = (TextView) convertView.findViewById(R.id.roomName_tv);
			holder.pic_room = (ImageView) convertView.findViewById(R.id.pic_room);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		} 
		RoomItem roomItem = roomItems.get(position); 
		holder.roomName_tv.setText(roomItem.getRoomName());
		int roomPic = roomItem.getBak();
		// The bak values 0 through 9 select roomicon_0 through roomicon_9. Any other value falls
		// back to roomicon_0, so an out-of-range value still shows an image.
		switch(roomPic){
		case 0:
			holder.pic_room.setImageResource(R.drawable.roomicon_0);
			break;
		case 1:
			holder.pic_room.setImageResource(R.drawable.roomicon_1);
			break;
		case 2:
			holder.pic_room.setImageResource(R.drawable.roomicon_2);
			break;
		case 3:
			holder.pic_room.setImageResource(R.drawable.roomicon_3);
			break;
		case 4:
			holder.pic_room.setImageResource(R.drawable.roomicon_4);
			break;
		case 5:
			holder.pic_room.setImageResource(R.drawable.roomicon_5);
			break;
		case 6:
			holder.pic_room.setImageResource(R.drawable.roomicon_6);
			break;
		case 7:
			holder.pic_room.setImageResource(R.drawable.roomicon_7);
			break;
		case 8:
			holder.pic_room.setImageResource(R.drawable.roomicon_8);
			break;
		case 9:
			holder.pic_room.setImageResource(R.drawable.roomicon_9);
			break;
		default:
			holder.pic_room.setImageResource(R.drawable.roomicon_0);
			break;
		}
		 // A keyed tag is used so that the untagged slot keeps holding the ViewHolder that
		 // recycling depends on.
		 convertView.setTag(R.id.tag_room,roomItem); 
		return convertView;
	}
	
	public class ViewHolder{
		private TextView roomName_tv;
		private ImageView pic_room;
	}

}
