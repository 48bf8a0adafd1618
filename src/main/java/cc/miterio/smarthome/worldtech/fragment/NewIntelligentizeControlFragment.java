/*
 * Shows the home's rooms as a grid and its devices as an expandable list grouped by category,
 * switched by a two-button radio group in the title. Rooms are added, edited, deleted or
 * batch-created from a house layout through RoomOperate, whose onResult callback reloads the grid.
 * Tapping a device row opens a control screen chosen by its type, while switch taps and dimmer
 * drags build ZCL frames with ZCLAction and send them through DcAction. Replies arrive as
 * broadcasts carrying flag and event ints; the receiver dismisses the progress dialog and posts to
 * two Handlers that reload the device list or the rooms. The static context and the helpers are
 * created in onCreate, so onCreateView and onResume depend on that having run first.
 */
package cc.miterio.smarthome.worldtech.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.CustomControlActivity;
import cc.miterio.smarthome.worldtech.activity.DeviceControlActivity;
import cc.miterio.smarthome.worldtech.activity.MainActivity;
import cc.miterio.smarthome.worldtech.adapter.IntelligentizecontrolAdapter;
import cc.miterio.smarthome.worldtech.adapter.RoomDeviceAdapter;
import cc.miterio.smarthome.worldtech.adapter.RoompopChoicePicAdapter;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.backgroundmusic.BgMusicPlayActivity;
import cc.miterio.smarthome.worldtech.backgroundmusic.TwoBgMusicPlayActivity;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.bo.Room;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.control.IOPerate;
import cc.miterio.smarthome.worldtech.control.RoomOperate;
import cc.miterio.smarthome.worldtech.core.BoYunAction;
import cc.miterio.smarthome.worldtech.core.DcAction;
import cc.miterio.smarthome.worldtech.core.ReadTables;
import cc.miterio.smarthome.worldtech.core.ZCLAction;
import cc.miterio.smarthome.worldtech.custom.view.DoorLockPopup;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.DeviceItemDao;
import cc.miterio.smarthome.worldtech.dao.RoomDao;
import cc.miterio.smarthome.worldtech.rgb.NewRgbActivity;
import cc.miterio.smarthome.worldtech.security.activity.BackGroundMusicActivity;
import cc.miterio.smarthome.worldtech.security.activity.NewAirActivity;
import cc.miterio.smarthome.worldtech.security.activity.NewCurtainActivity;
import cc.miterio.smarthome.worldtech.security.activity.OpenWindowMachine;
import cc.miterio.smarthome.worldtech.security.activity.StbActivity;
import cc.miterio.smarthome.worldtech.security.activity.TVActivity;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.NetUtil;
import cc.miterio.smarthome.worldtech.util.PhoneTool;
import cc.miterio.smarthome.worldtech.util.PopupWindowUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;
import cc.miterio.smarthome.worldtech.util.VibratorUtil;
import cc.miterio.smarthome.worldtech.wheelview.NumericWheelAdapter;
import cc.miterio.smarthome.worldtech.wheelview.WheelView;
import cc.miterio.smarthome.worldtech.wxapi.WXEntryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 设备列表展示
 */
public class NewIntelligentizeControlFragment extends Fragment implements
		OnClickListener, IOPerate, IntelligentizecontrolAdapter.IntelligentizeCallback {
	private static final String TAG = "DeviceFragment";
	/**
	 * Activity captured in onCreate. It is static, so every instance shares it and the instance
	 * that ran onCreate last replaces it. All DAOs, toasts, network checks and dialogs here use
	 * it.
	 */
	private static Context context;
	private ImageView leftMenu, rightMenu;
	private RadioGroup titlerg;

	private int lastclick = -1;
	/**
	 * Title backgrounds for room mode and device mode. onCreateView bounds them to the radio
	 * group's computed size, and they are swapped when the checked button changes.
	 */
	private Drawable roomviewdrawable;
	private Drawable devviewdrawbale;
	private GridView roomgridview;
	private LinearLayout add_roomly;
	/**
	 * Default room names indexed by icon number: a room with icon n (its bak) uses entry n-1. The
	 * house-layout dialog reads entries 0, 1, 2, 4, 7 and 8, and the icon picker's tenth tile
	 * reads entry 9.
	 */
	private String[] roomname;
	private ExpandableListView mainintelligentizelv;
	private IntelligentizecontrolAdapter intelligentizecontrolAdapter;
	private DeviceItemDao deviceItemDao;
	/**
	 * Group titles for the expandable device list, passed to the adapter on every refreshList
	 * call.
	 */
	private String[] groupname;
	/**
	 * Progress dialog shown before commands are sent and dismissed when a reply broadcast arrives,
	 * on resume, or when the batch-add timeout fires. initObj and onCreate both assign it, and the
	 * later assignment in onCreate is the one kept.
	 */
	private Dialog progDialog;
	private ZCLAction zclAction;
	private DcAction dcAction;
	private ReadTables readTable;

	/**
	 * rooms holds the result of the last refreshrooms call, and grid positions index into it on
	 * click and long press. addroomlist holds the rooms built by the house-layout dialog for its
	 * background adding thread.
	 */
	private List<Room> rooms, addroomlist;
	private RoomDeviceAdapter roomDeviceAdapter;

	/**
	 * Each popup method replaces this field with its new window, and that popup's buttons dismiss
	 * it through this field.
	 */
	private PopupWindow popupWindow;

	private RoomOperate roomOperate;

	private RadioButton roomrb, devicerb;

	private LinearLayout roomandtypely, addhousetypely, devicely,
			roomgridviewly;
	private View roomgridtopview;

	/**
	 * Screen resolution from PhoneTool, set in onCreateView. Index 0 is the base for sizes scaled
	 * against 1080, and index 1 is the base for sizes scaled against 1136.
	 */
	private int[] phonewh;
	/**
	 * Created on the first tap on a type-36 device and reused afterwards.
	 */
	private DoorLockPopup doorLockPopup;

	/**
	 * Device number of the last dimmer drag. The receiver uses it to check whether that device is
	 * online and to find the slider whose content description matches it.
	 */
	private int deviceInfoNo;

	/**
	 * Needs the static context, so it runs in onCreate only after context is assigned.
	 */
	private void initObj() {
		deviceItemDao = new DeviceItemDao(context);
		progDialog = MyDialog.getMyDialog(context);
		dcAction = new DcAction(context);
		zclAction = new ZCLAction(context);
	}

	/**
	 * Runs from message 11 once the batch add has had time to finish. It requests table 4 through
	 * ReadTables and arms a 4-second message 33, which ends the wait even if no completion
	 * broadcast comes. The receiver removes that timeout when flag 10002 with event 255 arrives.
	 * With no network it only dismisses the dialog and shows a toast.
	 */
	private void readtable() {
		if (NetUtil.checkNet(context) == -1) {
			MyDialog.dismiss(progDialog);
			ToastUtil.show(context, R.string.network_error, 1);
		} else {
			int[] tableNos = { 4 };
			readTable.read(tableNos, Constat.getFlag(164), 1);
			househandler.sendEmptyMessageDelayed(33, 4000);
		}
	}

	private void showhousetype() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.edithousetype_pop, null);
		// Wheel text size is 5 percent of phonewh[0], for example 54 at 1080.
		int textsize = phonewh[0] * 5 / 100;

		// Each of the six wheels is a non-cyclic range from 0 to 5 with 0 preselected. Because the
		// range starts at 0, the confirm handler can read getCurrentItem directly as the count of
		// rooms of that kind.
		WheelView hallwheel = (WheelView) view.findViewById(R.id.hallwheel);
		hallwheel.setCyclic(false);
		hallwheel.setAdapter(new NumericWheelAdapter(
				0, 5));
		hallwheel.setCurrentItem(0);
		hallwheel.setVisibleItems(3);
		hallwheel.setVALUE_TEXT_COLOR(Color.BLACK);
		hallwheel.TEXT_SIZE = textsize;

		WheelView roomwheel = (WheelView) view.findViewById(R.id.roomwheel);
		roomwheel.setCyclic(false);
		roomwheel.setAdapter(new NumericWheelAdapter(
				0, 5));
		roomwheel.setCurrentItem(0);
		roomwheel.setVisibleItems(3);
		roomwheel.setVALUE_TEXT_COLOR(Color.BLACK);
		roomwheel.TEXT_SIZE = textsize;

		WheelView toiletwheel = (WheelView) view.findViewById(R.id.toiletwheel);
		toiletwheel.setCyclic(false);
		toiletwheel.setAdapter(new NumericWheelAdapter(
				0, 5));
		toiletwheel.setCurrentItem(0);
		toiletwheel.setVisibleItems(3);
		toiletwheel.setVALUE_TEXT_COLOR(Color.BLACK);
		toiletwheel.TEXT_SIZE = textsize;

		WheelView kitchenwheel = (WheelView) view.findViewById(R.id.kitchenwheel);
		kitchenwheel.setCyclic(false);
		kitchenwheel.setAdapter(new NumericWheelAdapter(
				0, 5));
		kitchenwheel.setCurrentItem(0);
		kitchenwheel.setVisibleItems(3);
		kitchenwheel.setVALUE_TEXT_COLOR(Color.BLACK);
		kitchenwheel.TEXT_SIZE = textsize;

		WheelView balconywheel = (WheelView) view.findViewById(R.id.balconywheel);
		balconywheel.setCyclic(false);
		balconywheel.setAdapter(new NumericWheelAdapter(
				0, 5));
		balconywheel.setCurrentItem(0);
		balconywheel.setVisibleItems(3);
		balconywheel.setVALUE_TEXT_COLOR(Color.BLACK);
		balconywheel.TEXT_SIZE = textsize;

		WheelView corridorwheel = (WheelView) view.findViewById(R.id.corridorwheel);
		corridorwheel.setCyclic(false);
		corridorwheel.setAdapter(new NumericWheelAdapter(
				0, 5));
		corridorwheel.setCurrentItem(0);
		corridorwheel.setVisibleItems(3);
		corridorwheel.setVALUE_TEXT_COLOR(Color.BLACK);
		corridorwheel.TEXT_SIZE = textsize;

		// The window fills the screen and the inner panel is sized below, so the grey background
		// covers everything around the panel.
		popupWindow = null;
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		LinearLayout poplinearlayout = (LinearLayout) view
				.findViewById(R.id.poplinearlayout);
		// The panel is 800/1080 by 1070/1080 of phonewh[0]. At 1080 that gives 800 by 1070; at 720
		// it gives 533 by 713 after integer division.
		int width = phonewh[0] * 800 / 1080;
		int height = phonewh[0] * 1070 / 1080;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				height);
		poplinearlayout.setLayoutParams(lp);
		PopupWindowUtil.initPopup(popupWindow, getResources().getDrawable(
				R.color.huicolor), 2);
		popupWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL, 0, 0);
		popupWindow.setOutsideTouchable(false);

		Button cancle = (Button) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PopupWindowUtil.disPopup(popupWindow);

			}
		});

		Button confirm = (Button) view.findViewById(R.id.addhouseconfirm);
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The popup closes before the network check, so nothing stays open when the check
				// fails.
				PopupWindowUtil.disPopup(popupWindow);
				if (NetUtil.checkNet(context) == -1) {
					ToastUtil.show(context,R.string.network_error, 1);
				} else {
					MyDialog.show(context, progDialog);
					int total = 0;
					int hall = hallwheel.getCurrentItem();
					int room = roomwheel.getCurrentItem();
					int toilet = toiletwheel.getCurrentItem();
					int kitchen = kitchenwheel.getCurrentItem();
					int balcony = balconywheel.getCurrentItem();
					int corridor = corridorwheel.getCurrentItem();

					// The list is replaced on every confirm, so only the rooms chosen in this
					// dialog are added.
					if (addroomlist != null) {
						addroomlist.clear();
					}
					addroomlist = null;
					addroomlist = new ArrayList<Room>();

					// Rooms are numbered consecutively from 1 in the order hall, room, toilet,
					// kitchen, balcony, corridor, and total counts the numbers used so far. For 2
					// halls, 1 room and 1 kitchen: the halls get numbers 1 and 2 with icon 1, the
					// room gets 3 with icon 3, and the kitchen gets 4 with icon 2. Each name is
					// the roomname entry for the icon followed by the index within that kind.
					for (int i = 0; i < hall; i++) {
						Room addroom = new Room();
						addroom.setRoomNo(i + 1);
						addroom.setBak(1);
						addroom.setName(roomname[0] + String.valueOf(i + 1));
						addroomlist.add(addroom);
					}

					total = total + hall;

					for (int i = 0; i < room; i++) {
						Room addroom = new Room();
						addroom.setRoomNo(total + i + 1);
						addroom.setBak(3);
						addroom.setName(roomname[2] + String.valueOf(i + 1));
						addroomlist.add(addroom);
					}

					total = total + room;

					for (int i = 0; i < toilet; i++) {
						Room addroom = new Room();
						addroom.setRoomNo(total + i + 1);
						addroom.setBak(5);
						addroom.setName(roomname[4] + String.valueOf(i + 1));
						addroomlist.add(addroom);
					}

					total = total + toilet;
					for (int i = 0; i < kitchen; i++) {
						Room addroom = new Room();
						addroom.setRoomNo(total + i + 1);
						addroom.setBak(2);
						addroom.setName(roomname[1] + String.valueOf(i + 1));
						addroomlist.add(addroom);
					}

					total = total + kitchen;

					for (int i = 0; i < balcony; i++) {
						Room addroom = new Room();
						addroom.setRoomNo(total + i + 1);
						addroom.setBak(8);
						addroom.setName(roomname[7] + String.valueOf(i + 1));
						addroomlist.add(addroom);
					}
					total = total + balcony;

					for (int i = 0; i < corridor; i++) {
						Room addroom = new Room();
						addroom.setRoomNo(total + i + 1);
						addroom.setBak(9);
						addroom.setName(roomname[8] + String.valueOf(i + 1));
						addroomlist.add(addroom);
					}

					total = total + corridor;

					// The delay is 500 ms per room, matching the thread's spacing, before message
					// 11 triggers readtable. With a total of 4 that is 2000 ms. With a total of 0
					// the message fires at once and no room is added.
					househandler.sendEmptyMessageDelayed(11, total * 500);

					// Rooms are sent one at a time off the UI thread, 500 ms apart, each with 0 as
					// the second argument to addroom.
					new Thread() {

						public void run() {
							for (int i = 0; i < addroomlist.size(); i++) {
								roomOperate.addroom(addroomlist.get(i), 0);
								try {
									sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						};

					}.start();

					Log.e(TAG, "hall:" + String.valueOf(hall) + "room:"
							+ String.valueOf(room) + "toilet:"
							+ String.valueOf(toilet) + "kitchen:"
							+ String.valueOf(kitchen) + "balcony:"
							+ String.valueOf(balcony) + "corridor:"
							+ String.valueOf(corridor));

				}
			}
		});
	}

	/**
	 * Shows the name-and-icon dialog for a new room (isEdit false, a blank Room) or for an
	 * existing one. On confirm the name is validated and a worker thread runs the database step. A
	 * new room gets a number from StringUtil.getAvailableIndex over the existing numbers and is
	 * passed to roomTableOperate with 0. An edited room is passed with 1 only if something
	 * changed. RoomOperate's onResult then reloads the grid.
	 */
	@SuppressLint("InflateParams")
	private void ShowEditRoompop(final Room room, final boolean isEdit) {
		final Room theroom = room;
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.editroominfo_pop, null);
		popupWindow = null;
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		LinearLayout poplinearlayout = (LinearLayout) view
				.findViewById(R.id.poplinearlayout);

		// The panel is 800/1080 by 780/1080 of phonewh[0], which gives 800 by 780 at 1080.
		int width = phonewh[0] * 800 / 1080;
		int height = phonewh[0] * 780 / 1080;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				height);
		poplinearlayout.setLayoutParams(lp);
		PopupWindowUtil.initPopup(popupWindow, getResources().getDrawable(
				R.color.huicolor), 2);
		popupWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL, 0, 0);
		popupWindow.setOutsideTouchable(false);

		final TextView set_add_room = (TextView) view
				.findViewById(R.id.edit_add_roomtitle);

		final EditText nameedit = (EditText) view.findViewById(R.id.nameedit);

		// The current name is pre-filled and the cursor is placed at its end.
		nameedit.setText(room.getName());
		nameedit.setSelection(nameedit.getText().length());

		GridView roomicongridview = (GridView) view
				.findViewById(R.id.roomicongridview);
		roomicongridview.setVerticalSpacing(20);

		Button cancle = (Button) view.findViewById(R.id.cancle);
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PopupWindowUtil.disPopup(popupWindow);

			}
		});

		Button confirm = (Button) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LogUtil.d(TAG, "initBar()");
				PopupWindowUtil.disPopup(popupWindow);
				if (NetUtil.checkNet(context) == -1) {
					ToastUtil.show(context, R.string.network_error, 1);
				} else {
					// Length is counted in GBK bytes, where a Chinese character takes 2 bytes, so
					// the 16-byte limit allows 16 ASCII or 8 Chinese characters. If GBK encoding
					// throws, the platform default charset is used instead.
					String roomName = nameedit.getText().toString();
					int len = 0;
					try {
						len = roomName.getBytes("GBK").length;
					} catch (Exception e) {
						len = roomName.getBytes().length;
					}
					// Checks run in order: empty name, more than 16 bytes, then a non-zero result
					// from StringUtil.checkInvalidChars. Any failure shows its toast, and the
					// popup is already closed.
					if (roomName == null || roomName.equals("")) {
						ToastUtil.showToast(context,
								R.string.room_name_null_error);
						Log.e(TAG, "onClick()-添加房间-房间名称为空");
					} else if (len > 16) {
						ToastUtil.showToast(context,
								R.string.room_name_tooLong_error);
						Log.e(TAG, "onClick()-添加房间-房间名称过长");
					} else if (StringUtil.checkInvalidChars(roomName) != 0) {
						ToastUtil.showToast(context,
								R.string.room_name_illegal_error);
						Log.e(TAG, "onClick()-添加房间-房间名称包含非法字符");
					} else {
						theroom.setName(roomName);
						// Database work runs on this worker thread, and the toasts shown here are
						// given mHandler.
						new Thread() {
							@Override
							public void run() {
								RoomDao roomDao = new RoomDao(context);
								if (!isEdit) {
									// New rooms are capped at 30 in total. At the cap, the
									// room_max_error text is formatted with 30 and nothing is
									// inserted.
									if (roomDao.selRoomNum() >= 30) {
										String sFinal = String.format(
												context.getResources()
														.getString(
																R.string.room_max_error),
												"30");
										LogUtil.e(TAG, "创建的楼层数量达到最大值");
										ToastUtil.show(context, mHandler,
												sFinal, 1);
									} else {
										List<Integer> roomNoList = roomDao
												.selAllRoomNos();
										int roomNo = StringUtil
												.getAvailableIndex(roomNoList);
										theroom.setRoomNo(roomNo);
										roomOperate.roomTableOperate(theroom, 0);
									}
								} else {
									set_add_room
											.setText(R.string.set_update_room);
									// An edit is sent only if the name, floor index or icon
									// differs from the stored row. If nothing changed, the
									// update_room_error toast is shown instead.
									Room oldRoom = roomDao
											.selRoomByRoomNo(theroom
													.getRoomNo());
									if (oldRoom.getName().equals(
											theroom.getName())
											&& theroom.getFloorIndex() == oldRoom
													.getFloorIndex()
											&& oldRoom.getBak() == theroom
													.getBak()) {
										ToastUtil.show(context, mHandler,
												R.string.update_room_error, 1);
									} else {
										roomOperate.roomTableOperate(theroom, 1);
									}
								}
							}
						}.start();
					}
				}
			}
		});
		// An existing room preselects its stored icon, while a new room passes -1 to the picker
		// adapter.
		int bak = -1;
		if (isEdit) {
			bak = room.getBak();
		}

		final RoompopChoicePicAdapter roompopChoicePicAdapter = new RoompopChoicePicAdapter(
				getActivity(), bak);
		roomicongridview.setAdapter(roompopChoicePicAdapter);

		roomicongridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped tile's content description holds its zero-based index, and picId is
				// that index plus 1. Tile index 9 gives picId 10, which is stored as icon 0 with
				// the name roomname[9]. Any other picId n is stored as icon n with the name
				// roomname[n-1]; for example, index 2 gives icon 3 and the name roomname[2].
				// Picking an icon replaces whatever name was typed.
				int picId = Integer.valueOf((String) arg1
						.getContentDescription()) + 1;
				if (picId == 10) {
					theroom.setBak(0);
					nameedit.setText(roomname[9]);
				} else {
					theroom.setBak(picId);
					nameedit.setText(roomname[picId - 1]);
				}
				nameedit.setSelection(nameedit.getText().length());
				roompopChoicePicAdapter.refresh(picId);

			}
		});
	}

	/**
	 * Bottom action sheet opened by a long press on a room tile. It offers editing, which reopens
	 * ShowEditRoompop in edit mode, deletion, or cancel.
	 */
	private void ShowRoompop(final Room room) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.editroom_pop, null);
		popupWindow = null;
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		PopupWindowUtil.initPopup(popupWindow, getResources().getDrawable(
				R.color.transparent), 2);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		popupWindow.setOutsideTouchable(false);
		TextView roomname = (TextView) view.findViewById(R.id.roomname);
		TextView roomedit = (TextView) view.findViewById(R.id.roomedit);
		TextView roomdelete = (TextView) view.findViewById(R.id.roomdelete);
		TextView cancle = (TextView) view.findViewById(R.id.cancle);

		String name = room.getName();
		roomname.setText(name);
		final Room theroom = room;
		roomedit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PopupWindowUtil.disPopup(popupWindow);
				ShowEditRoompop(theroom, true);
			}
		});
		roomdelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PopupWindowUtil.disPopup(popupWindow);
				if (theroom != null) {
					if (NetUtil.checkNet(context) == -1) {
						ToastUtil.show(context, R.string.network_error, 1);
					} else {
						// The room's devices are counted off the UI thread. A room that still has
						// devices is not deleted, and its name is shown in the room_has_device
						// message. An empty room is passed to roomTableOperate with 2.
						new AsyncTask<Void, Void, Integer>() {
							@Override
							protected Integer doInBackground(Void... params) {
								List<DeviceInfo> deviceInfos = new DeviceInfoDao(
										context).selAllDevicesByRoomNo(theroom
										.getRoomNo());
								int size = 0;
								if (deviceInfos != null && deviceInfos.size() > 0) {
									size = deviceInfos.size();
									deviceInfos.clear();
								}
								return size;
							}
							@Override
							protected void onPostExecute(Integer result) {
								if (result > 0) {
									String sFinal = String.format(
											context.getResources().getString(
													R.string.room_has_device),
											theroom.getName());
									ToastUtil.show(context, sFinal, 1);
								} else {
									roomOperate.roomTableOperate(theroom, 2);
								}
							};
						}.execute();
					}
				}
			}
		});
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PopupWindowUtil.disPopup(popupWindow);
			}
		});
	}

	/**
	 * Creates the fragment with the given string stored under the argument key "hello".
	 */
	public static NewIntelligentizeControlFragment newInstance(String s) {
		NewIntelligentizeControlFragment newFragment = new NewIntelligentizeControlFragment();
		Bundle bundle = new Bundle();
		bundle.putString("hello", s);

		newFragment.setArguments(bundle);

		return newFragment;
	}

	/**
	 * context must be assigned before initObj and the DAOs are built. The receiver is registered
	 * here and unregistered in onDestroy, so it keeps receiving while the fragment is hidden or
	 * stopped.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		groupname = getResources().getStringArray(R.array.intelligentize);
		roomname = getResources().getStringArray(R.array.roomname);
		initObj();
		BroadcastUtil.recBroadcast(receiver, context, Constat.getFlag(164));
		readTable = new ReadTables(context);
		progDialog = MyDialog.getMyDialog(context);
		roomOperate = new RoomOperate(context);
		roomOperate.setOnResultListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MyDialog.dismiss(progDialog);
		// Only a visible fragment records itself as the current screen. Intelligentizeclick later
		// turns that record into the flag used to send switch commands. Both the device list and
		// the rooms are reloaded from the database on every resume.
		if (!isHidden())
			BoYunApplication.getInstance().setActivityFlag(Constat.INTELLIGENTIZECONTROLFRAGMENT);
		refreshList();
		refreshrooms();
	}

	/**
	 * Reloads all rooms. In room mode with at least one room, it hides the empty-state panel and
	 * shows the add button and a spacer 20/1080 of phonewh[0] tall, which is 20 px at 1080.
	 * Otherwise it shows the empty-state panel with its add options. The grid adapter is created
	 * on the first call and refreshed with the new list afterwards.
	 */
	private void refreshrooms() {
		rooms = new RoomDao(getActivity()).selAllRoom();
		if (rooms.size() > 0&&isroom) {
			roomandtypely.setVisibility(View.GONE);
			roomgridtopview.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, phonewh[0] * 20 / 1080);
			roomgridtopview.setLayoutParams(lp);
			rightMenu.setVisibility(View.VISIBLE);
		} else {

			rightMenu.setVisibility(View.INVISIBLE);
			roomgridtopview.setVisibility(View.GONE);
			roomandtypely.setVisibility(View.VISIBLE);
		}

		if (roomDeviceAdapter == null) {
			roomDeviceAdapter = new RoomDeviceAdapter(getActivity(), rooms);
			roomgridview.setAdapter(roomDeviceAdapter);
		} else {
			roomDeviceAdapter.refresh(rooms);
		}
	}

	/**
	 * Builds a frame for command "010001" with the slider progress as its value and sends it with
	 * flag 164. The 17-byte buffer auto-expands. After getZCL, position() is the number of bytes
	 * written, and flip followed by get copies exactly those bytes.
	 */
	private void dimingCtrl(int deviceInfoNo,int progress,boolean isReconnect){
		IoBuffer lightCtrZcl = IoBuffer.allocate(17);
		lightCtrZcl.setAutoExpand(true);
		zclAction.getZCL("010001", progress, 0, deviceInfoNo, lightCtrZcl);
		byte[] out = new byte[lightCtrZcl.position()];
		lightCtrZcl.flip();
		lightCtrZcl.get(out);
		dcAction.zclControl(out, Constat.getFlag(164), false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.newdevice, container, false);
		roomgridtopview = view.findViewById(R.id.roomgridtopview);
		rightMenu = (ImageView) view.findViewById(R.id.rightMenu);
		// Both the title add button and the empty-state add panel open the editor for a new blank
		// Room.
		rightMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Room room = new Room();
				ShowEditRoompop(room, false);
			}
		});

		roomandtypely = (LinearLayout) view.findViewById(R.id.roomandtypely);
		// phonewh must be set here, before the spacing and size calculations below and before
		// refreshrooms runs in onResume.
		phonewh = PhoneTool.obtainResolution(getActivity());

		mainintelligentizelv = (ExpandableListView) view
				.findViewById(R.id.mainintelligentizelv);
		add_roomly = (LinearLayout) view.findViewById(R.id.add_roomly);
		add_roomly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Room room = new Room();
				ShowEditRoompop(room, false);
			}
		});

		addhousetypely = (LinearLayout) view.findViewById(R.id.addhousetypely);
		addhousetypely.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showhousetype();
			}
		});

		roomgridviewly = (LinearLayout) view.findViewById(R.id.roomgridviewly);
		roomgridview = (GridView) view.findViewById(R.id.roomgridview);
		// Grid spacing is 20/1080 of phonewh[0]: 20 px at 1080 and 13 px at 720.
		int spacing = phonewh[0] * 20 / 1080;
		roomgridview.setHorizontalSpacing(spacing);
		roomgridview.setVerticalSpacing(spacing);
		roomgridview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Positions index into rooms, the same list the adapter received in the last
				// refreshrooms call.
				ShowRoompop(rooms.get(arg2));
				return true;
			}
		});
		roomgridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(context, DeviceControlActivity.class);
				intent.putExtra("room", (Serializable) rooms.get(arg2));
				startActivity(intent);
			}
		});
		devicely = (LinearLayout) view.findViewById(R.id.devicely);
		mainintelligentizelv.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Child types 5 and 6 only move the adapter's selected row, and the click is
				// consumed. Every other child is a DeviceItem. An offline item (getOnLine 0) shows
				// an error unless its type is 36. An online item opens a screen chosen by
				// getDeviceType and passes the item as an extra under a key specific to that type.
				// Returning false leaves the click to the list's default handling.
				boolean isBreak = true;
				int ChildType = intelligentizecontrolAdapter.getChildType(
						groupPosition, childPosition);
				if (ChildType == 5 || ChildType == 6) {
					isBreak = true;
					intelligentizecontrolAdapter.refresh(groupPosition,
							childPosition);
				} else {
					final DeviceItem deviceitem = (DeviceItem) intelligentizecontrolAdapter
							.getChild(groupPosition, childPosition);
					if (deviceitem.getOnLine() == 0  && deviceitem.getDeviceType() != 36) {
						isBreak = true;
						ToastUtil
								.show(context, R.string.device_offLine_error,1);
					} else {
						isBreak = false;
						// Type 32 loads the full DeviceInfo record by device number, and the RGB
						// screen is started from a new thread with that record as its extra.
						if (deviceitem.getDeviceType() == 32) {
							DeviceInfo deviceinfo = new DeviceInfoDao(context)
									.selectDeviceInfoByDeviceInfoNo(deviceitem.getDeviceNo());
							new Thread(){
								@Override
								public void run() {
									Intent intent = new Intent(
											context, NewRgbActivity.class);
									intent.putExtra("deviceInfo", deviceinfo);
									startActivity(intent);
								}
							}.start();
						} else if (deviceitem.getDeviceType() == 5) {
							Intent airintent = new Intent(getActivity(),
									NewAirActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("air", deviceitem);
							airintent.putExtras(bundle);
							startActivity(airintent);
						} else if (deviceitem.getDeviceType() == 6) {
							Intent intent = new Intent(getActivity(),
									TVActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("tvdevice", deviceitem);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (deviceitem.getDeviceType() == 555) {
							// Type 555 needs the device number that selectNoBytypeadd finds for
							// this item's extended address. A result of -1 means none was found,
							// so a toast is shown and nothing opens.
							int deviceinfono = new DeviceInfoDao(context).selectNoBytypeadd(deviceitem.getExtAddr());
							if (deviceinfono == -1) {
								ToastUtil.show(context,R.string.can_not_find_ir, 0);
								return false;
							}else {
								Intent intent = new Intent(getActivity(),
										CustomControlActivity.class);
								intent.putExtra("deviceno", deviceitem.getDeviceNo());
								intent.putExtra("irdeviceno", deviceinfono);
								intent.putExtra("name", deviceitem.getDeviceName());
								startActivity(intent);
							}
						} else if (deviceitem.getDeviceType() == 31) {
							Intent intent = new Intent(getActivity(),
									StbActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("stbdevice", deviceitem);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (deviceitem.getDeviceType() == 272) {
							Intent intent = new Intent(getActivity(),
									BgMusicPlayActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("deviceitem", deviceitem);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (deviceitem.getDeviceType() == 273) {
							Intent intent = new Intent(getActivity(),
									TwoBgMusicPlayActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("deviceitem", deviceitem);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (deviceitem.getDeviceType() == 7) {
							Intent intent = new Intent(getActivity(),
									BackGroundMusicActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("musicdevice", deviceitem);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (deviceitem.getDeviceType() == 8
								|| deviceitem.getDeviceType() == 34) {// 窗帘
							Intent intent = new Intent(getActivity(),
									NewCurtainActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("curtaindevice", deviceitem);
							intent.putExtras(bundle);
							startActivity(intent);
						} else if (deviceitem.getDeviceType() == 71) {// 开窗机
							Intent intent = new Intent(getActivity(),
									OpenWindowMachine.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("openwindow", deviceitem);
							intent.putExtras(bundle);
							startActivity(intent);
						
						}else if (deviceitem.getDeviceType() == 36) {
							// The door-lock popup is built once with the shared progress dialog
							// and DcAction, then shown for each tapped lock's device number.
							if (doorLockPopup == null) {
								doorLockPopup = new DoorLockPopup(context, progDialog, dcAction);
							}
							doorLockPopup.show(deviceitem.getDeviceNo());
						
						} else if (deviceitem.getDeviceType() == 103) {
							Intent intent = new Intent(getActivity(),
									WXEntryActivity.class);
							// Type 103 also stores the item as the application's current lock
							// before WXEntryActivity starts.
							BoYunApplication.getInstance().setCurrentLock(deviceitem);
							Bundle bundle = new Bundle();
							bundle.putSerializable("lock", deviceitem);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}

				}
				return isBreak;
			}
		});
		mainintelligentizelv
				.setOnGroupClickListener(new OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Tapping a group header clears the adapter's selected group and child.
						// Returning false keeps the default expand and collapse behaviour.
						intelligentizecontrolAdapter.setChildposition(-1);
						intelligentizecontrolAdapter.setGroupposition(-1);

						return false;
					}
				});

		titlerg = (RadioGroup) view.findViewById(R.id.titlerg);
		roomrb = (RadioButton) view.findViewById(R.id.roomrb);
		devicerb = (RadioButton) view.findViewById(R.id.devicerb);

		// The title switch is 232/1136 by 56/1136 of phonewh[1]. That gives 232 by 56 at 1136 and
		// 261 by 63 at 1280.
		int height = phonewh[1] * 56 / 1136;
		int width = phonewh[1] * 232 / 1136;
		LinearLayout.LayoutParams testtvlp = new LinearLayout.LayoutParams(
				width, height);
		testtvlp.gravity = Gravity.CENTER;
		titlerg.setLayoutParams(testtvlp);

		roomviewdrawable = getResources().getDrawable(R.drawable.roomview);
		roomviewdrawable.setBounds(0, 0, width, height);

		devviewdrawbale = getResources().getDrawable(R.drawable.devview);
		devviewdrawbale.setBounds(0, 0, width, height);
		// The view starts in room mode, matching the initial true value of isroom.
		titlerg.setBackground(roomviewdrawable);
		
	

		roomrb.setTextColor(Color.rgb(30, 93, 153));
		devicerb.setTextColor(Color.WHITE);

		titlerg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@SuppressLint("NewApi")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Room mode shows the grid and reruns refreshrooms so the add button and empty
				// panel match the data. isroom is set first because refreshrooms reads it. Device
				// mode hides the grid and the add button.
				if (checkedId == R.id.roomrb) {
					titlerg.setBackground(roomviewdrawable);
					roomrb.setTextColor(Color.rgb(30, 93, 153));
					devicerb.setTextColor(Color.WHITE);
					devicely.setVisibility(View.GONE);
					roomgridviewly.setVisibility(View.VISIBLE);
					isroom = true;
					refreshrooms();

				} else if (checkedId == R.id.devicerb) {
					isroom = false;
					titlerg.setBackground(devviewdrawbale);
					roomrb.setTextColor(Color.WHITE);
					devicerb.setTextColor(Color.rgb(30, 93, 153));
					roomgridviewly.setVisibility(View.GONE);
					devicely.setVisibility(View.VISIBLE);
					rightMenu.setVisibility(View.INVISIBLE);
				}

			}
		});

		leftMenu = (ImageView) view.findViewById(R.id.leftMenu);
		leftMenu.setOnClickListener(this);
		if (getActivity() != null) {
			MainActivity activity = (MainActivity) getActivity();
		}
		return view;
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver that was registered in onCreate.
		BroadcastUtil.unregisterBroadcast(receiver, context);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftMenu:
			if (getActivity() != null) {
				((MainActivity) getActivity()).showLeftOrRightMenu(1);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Asks DeviceItemDao for items of the listed device types, returned as a list of lists, and
	 * passes them with groupname to the adapter. The adapter is created on the first call with a
	 * new DimingSeekbarListener and with this fragment as its click callback; later calls only
	 * refresh it.
	 */
	public void refreshList() {
		Log.e("enenen", "刷新refreshList");
		int[] types = { 0, 1, 2, 3, 32, 4, 100, 8, 36,71, 34, 18, 40,
				41, 42, 60, 70, 27, 37, 38, 43, 44, 
				45, 272, 273,  103, 5, 6,
				7, 31, 555,46 };
		List<List<DeviceItem>> deviceitemlists = deviceItemDao
				.selicontrolSensorBytypes(types);
		if (intelligentizecontrolAdapter == null) {
			intelligentizecontrolAdapter = new IntelligentizecontrolAdapter(
					getActivity(), progDialog, groupname, deviceitemlists,
					new DimingSeekbarListener(),this);
			mainintelligentizelv
					.setAdapter(intelligentizecontrolAdapter);
		} else {
			intelligentizecontrolAdapter.refreshlist(groupname,
					deviceitemlists);
		}
	}

	@Override
	public void onResult(int result) {
		LogUtil.i(TAG, "onResult()-result[" + result + "]");
		Log.e(TAG, "Result.SUCCESS");
		if (result == 0) {
			refreshrooms();
		}
	}

	/**
	 * True while the room grid is showing. refreshrooms shows the add button only while this is
	 * true.
	 */
	private boolean isroom = true;// 是否是房间列表
	/**
	 * Drives the batch-add sequence. Message 11 starts the table read, 33 is the 4-second timeout
	 * that forwards to 22, and 22 dismisses the dialog and reloads the rooms. The receiver sends
	 * 22 directly and removes any pending 33 when the read completes.
	 */
	private Handler househandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 11) {
				readtable();
			} else if (msg.what == 22) {
				MyDialog.dismiss(progDialog);
				refreshrooms();
			} else if (msg.what == 33) {
				househandler.sendEmptyMessage(22);
			}
		}
	};

	/**
	 * Message 0 reloads the device list. The receiver posts it with a 100 ms delay, and the room
	 * editor passes this handler to its toasts.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Log.e("enenen", "刷新");
				LogUtil.i(TAG, "handleMessage()-刷新列表");
				refreshList();
			}
		}
	};

	/**
	 * Each broadcast carries int extras flag and event, and a missing extra reads as -1. The first
	 * test, flag 10002 with event 255, stands alone and ends the batch-add wait. The remaining
	 * tests form a chain: flag 255 reloads the list on event 0 or 257, flag 142 handles command
	 * results, any other event 257 reloads the list, flag -3 unregisters the receiver and finishes
	 * the activity, and flag 131 shows success, timeout or failure.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			int event = intent.getIntExtra("event", -1);
			Log.e(TAG, "receiver-->接收到广播");
			LogUtil.i(TAG, "onReceive()-灯光接收到广播flag[" + flag + "],event["
					+ event + "]");
			if (event == 255 && flag == 10002) {
				househandler.sendEmptyMessage(22);
				househandler.removeMessages(33);
			}
			if (flag == 255) {
				switch (event) {
				case 0:
				case 257:
					mHandler.sendEmptyMessageDelayed(0, 100);
					break;
				}
			} else if (flag == 142) {
				MyDialog.dismiss(progDialog);
				switch (event) {
				case 0:
					mHandler.sendEmptyMessageDelayed(0, 100);
					break;
				case 14:
					ToastUtil.show(context, R.string.authentication_failed, 1);
					break;
				// For flag 142 with event 256, the last dimmer device is checked off the UI
				// thread. A result of 1 shows the offline message, and any other result shows the
				// timeout message. The toast is skipped if the fragment has been detached by then.
				case 256: {
					new AsyncTask<Void, Void, Integer>() {
						@Override
						protected Integer doInBackground(Void... params) {

							return new BoYunAction().isDeviceOnline(
									deviceInfoNo, NewIntelligentizeControlFragment.this.getActivity());
						}

						@Override
						protected void onPostExecute(Integer result) {
							if (NewIntelligentizeControlFragment.this.getActivity() != null) {
								LogUtil.d(TAG, "检查结果result[" + result + "]");
								if (result == 1) {
									// 不在线
									ToastUtil
											.show(NewIntelligentizeControlFragment.this.getActivity(),
													NewIntelligentizeControlFragment.this.getActivity().getString(R.string.device_offLine_error),
													1);
								} else {
									// 请稍后重试！
									ToastUtil
											.show(NewIntelligentizeControlFragment.this.getActivity(),
													NewIntelligentizeControlFragment.this.getActivity().getString(R.string.timeOut_error),
													1);
								}
							}
						};

					}.execute();
				}
					break;
				default:
					ToastUtil.show(context, R.string.fail, 1);
					break;
				}
				// Any non-zero event restores the slider to its value before the drag. This
				// happens only if the slider's content description still equals deviceInfoNo. For
				// example, dragging device 12 from 40 to 80 and then receiving a failure sets that
				// slider back to 40.
				if (event != 0
						&& diming_seekbar != null
						&& (deviceInfoNo + "").equals(diming_seekbar
								.getContentDescription())) {
					diming_seekbar.setProgress(oldProgress);
				}
			} else if (event == 257) {
				LogUtil.d(TAG, "onReceive()-pr属性报告");
				MyDialog.dismiss(progDialog);
				mHandler.sendEmptyMessageDelayed(0,
						100);
			} else if (flag == -3) {
				BroadcastUtil.unregisterBroadcast(receiver, context);
				getActivity().finish();
			} else if (flag == 131) {
				MyDialog.dismiss(progDialog);
				if (event == 0) {
					ToastUtil.show(context, R.string.success,0);
					mHandler.sendEmptyMessageDelayed(0,100);
				} else if (event == 256) {
					ToastUtil.show(context, R.string.timeOut_error,0);
				} else {
					ToastUtil.show(context, R.string.fail,0);
				}
			}
		}
	};
	/**
	 * Last slider touched, saved on touch start so the receiver can roll it back. oldProgress is
	 * that slider's value at the moment of the touch.
	 */
	private SeekBar diming_seekbar;
	private int oldProgress = 0;

	@Override
	public void Intelligentizeclick(View v) {
		if (NetUtil.checkNet(context) == -1) {
			ToastUtil.show(context, R.string.network_error, 1);
		} else {
			int deviceInfoNo;
			int devicetype;
			int offline;
			String astr = (String) v.getContentDescription();
			try {
				 deviceInfoNo = Integer.parseInt(astr.split(",")[0]);
				 devicetype = Integer.parseInt(astr.split(",")[2]);
				 offline =Integer.parseInt(astr.split(",")[1]);
			} catch (Exception e) {
				ToastUtil.show(context, R.string.fail, 1);
				return;
			}
			if (offline == 0) {
				ToastUtil.show(context, R.string.device_offLine_error,1);
			} else if (devicetype == 70) {
				String order;
				int pempstate = Integer.parseInt(astr.split(",")[3]);
				if (pempstate > 0) {
					order = "030102";
				} else {
					order = "030101";
				}
				IoBuffer zcl = IoBuffer.allocate(17);
				zcl.setAutoExpand(true);
				int ret = new ZCLAction(context).getZCL(order, 0, 0,
						deviceInfoNo, zcl);
				// A non-zero return from getZCL means no frame was built, so a system_error toast
				// is shown and nothing is sent.
				if (ret == 0) {
					// Failures from vibration or from the dialog are swallowed so that the command
					// is still sent.
					try {
						VibratorUtil.setVirbrator(context);
						MyDialog.show(context, progDialog);
					} catch (Exception e) {
					}
					byte[] out = new byte[zcl.position()];
					zcl.flip();
					zcl.get(out);
					// The send flag is derived from the screen flag that onResume stored in the
					// application.
					dcAction.zclControl(out,
							Constat.getFlag(BoYunApplication.getInstance()
											.getActivityFlag()), true);
				} else {
					ToastUtil.show(context, R.string.system_error,1);
				}
			} else {
				IoBuffer lightCtrZcl = IoBuffer.allocate(17);
				lightCtrZcl.setAutoExpand(true);
				int ret = zclAction.getZCL("010012", 0, 0,deviceInfoNo, lightCtrZcl);
				if (ret == 0) {
					try {
						VibratorUtil.setVirbrator(context);
						MyDialog.show(context, progDialog);
					} catch (Exception e) {
					}
					byte[] out = new byte[lightCtrZcl.position()];
					lightCtrZcl.flip();
					lightCtrZcl.get(out);
					dcAction.zclControl(out,
							Constat.getFlag(BoYunApplication.getInstance()
									.getActivityFlag()), true);
				} else {
					ToastUtil.show(context, R.string.system_error,1);
				}
			}
		}
	}

	/**
	 * One instance is passed to the adapter, and the sliders using it carry their device number in
	 * their content description. Touch start saves the slider and its value. Touch end checks the
	 * network and then the device's online state, rolling back to the saved value on either
	 * failure. Otherwise it shows the dialog and sends the new level through dimingCtrl.
	 */
	public class DimingSeekbarListener implements OnSeekBarChangeListener {
		int startProgress = 0;
		int curProgress = 0;

		@Override
		public void onProgressChanged(SeekBar arg0, int arg1, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
			diming_seekbar = arg0;
			startProgress = diming_seekbar.getProgress();
			oldProgress = startProgress;
			VibratorUtil.setVirbrator(context);
		}

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
			if (NetUtil.checkNet(context) == -1) {
				ToastUtil.show(context, R.string.network_error, 1);
				arg0.setProgress(oldProgress);
			} else {
				// The device number goes into the fragment field rather than a local variable, so
				// a later flag 142 broadcast can match this slider and check the device's online
				// state.
				deviceInfoNo = Integer.valueOf((String) arg0
						.getContentDescription());
				int status = new BoYunAction().isDeviceOnline(
						deviceInfoNo, NewIntelligentizeControlFragment.this.getActivity());
				// A status of 1 is treated as offline here, the same reading the receiver applies
				// to isDeviceOnline.
				if(status == 1){
					arg0.setProgress(oldProgress);
					ToastUtil.show(NewIntelligentizeControlFragment.this.getActivity(), NewIntelligentizeControlFragment.this.getActivity().getString(R.string.device_offLine_error), 1);
				}else{
					MyDialog.show(context, progDialog);
					dimingCtrl(deviceInfoNo, arg0.getProgress(),false);
				}
			}
		}
	}
	
}
