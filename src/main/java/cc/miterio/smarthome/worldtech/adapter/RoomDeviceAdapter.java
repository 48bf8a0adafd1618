/*
 * Shows rooms as image tiles with names below them, sized from the screen and bound through a
 * reusable holder. refresh replaces the room list and redraws. The room's bak value picks the tile
 * picture through a fixed table.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.Room;
import cc.miterio.smarthome.worldtech.util.PhoneTool;

import java.util.List;

public class RoomDeviceAdapter extends BaseAdapter {
	private List<Room> rooms;
	private Resources res;
	private int[] r;
	private LayoutInflater inflater;
	private int itemW; 
	private int itemH; 
	
	public RoomDeviceAdapter(Activity activity,List<Room> rooms){
		this.rooms = rooms; 
		res = activity.getResources();
		inflater = LayoutInflater.from(activity);
		// Both dimensions are scaled from the first returned value only. With 1080, a tile is 530
		// wide and 405 tall, which keeps the 530:405 shape on any screen.
		r = PhoneTool.getViewWandH(activity);
		itemW = r[0] * 530 / 1080;
		itemH = r[0] * 405 / 1080;
	}
	
	/**
	 * Stores the given list reference directly, and notifyDataSetChanged makes the grid rebind
	 * every visible tile.
	 */
	public void refresh(List<Room> rooms){
		this.rooms = rooms;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder ; 
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.roomdevicelayout, null);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemW, itemH);
			view.setLayoutParams(lp);
			holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
			holder.device_item_imageview = (ImageView) view.findViewById(R.id.device_item_imageview);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Room room = rooms.get(position);
		int roomPic = room.getBak();
		// The mapping is shifted: bak 0 shows room_07, bak 1 through 7 show room_00 through
		// room_06, and bak 8 and 9 show room_08 and room_09. Unknown values fall back to room_07,
		// the same as bak 0.
		switch(roomPic){
		case 0:
			holder.device_item_imageview.setImageResource(R.drawable.room_07);
			break;
		case 1:
			holder.device_item_imageview.setImageResource(R.drawable.room_00);
			break;
		case 2:
			holder.device_item_imageview.setImageResource(R.drawable.room_01);
			break;
		case 3:
			holder.device_item_imageview.setImageResource(R.drawable.room_02);
			break;
		case 4:
			holder.device_item_imageview.setImageResource(R.drawable.room_03);
			break;
		case 5:
			holder.device_item_imageview.setImageResource(R.drawable.room_04);
			break;
		case 6:
			holder.device_item_imageview.setImageResource(R.drawable.room_05);
			break;
		case 7:
			holder.device_item_imageview.setImageResource(R.drawable.room_06);
			break;
		case 8:
			holder.device_item_imageview.setImageResource(R.drawable.room_08);
			break;
		case 9:
			holder.device_item_imageview.setImageResource(R.drawable.room_09);
			break;
		default:
			holder.device_item_imageview.setImageResource(R.drawable.room_07);
			break;
		}
		holder.name_tv.setText(room.getName());
		return view;
	}
	
	private class ViewHolder{
		private TextView name_tv;
		private ImageView device_item_imageview;
	}

}
