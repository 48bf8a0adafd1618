/*
 * Lists every room from RoomDao through RoomAdapter and broadcasts the tapped room's name and
 * number to the device-add screen, then closes. The room is read from the tapped row view's tag,
 * not from a list by position. RoomAdapter therefore has to tag each row view with its RoomItem
 * under R.id.tag_room.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.RoomAdapter;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.bo.RoomItem;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.dao.RoomDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;

/**
 * 选择设备所在房间，结果以广播（type 0, roomName, roomNo）告诉设备添加页面
 */
public class ChoiceRoomActivity extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.manage_common_list);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.dm_room);
		findViewById(R.id.right_tv).setVisibility(View.INVISIBLE);
		ListView listview = (ListView) findViewById(R.id.listview);
		// The rooms are read only once, here, so a room added while this screen is open shows only
		// after the screen is opened again.
		listview.setAdapter(new RoomAdapter(this, new RoomDao(this).selAllRoomItem()));
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		new SkinSettingManager(this, (LinearLayout) findViewById(R.id.background_ll)).initSkins();
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RoomItem roomItem = (RoomItem) view.getTag(R.id.tag_room);
		Intent intent = new Intent(Constat.deviceAddActivity);
		// type 0 marks this broadcast as a room choice; the name and the number travel as separate
		// extras.
		intent.putExtra("type", 0);
		intent.putExtra("roomName", roomItem.getRoomName());
		intent.putExtra("roomNo", roomItem.getRoomNo());
		BroadcastUtil.sendBroadcast(this, intent);
		finish();
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
