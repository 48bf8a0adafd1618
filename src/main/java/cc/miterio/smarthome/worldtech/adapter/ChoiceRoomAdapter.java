/*
 * Shows rooms with one tick, matched by room number rather than by position. refreshList either
 * moves the tick or replaces the list too, and both forms redraw.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.Room;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms to pick from, the chosen one ticked. Each row carries its Room under R.id.tag_room.
 */
public class ChoiceRoomAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Room> rooms;
	/**
	 * The ticked room's number; a value that matches no room ticks nothing.
	 */
	private int roomNo;

	public ChoiceRoomAdapter(Activity activity, List<Room> rooms, int roomNo) {
		this.inflater = LayoutInflater.from(activity);
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.rooms = rooms != null ? rooms : new ArrayList<Room>();
		this.roomNo = roomNo;
	}

	public void refreshList(int roomNo) {
		this.roomNo = roomNo;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list, then reuses the single-argument form so the redraw happens only once.
	 */
	public void refreshList(List<Room> rooms, int roomNo) {
		this.rooms = rooms != null ? rooms : new ArrayList<Room>();
		refreshList(roomNo);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent without attaching keeps the row layout's own layout
			// parameters.
			convertView = inflater.inflate(R.layout.item_choice_room, parent, false);
		}
		Room room = rooms.get(position);
		((TextView) convertView.findViewById(R.id.name_tv)).setText(room.getName());
		((ImageView) convertView.findViewById(R.id.check_iv)).setImageResource(room.getRoomNo() == roomNo
				? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
		// A click handler can read the Room from this tag without looking it up by position.
		convertView.setTag(R.id.tag_room, room);
		return convertView;
	}
}
