/*
 * Shows the rooms from RoomDao in a drop-down and reports a tap to the subclass. The PopupWindow
 * and RoomAdapter are built on the first showSelectRoomPopup and reused on later calls with a
 * fresh list. A tap dismisses the popup, then calls onChoice for a room other than the remembered
 * one, or oldChoice for the same one. release dismisses the popup and drops the popup, adapter and
 * activity references.
 */
package cc.miterio.smarthome.worldtech.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.RoomAdapter;
import cc.miterio.smarthome.worldtech.bo.RoomItem;
import cc.miterio.smarthome.worldtech.dao.RoomDao;
import cc.miterio.smarthome.worldtech.util.PopupWindowUtil;

import java.util.List;

/**
 * 选择房间的下拉框。选中新的房间时调用onChoice，再次选中当前房间时调用oldChoice
 */
public abstract class SelectRoom implements AdapterView.OnItemClickListener {
	private Activity activity;
	private PopupWindow popup;
	private RoomAdapter roomAdapter;
	/** The room chosen last, -1 before any choice. */
	private int roomNo = -1;

	public SelectRoom(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Shows the rooms, read again on every call, in a drop-down under view.
	 */
	public void showSelectRoomPopup(View view) {
		// The rooms are read before the null check, so a first build and a reuse both show the
		// rooms as they are stored now.
		List<RoomItem> roomItems = new RoomDao(activity).selAllRoomItem();
		if (popup == null) {
			View popupView = LayoutInflater.from(activity).inflate(R.layout.selectroom_popup, null);
			ListView room_lv = (ListView) popupView.findViewById(R.id.room_lv);
			roomAdapter = new RoomAdapter(activity, roomItems);
			room_lv.setAdapter(roomAdapter);
			room_lv.setOnItemClickListener(this);
			popup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			PopupWindowUtil.initPopup(popup, activity.getResources().getDrawable(R.drawable.tra_bg));
		} else {
			roomAdapter.resfreshList(roomItems);
		}
		popup.showAsDropDown(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The room is taken from the row view's R.id.tag_room tag, not from position, so each row
		// view has to carry its RoomItem under that tag.
		RoomItem roomItem = (RoomItem) view.getTag(R.id.tag_room);
		PopupWindowUtil.disPopup(popup);
		// Example: with roomNo 3, tapping room 3 calls oldChoice(3), and tapping room 5 stores 5
		// and calls onChoice(5). Since roomNo starts at -1, the first tap goes to onChoice unless
		// a room is numbered -1.
		if (roomItem.getRoomNo() == roomNo) {
			oldChoice(roomNo);
		} else {
			roomNo = roomItem.getRoomNo();
			onChoice(roomNo);
		}
	}

	public void release() {
		PopupWindowUtil.disPopup(popup);
		popup = null;
		roomAdapter = null;
		activity = null;
	}

	/** A room other than the current one was chosen. */
	public abstract void onChoice(int roomno);

	/** The current room was chosen again. */
	public abstract void oldChoice(int roomno);
}
