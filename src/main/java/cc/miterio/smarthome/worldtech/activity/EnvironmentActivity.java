/*
 * Screen that lists the environment sensors of one room, expands a row on tap, lets the user
 * switch rooms and holds the flows for deleting the selected device. onCreate builds the list, the
 * room chooser, the delete helpers and the nav bar, and registers a broadcast receiver. onResume
 * applies the skin and calls refreshList, which loads sensors off the main thread and hands them
 * to the adapter. A room choice, a delete result of 0 through onResult, and a broadcast with flag
 * 255 and event 257 each trigger the same reload. deviceItem, set by onItemClick, is the shared
 * selection that DeleteDialog and DeleteSenorClick act on, so a row must be tapped before either
 * runs.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.DeleteDevicesAdapter;
import cc.miterio.smarthome.worldtech.adapter.EnvironmentSensorAdapter;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.control.DeleteDeviceOperate;
import cc.miterio.smarthome.worldtech.control.IOPerate;
import cc.miterio.smarthome.worldtech.core.ReadTables;
import cc.miterio.smarthome.worldtech.core.SelectRoom;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.DeviceItemDao;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.mina.SocketType;
import cc.miterio.smarthome.worldtech.ui.PopupCommon;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.DeviceTool;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.NetUtil;
import cc.miterio.smarthome.worldtech.util.PhoneTool;
import cc.miterio.smarthome.worldtech.util.PopupWindowUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.util.List;

/**
 * 对环境传感进行控制或者查看数据的页面
 */

public class EnvironmentActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,IOPerate{
	/**
	 * 名称
	 */
	private static final String TAG = "EnvironmentActivity";
	/**
	 * Holds the activity itself; onPostExecute checks it is non-null before touching the views.
	 */
	private Context context;
	/**
	 * 设备数据源
	 */
	private List<DeviceItem> deviceItems;
	/**
	 * Created on the first completed load and reused through setData afterwards; its current
	 * position marks the expanded row, -1 for none.
	 */
	private EnvironmentSensorAdapter environmentsensorAdapter;
	private LinearLayout bar_ll;
	private ListView light_lv;
	/**
	 * The row last tapped in onItemClick; both delete paths read it and do nothing useful while it
	 * is still null.
	 */
	private DeviceItem deviceItem;
	/** 设备序列号 **/
	private int deviceInfoNo;
	/**
	 * 控制开关
	 */
	private CheckBox switch_cb;

	public static int arlmstatue = -1;
	/**
	 * 选择房间类
	 */
	private ChoiceRoom choiceRoom;
	/**
	 * 右边按钮
	 */
	private ImageButton right_tv;
	/**
	 * 读取全局表格内容类
	 */
	private ReadTables readTables;
	private DeleteDialog deleteDialog;
	// 删除设备
	private DeleteDeviceOperate deleteDeviceOperate;
	/**
	 * Application singleton; onResume records this screen in it as the current activity.
	 */
	private BoYunApplication oa = BoYunApplication.getInstance();
	private DeviceItemDao deviceItemDao;
	/** 换肤 **/
	private LinearLayout[] layout;
	/**
	 * Ids of the views that receive the skin; onResume looks each one up and builds a
	 * SkinSettingManager for it.
	 */
	private int[] layouts = new int[] { R.id.background_ll };
	private SkinSettingManager mSettingManager;

	/** 房间编号 **/
	private int roomNo = -1;
	private int currentposition;
	private DeleteDevicesAdapter deleteDevicesAdapter;
	/**
	 * Kept so the previous popup can be dismissed before a new one replaces this field.
	 */
	private PopupWindow deleteDevicesPopup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with AppManager; onDestroy removes the activity again with finishActivity.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.light);
		context = this;// 上下文
		light_lv = (ListView) findViewById(R.id.light_lv);
		light_lv.setOnItemClickListener(this);
		light_lv.setOnItemLongClickListener(this);
		deviceItemDao = new DeviceItemDao(context);
		// initObj reads the roomno extra here, so roomNo is already set when onResume makes the
		// first refreshList call.
		initObj();
		initBar();
		// Registered under Constat.environmentActivity and unregistered in onDestroy.
		BroadcastUtil.recBroadcast(receiver, context, Constat.environmentActivity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下的如果是BACK
		if (keyCode == event.KEYCODE_BACK) {
			// Back finishes the screen here, and the key event is still passed on to super
			// afterwards.
			doback();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so the flag names this screen again after returning from another
		// one.
		oa.setActivityFlag(Constat.ENVIRONMENTACTIVITY);
		layout = new LinearLayout[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			layout[i] = (LinearLayout) findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(EnvironmentActivity.this,
					layout[i]);
			mSettingManager.initSkins();
		}
		// Reloads on every resume, so changes made on other screens appear when the user comes
		// back.
		refreshList();
	}

	/**
	 * 点击返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		doback();
	}

	/**
	 * 返回事件
	 */
	private void doback() {
		finish();
	}

	/**
	 * 初始化对象
	 */
	@SuppressWarnings("deprecation")
	private void initObj() {
		Intent intent = getIntent();
		Bundle bundle = null;
		// Without an intent or extras, roomNo keeps its initial -1.
		if (intent != null) {
			bundle = intent.getExtras();
		}
		if (bundle != null) {
			roomNo = bundle.getInt("roomno", -1);

		}
		choiceRoom = new ChoiceRoom(this);
		readTables = new ReadTables(context);
		deleteDeviceOperate = new DeleteDeviceOperate(this);
		// Delete results come back to this activity through onResult.
		deleteDeviceOperate.setOnResultListener(this);

		deleteDialog = new DeleteDialog(this);
	}

	/**
	 * 设置导航栏
	 */
	private void initBar() {
		bar_ll = (LinearLayout) findViewById(R.id.bar_ll);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.environment);
		right_tv = (ImageButton) findViewById(R.id.right_tv);
		right_tv.setImageResource(R.drawable.home_selector);
		right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LogUtil.d(TAG, "initBar()");
				// The room popup is anchored to the bar; the chosen room arrives in
				// ChoiceRoom.onChoice.
				choiceRoom.showSelectRoomPopup(bar_ll);
			}
		});
	}

	/**
	 * 生成list中的设备对象
	 */
	private void refreshList() {
		// Collapses any expanded row before the reload, because positions in the new data may
		// point to other devices.
		if (environmentsensorAdapter != null) {
			environmentsensorAdapter.setCurrentposition(-1);
		}
		LogUtil.d(TAG, "refreshList()-start");
		new AsyncTask<Void, Void, List<DeviceItem>>() {

			protected List<DeviceItem> doInBackground(Void... params) {
				// Only devices with these type codes in the current room are loaded. roomNo is the
				// "roomno" extra (-1, every room, without it) until a room is chosen.
				int types[] = { 27, 37, 38, 43, 44, 45 };
				if(deviceItemDao==null){
					deviceItemDao=new DeviceItemDao(context);
				}
				// The field is set together with the adapter data in onPostExecute. onItemClick
				// indexes it by list position, so both must come from the same load.
				List<DeviceItem> items = deviceItemDao.selSensorByRoomNo(
						types,roomNo);
				Log.e("size",String.valueOf(items.size()));
				return items;
			}

			protected void onPostExecute(List<DeviceItem> result) {
				// The task can finish after the screen is gone; the result is then dropped instead
				// of being applied to destroyed views.
				if (context != null && !isDestroyed()) {
					if (result != null) {
						deviceItems = result;
						if (environmentsensorAdapter == null) {
							// 分割线高度按屏幕高度比例计算
							int height = (PhoneTool.obtainResolution(EnvironmentActivity.this)[1]*10)/1136;
							light_lv.setDividerHeight(height);
							
							environmentsensorAdapter = new EnvironmentSensorAdapter(
									(Activity) context, result);
							light_lv.setAdapter(environmentsensorAdapter);
						} else {
							environmentsensorAdapter.setData(result);
						}
						// An empty result still replaces the adapter data, clearing the list, and
						// then shows the toast.
						if (deviceItems.size() == 0) {
							ToastUtil.show(context,
									R.string.room_not_have_everioment_sensor, 0);
						}
					}
				}
				LogUtil.i(TAG, "refreshList()-end");
			}

		}.execute();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// Drops references so the finished activity does not keep the DAO, adapter or list alive.
		deviceItemDao = null;
		environmentsensorAdapter = null;
		if (deviceItems != null) {
			if (deviceItems.size() > 0) {
				deviceItems.clear();
			}
			deviceItems = null;
		}
		if (right_tv != null) {
			right_tv.destroyDrawingCache();
			right_tv = null;
		}
		if (switch_cb != null) {
			switch_cb.destroyDrawingCache();
			switch_cb = null;
		}

		// Lets the room chooser release what it holds before the receiver is unregistered.
		if (choiceRoom != null) {
			choiceRoom.release();
		}
		BroadcastUtil.unregisterBroadcast(receiver, context);
	}

	/**
	 * 选择房间对象
	 */
	private class ChoiceRoom extends SelectRoom {

		/**
		 * The activity argument is not used; the outer instance is passed to SelectRoom.
		 */
		public ChoiceRoom(Activity activity) {
			super(EnvironmentActivity.this);
		}

		@Override
		public void oldChoice(int roomno) {

		}

		@Override
		public void onChoice(int roomno) {
			// The field must be set before refreshList, because the background task reads roomNo
			// when it runs.
			roomNo=roomno;
			refreshList();
		}

	}

	/**
	 * 删除设备对话框
	 */
	private class DeleteDialog extends PopupCommon {
		public DeleteDialog(Activity context) {
			super(context);
		}

		@Override
		public void cancle() {
			deleteDialog.dismiss();
		}

		@Override
		public void confirm() {
			// With no row tapped yet, confirm does nothing and the dialog stays open.
			if (deviceItem != null) {
				// On no network the dialog stays open so the user can retry after reconnecting.
				if (NetUtil.checkNet(context) == -1) {
					ToastUtil.show(context, R.string.network_error, 1);
				} else {
					deleteDialog.dismiss();
					int deviceType = deviceItem.getDeviceType();
					int appDeviceId = deviceItem.getAppDeviceId();
					// Order of the checks decides the operation: a type-26 device whose deviceNo
					// is 10001 matches the camera branch first and goes to delCamera, not delIr.
					if (deviceType == 5 || deviceType == 6 || deviceType == 31) {
						deleteDeviceOperate.delIrDeviceInfo(deviceItem);
					} else if (deviceType == 14 || deviceItem.getDeviceNo() > 10000) {
						deleteDeviceOperate.delCamera(deviceItem);
					} else if (deviceType == 26 || appDeviceId == 10) { // 智能星
						deleteDeviceOperate.delIr(deviceItem);
					} else if (deviceType == 35 || appDeviceId == 13) { // 可视对讲
						deleteDeviceOperate.delIntercom(deviceItem);
					} else {
						// All remaining devices are deleted by their extended address.
						deleteDeviceOperate.delDeviceinfo(deviceItem
								.getExtAddr());
					}

				}
			}
		}
	}

	/**
	 * 长按情景传感删除情景或者设备
	 * 
	 */
	public class DeleteSenorClick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Only continues when checkNet returns 1 and the socket type is not TCP; otherwise the
			// click does nothing.
			if (NetUtil.checkNet(context) != 1
					|| MinaService.getSocketType() == SocketType.TCP) {
				// 无可用的网络
			} else {
				String extAddr = deviceItem.getExtAddr();
				int deviceNo = deviceItem.getDeviceNo();
				int deviceType = deviceItem.getDeviceType();
				int appDeviceId = deviceItem.getAppDeviceId();
				// false leads to the single-device confirmation dialog; true leads to a popup
				// listing every device that shares the extended address.
				boolean isBat = true;
				if (extAddr == null || deviceNo > 10000 || deviceType == 14) {
					isBat = false;
				} else {
					if (extAddr == null || extAddr.length() <= 0) {
						isBat = false;
					} else {
						if (DeviceTool.isIrDevice(deviceType)) {
							// 红外设备不被点击
							isBat = false;
						} else if (deviceType == 26 || appDeviceId == 10) {
							// 智能星特殊机不被点击
							isBat = true;
						} else if (deviceType == 35 || appDeviceId == 13) {
							// 可视对讲，删除一个设备
							isBat = false;
						} else {
							// Counts device records with this address: one record means a single
							// device, e.g. three records mean a multi-channel device shown as a
							// list.
							DeviceInfoDao deviceInfoDao = new DeviceInfoDao(
									context);
							List<DeviceInfo> deviceList = deviceInfoDao
									.selDeviceByAddress(extAddr);
							int size = deviceList.size();
							if (size <= 0) {
								// 设备不存在,一般是没有这种情况
								isBat = false;
							} else if (size == 1) {
								// 只有一个设备的，删除设备（除去多路设备）
								isBat = false;
							} else {
								// 多路设备
								isBat = true;
							}
						}
					}
				}
				if (!isBat) {
					deleteDialog.showPopup(
							context.getString(R.string.delete),
							String.format(context
									.getString(R.string.device_delete_confirm),
									deviceItem.getDeviceName()));
				} else {
					// Dismisses any popup still showing before the field is pointed at a new one.
					PopupWindowUtil.disPopup(deleteDevicesPopup);
					View view = LayoutInflater.from(context).inflate(R.layout.delete_devices, null);
					ListView devices_lv = (ListView) view.findViewById(R.id.devices_lv);
					// This local list shadows the field, so loading the popup entries leaves the
					// main list's data unchanged.
					List<DeviceItem> deviceItems=new DeviceItemDao(context).selDeviceItemsByExtAddr(extAddr);
					LogUtil.d(TAG, "onItemLongClick()-deviceItems="+deviceItems);
					deleteDevicesAdapter=new DeleteDevicesAdapter(EnvironmentActivity.this, deviceItems);
					devices_lv.setAdapter(deleteDevicesAdapter);
					int[] screen = PhoneTool.obtainResolution(context);
					// Sized from a 640x1136 reference, e.g. a 1080x1920 screen gives 683*1920/1136
					// = 1154 high and 599*1080/640 = 1010 wide.
					int deleteDevicesPopup_height=(683 * screen[1]) / 1136;
					int deleteDevicesPopup_width=(599 * screen[0]) / 640;
					deleteDevicesPopup=new PopupWindow(view,deleteDevicesPopup_width,deleteDevicesPopup_height);
					PopupWindowUtil.initPopup(deleteDevicesPopup, context.getResources().getDrawable(R.drawable.tra_bg),1);
					deleteDevicesPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
				}
			}
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Returning true marks the long press handled, so no click event follows it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The position indexes deviceItems, which onPostExecute sets together with the adapter
		// data, so row and item match.
		deviceItem = deviceItems.get(arg2);
		currentposition = arg2;
		// Types 18, 42 and 60 are selected without expanding; any other type toggles, so tapping
		// the expanded row collapses it and tapping another row moves the expansion there.
		switch (deviceItem.getDeviceType()) {
		case 18:
		case 42:
		case 60:
			break;
		default:
			if (environmentsensorAdapter.getCurrentposition() == arg2) {
				environmentsensorAdapter.setCurrentposition(-1);
			} else {
				environmentsensorAdapter.setCurrentposition(arg2);
			}
			// Redraws the rows so the changed expansion shows.
			environmentsensorAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onResult(int result) {
		// Only 0 counts as success; any other result is ignored without a message.
		if (result == 0) {
			ToastUtil.show(context, R.string.success, 1);
			refreshList();
		}
	}
	/** 广播接收者，收到对应广播后刷新列表 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);  //获取广播信息
			int event = intent.getIntExtra("event", -1);
			LogUtil.d(TAG, "onReceive()-flag["+flag+"],event["+event+"]");
			LogUtil.i(TAG, "onReceive()-报警信息界面收到广播flag["+flag+"],event["+event+"]");
			// Only flag 255 together with event 257 reloads; all other broadcasts are just logged.
			if(255==flag)
			{
				if(event == 257)
				{
					refreshList();
				}
			}
		}
	};
}
