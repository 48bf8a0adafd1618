/*
 * Lists the configured devices stored in the local database, opens a type-specific edit or detail
 * screen when an item is tapped, and deletes a device when one is long-pressed. A long press
 * either asks for confirmation through DeleteDialog or, for a main device with several entries at
 * one address, shows a popup listing those entries. A delete sends a command to the gateway over
 * MinaService on a background thread and arms a five-second timeout in rdHandler. The broadcast
 * receiver handles the replies, cancels the timeout, removes local records and posts a refresh.
 * deviceItem holds the last clicked or long-pressed item and is shared by the dialog, the popup
 * and the receiver, so it must be set before any delete path runs.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.DeleteDevicesAdapter;
import cc.miterio.smarthome.worldtech.adapter.DeviceItemAdapter;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.backgroundmusic.BgMusicSetActivity;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.bo.OCamera;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.control.DeleteDeviceOperate;
import cc.miterio.smarthome.worldtech.control.IOPerate;
import cc.miterio.smarthome.worldtech.core.CmdManage;
import cc.miterio.smarthome.worldtech.core.TableManageAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.dao.DeleteDeviceDao;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.DeviceItemDao;
import cc.miterio.smarthome.worldtech.dao.SecurityDao;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.ui.PopupCommon;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.DeviceTool;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.NetUtil;
import cc.miterio.smarthome.worldtech.util.PhoneTool;
import cc.miterio.smarthome.worldtech.util.PopupWindowUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;
import cc.miterio.smarthome.worldtech.util.VibratorUtil;

import java.util.List;

/***
 * 已配置设备
 *
 */
public class DeviceInfoListActivity extends Activity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,IOPerate {
	private static final String TAG = "DeviceInfoListActivity";
	private static final String STR_MSG_PARAM = "msgparam";
	private Context context;
	private DeviceItemAdapter deviceItemAdapter;
	private PopupWindow deleteDevicesPopup;
	private DeleteDevicesAdapter deleteDevicesAdapter;
	private DeleteDeviceOperate deleteDeviceOperate;
	/**
	 * Set by onItemClick and onItemLongClick and read later by DeleteDialog.confirm, deleteDevices
	 * and the receiver; the receiver ignores "rv"/"rd" replies while it is null.
	 */
	private DeviceItem deviceItem;

	private Dialog progDialog;
	private List<OCamera> oCameras;
	private SecurityDao securityDao;
	/**
	 * View ids the skin is applied to in onResume; one SkinSettingManager is created per id, so
	 * with a single id there is a single manager.
	 */
	private int[] layouts = new int[]{R.id.background_ll};
	private LinearLayout[] layout;
	private SkinSettingManager mSettingManager;
	private DeleteDialog deleteDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 把每个activity加载在堆边统一管理，方便管理
		AppManager.getAppManager().addActivity(this);
		this.setContentView(R.layout.manage_common_list);
		context = this;
		// Registered here and unregistered in onDestroy, so gateway replies and results are
		// handled for the whole life of the activity, including while it is paused.
		BroadcastUtil.recBroadcast(receiver, context,Constat.devicemanage_action);
		securityDao = new SecurityDao(context);
		intentbrod = new Intent("drop");
		// initObj must run before any long press, because onItemLongClick shows deleteDialog
		// without a null check.
		initObj();
		initBar();
	}
	
	public void onPause() {
		super.onPause();
		if (mStatusObserver != null) {
			context.getContentResolver().unregisterContentObserver(
					mStatusObserver);
			mStatusObserver = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The layout array and skin are rebuilt on every resume, so a skin changed on another
		// screen is applied when the user returns.
		layout = new LinearLayout[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			layout[i] = (LinearLayout) findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(this,
					layout[i]);
			mSettingManager.initSkins();

		}
		// 当前界面的为设备管理界面
		BoYunApplication.getInstance().setActivityFlag(110);
		if (mStatusObserver == null) {
			Log.e(TAG, " onResume register contentObserver");
			mStatusObserver = new StatusContentObserver(mHandler);
		}
		// The device list is reloaded on every resume, so changes made in an edit screen opened
		// from here appear on return.
		refreshDevice();
	}
	
	/**
	 * Redraws the existing adapter rows when notified; it does not query the database again.
	 * Callbacks arrive on the thread of the Handler passed in, here mHandler.
	 */
	private class StatusContentObserver extends ContentObserver{

		public StatusContentObserver(Handler handler) {
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			Log.e(TAG, " onChange called. ("+selfChange+")");
			deviceItemAdapter.notifyDataSetChanged();
		}
		
	}
	
	private StatusContentObserver mStatusObserver;

	//点击设备名称进入详情页面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		deviceItem=null;
		// The item comes from the row view's tag rather than from position, so the view's tag must
		// hold a DeviceItem or the next line throws.
		deviceItem =(DeviceItem) view.getTag(R.id.tag_device);
		LogUtil.d(TAG, "onItemClick()-deviceItem="+deviceItem);
		int appDeviceId = deviceItem.getAppDeviceId();
		int deviceType = deviceItem.getDeviceType();
		// Branches are tested in order: types 273/272 or app id 1632 first, then types 16, 17, 19
		// and 14 each to their own screen with a numeric id, and anything else to an edit screen
		// that receives the whole item.
		if(deviceItem.getDeviceType() == 273||deviceItem.getDeviceType() == 272||deviceItem.getAppDeviceId() == 1632){
			Intent intent = new Intent(context, BgMusicSetActivity.class);
			intent.putExtra("deviceItem", deviceItem);
			startActivity(intent);
		}else if(deviceItem.getDeviceType()==16){
			Intent intent = new Intent(context, DoorDeviceHomeActivity.class);
			int deviceNo = deviceItem.getDeviceNo();
			// Numbers above 10000 are shifted back down before being passed on, e.g. 10005 becomes
			// 5; the reduced number is also written into deviceItem.
			if(deviceNo>10000){
				deviceNo = deviceNo - 10000;
				deviceItem.setDeviceNo(deviceNo);
			}
			intent.putExtra("id", deviceNo);
			startActivity(intent);
		}else if(deviceItem.getDeviceType()==17){
			Intent intent = new Intent(context, DoorDeviceActivity.class);
			int deviceNo = deviceItem.getDeviceNo();
			if(deviceNo>10000){
				deviceNo = deviceNo - 10000;
				deviceItem.setDeviceNo(deviceNo);
			}
			intent.putExtra("id", deviceNo);
			startActivity(intent);
		}else if(deviceItem.getDeviceType()==19){//sip
			Intent intent = new Intent(context, SipAccountEditActivity.class);
			int deviceNo = deviceItem.getDeviceNo();
			if(deviceNo>10000){
				deviceNo = deviceNo - 10000;
				deviceItem.setDeviceNo(deviceNo);
			}
			intent.putExtra("id", deviceNo);
			startActivity(intent);
		}else if(deviceItem.getDeviceType()==14){//摄像头
			Intent intent = new Intent(context, CameraEditActivity.class);
			int deviceNo = deviceItem.getDeviceNo();
			if(deviceNo>10000){
				deviceNo = deviceNo - 10000;
				deviceItem.setDeviceNo(deviceNo);
			}
			intent.putExtra("id", deviceNo);
			startActivity(intent);
		}else{//设备编辑
			Intent intent = null;
			// The app id is checked before the type, so a device with app id 11 opens the relay
			// editor whatever its type.
			if(appDeviceId == 11){//继电器
				intent = new Intent(context,DeviceRelayEditActivity.class);
			}else{
				if(deviceType==14){
					return;
				}
				// Types 80 and 81 open the health editor; every other type falls through to the
				// generic DeviceEditActivity.
				if (deviceType == 80 || deviceType == 81) {
					intent = new Intent(context,
							HealthDeviceEditActivity.class);
				} else {
					intent = new Intent(context,
							DeviceEditActivity.class);
				}
			}
			if(intent!=null){
				intent.putExtra("deviceItem", deviceItem);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 长按出现设备删除弹出框
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		deviceItem=null;
		deviceItem =(DeviceItem) view.getTag(R.id.tag_device);
		LogUtil.d(TAG, "onItemClick()-deviceItem="+deviceItem);
		int result = NetUtil.checkNet(context);
		// A result of -1, which confirm treats as a network error, shows nothing here, but the
		// long press is still consumed.
		if (result == -1) {
		} else {
			boolean isDeleteDevices = false;
			String extaddr = deviceItem.getExtAddr();
			int deviceId = deviceItem.getDeviceNo();
			int deviceType = deviceItem.getDeviceType();
			int appDeviceId = deviceItem.getAppDeviceId();
			// The multi-entry popup is only considered for a non-empty address, a number of at
			// most 10000 and a type other than 14; otherwise isDeleteDevices stays false and the
			// single confirmation is used.
			if(extaddr!=null&&deviceId<=10000&&deviceType!=14){
				if (extaddr != null&&extaddr.length()>0) {
						// IR types, 35/app id 13 and 80/81 always get the single confirmation,
						// while 26/app id 10 always get the popup. Other types query DeviceInfo by
						// address: one row gives the confirmation, two or more give the popup, and
						// zero rows leave the flag false.
						if(DeviceTool.isIrDevice(deviceType)){
							isDeleteDevices=false;
						}else if (deviceType == 26||appDeviceId ==10) {
							isDeleteDevices=true;
						}else if (deviceType==35||appDeviceId==13) {
							isDeleteDevices=false;
						}else{
							if(deviceType==80||deviceType==81){
								isDeleteDevices=false;
							}else{
								DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
								List<DeviceInfo> list = deviceInfoDao.selDeviceByAddress(extaddr);
								int size = list.size();
								if (size > 0) {
									if (size == 1) {
										isDeleteDevices = false;
									} else {
										isDeleteDevices = true;
									}
								}
							}
						}
				}
			}
			if(!isDeleteDevices){//不是子设备 就提示是否删除
				// The device name is formatted into the localized confirmation text; the actual
				// delete happens in DeleteDialog.confirm.
				deleteDialog.showPopup(context.getString(R.string.delete),String.format(context.getString(R.string.device_delete_confirm), deviceItem.getDeviceName()));
			} else {
				// 主设备 需要先删除子设备 直到子设备只剩一个
				PopupWindowUtil.disPopup(deleteDevicesPopup);
				View devicesView = LayoutInflater.from(context).inflate(
						R.layout.delete_devices, null);
				ListView devices_lv = (ListView) devicesView
						.findViewById(R.id.devices_lv);
				// 每行显示是删除子设备的列表
				DeviceItemDao deviceItemDao = new DeviceItemDao(
						context);
				// Every item sharing the pressed item's address is listed in the popup.
				List<DeviceItem> deviceItems = deviceItemDao.selDeviceItemsByExtAddr(extaddr);
				LogUtil.d(TAG, "onItemLongClick()-deviceItems="+deviceItems);
				deleteDevicesAdapter = new DeleteDevicesAdapter(this, deviceItems);
				devices_lv.setAdapter(deleteDevicesAdapter);
				// 因为是弹框，所以要设置弹出框大小
				int[] solution = PhoneTool.obtainResolution(context);
				// Sizes are scaled from a 640x1136 layout with truncating integer division, e.g. a
				// 1080x1920 screen gives 1080*599/640 = 1010 by 1920*683/1136 = 1154.
				int width = solution[0] * 599 / 640;
				int height = solution[1] * 683 / 1136;
				deleteDevicesPopup = new PopupWindow(devicesView, width, height);
				PopupWindowUtil.initPopup(deleteDevicesPopup, context
						.getResources().getDrawable(R.drawable.tra_bg),
						1);
				deleteDevicesPopup.showAtLocation(devicesView, Gravity.CENTER,
						0, 0);
			}
		}
		// Returning true consumes the long press, so onItemClick does not also fire for the same
		// touch.
		return true;
	}
	
	
	/**
	 * 
	 * 功能描述：删除设备
	 * 
	 * @param v
	 *            被点击View
	 */
	public void deleteDevices(View v) {
		// Only the cancel and confirm ids are acted on; any other view id does nothing and leaves
		// the popup open.
		if (v.getId() == R.id.cancle_tv) {
			PopupWindowUtil.disPopup(deleteDevicesPopup);
		} else if (v.getId() == R.id.confirm_tv) {
			// Uses the long-pressed deviceItem rather than a row from the popup list: 26/app id 10
			// and the generic case send a removal by address, and 35/app id 13 go to
			// DeleteDeviceOperate.delIr. The popup is closed right after the request is sent,
			// before any reply arrives.
			int deviceType = deviceItem.getDeviceType();
			int appDeviceId = deviceItem.getAppDeviceId();
			if (deviceType == 26||appDeviceId ==10) {
				delirDevice(deviceItem.getExtAddr(), deviceItem.getDeviceNo());
			}else if (deviceType==35||appDeviceId==13) {
				deleteDeviceOperate.delIr(deviceItem);
			}else{
				delDeviceinfo(deviceItem.getExtAddr());
			}
			PopupWindowUtil.disPopup(deleteDevicesPopup);
		}
	}
	
	private Intent intentbrod = null;
	private int baseNo=10000;
	/**
	 * 功能描述；删除设备信息
	 * @param deviceItem
	 */
	private void delIrDeviceInfo(DeviceItem deviceItem) {
		LogUtil.d(TAG, "delIrDeviceInfo()-deviceItem["+deviceItem+"]");
		VibratorUtil.setVirbrator(context);
		MyDialog.show(context, progDialog);
		int deviceInfoNo = deviceItem.getDeviceNo();
		final int deviceInfotype = deviceItem.getDeviceType();
		VibratorUtil.setVirbrator(context);
		MyDialog.show(context, progDialog,mHandler);
		new Thread() {
			public void run() {
				MinaService.send(CmdManage.getDeleteVirtualTableReq(deviceInfotype,deviceInfoNo));// 删除设备
				// The timeout is posted only after the send returns; a matching reply in the
				// receiver removes it, otherwise rdHandler shows a failure toast after
				// rdTimeoutTime.
				rdHandler.sendEmptyMessageDelayed(rdTimeout, rdTimeoutTime);// 五秒之后如还未收到南网关返回的信息，则会提示失败
			}
		}.start();
	}

	private void delirDevice(String extAddr,int tranId) {
		LogUtil.d(TAG,"delDeviceinfo()-extAddr[" + extAddr + "]");
		VibratorUtil.setVirbrator(context);
		MyDialog.show(context, progDialog);
		new Thread() {
			public void run() {
				// 构造删除命令rd并发送
				MinaService.send(CmdManage.getRemoveDeviceCmd(extAddr));
				// 五秒之后如还未收到南网关返回的信息，则会提示失败
				rdHandler.sendEmptyMessageDelayed(rdTimeout, rdTimeoutTime);
			};
		}.start();
	}


	/**
	 * 
	 * 功能描述：删除设备信息
	 * 
	 * @param extAddr
	 *            通信地址
	 */
	private void delDeviceinfo(String extAddr,int delID) {
		LogUtil.d(TAG,"delDeviceinfo()-extAddr[" + extAddr + "]");
		VibratorUtil.setVirbrator(context);
		MyDialog.show(context, progDialog);
		new DeviceInfoDao(context).selDeviceByAddress(extAddr);
		new TableManageAction(context);
		new Thread() {
			public void run() {
				// 构造删除命令rd并发送
				MinaService.send(CmdManage.getRemoveDeviceCmd(extAddr));
				// 五秒之后如还未收到南网关返回的信息，则会提示失败
				rdHandler.sendEmptyMessageDelayed(rdTimeout, rdTimeoutTime);
			};
		}.start();
	}

	/**
	 * The send runs on a new thread because it is network I/O and must not block the main thread;
	 * the progress dialog stays up until the receiver or the timeout dismisses it.
	 */
	private void delDeviceinfo(String extAddr) {
		LogUtil.d(TAG,"delDeviceinfo()-extAddr[" + extAddr + "]");
		VibratorUtil.setVirbrator(context);
		MyDialog.show(context, progDialog);
		new Thread() {
			public void run() {
				// 构造删除命令rd并发送
				MinaService.send(CmdManage.getRemoveDeviceCmd(extAddr));
				// 五秒之后如还未收到南网关返回的信息，则会提示失败
				rdHandler.sendEmptyMessageDelayed(rdTimeout, rdTimeoutTime);
			};
		}.start();
	}
	
	private static final String STR_DID = "did";
	/**
	 * 功能描述：退出
	 * 
	 * @param v
	 *            被点击View
	 */
	public void back(View v) {
		// Only finishes; receivers and dialogs are released in onDestroy.
		finish();
	}
	private Handler PPPPMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			int msgParam = bd.getInt(STR_MSG_PARAM);
			int msgType = msg.what;
			Log.e(TAG,"====" + msgType + "--msgParam:" + msgParam);
			String did = bd.getString(STR_DID);
			switch (msgType) {
			case 0:
				switch (msgParam) {
				default:
					if (oCameras != null) {
							for (int i = 0; i < oCameras.size(); i++) {
								if (oCameras.get(i).getUid().equals(did)) {
									if (msgParam == 2) {
										BoYunApplication.getInstance()
												.getStatemap()
												.put(oCameras.get(i).getUid(),
														2);
									}
									BoYunApplication
											.getInstance()
											.getStatemap()
											.put(did,msgParam);
								}
							}
					}

					if (msgParam == 2) {
						BoYunApplication
								.getInstance()
								.getStatemap()
								.put(did,2);
					}
					break;
				}
				break;
			}
		}
	};
	
	
	
	/**
	 * 功能描述：更新设备列表信息
	 */
	private void refreshDevice() {
		// The previous camera list is discarded and reloaded on each refresh; mHandler updates
		// states on the objects in this list, so state set on the old objects does not carry over.
		if(oCameras!=null){
			oCameras.clear();
			oCameras=null;
		}
		oCameras = securityDao.selAllCamera(-1);// 获取摄像头列表
		DeviceItemDao deviceItemDao = new DeviceItemDao(context);
		List<DeviceItem> list = deviceItemDao.selAllDeviceItems(context);
		// The list view is configured and the adapter created only on the first call; later calls
		// only pass the new list to refresh. The divider is 18 px on a 1136 px tall design, e.g.
		// 1920*18/1136 = 30 px.
		if (deviceItemAdapter == null) {
			ListView device_lv = (ListView) this.findViewById(R.id.listview);
			int[] solution = PhoneTool.obtainResolution(context);
			int value_10 = (solution[1] * 18) / 1136;
			device_lv.setDividerHeight(value_10);
			device_lv.setOnItemClickListener(this);
			device_lv.setOnItemLongClickListener(this);
			deviceItemAdapter = new DeviceItemAdapter(this, list);
			device_lv.setAdapter(deviceItemAdapter);
		} else {
			deviceItemAdapter.refresh(list);
		}
	}

	private void initObj() {
		deleteDialog=new DeleteDialog(this);
		progDialog = MyDialog.getMyDialog(this);
		// The activity registers itself as the result listener, so deletes done by
		// DeleteDeviceOperate end in onResult and trigger a refresh.
		deleteDeviceOperate = new DeleteDeviceOperate(this);
		deleteDeviceOperate.setOnResultListener(this);
	}
	
	private void initBar() {
		TextView title_tv =(TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.devices_list);
		TextView right_tv =(TextView) findViewById(R.id.right_tv); 
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LogUtil.d(TAG, "initBar()");
				Intent intent = new Intent(context,GuideAddDeviceActivity.class);
				// Opens the add-device guide with entrance -1 whenever the title bar's right text
				// is tapped.
				intent.putExtra("entrance", -1);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出程序把这个activity移除堆栈
		AppManager.getAppManager().finishActivity(this);
		// Both this receiver and DeleteDeviceOperate's receiver are unregistered, and the dialogs
		// are dismissed and dropped.
		BroadcastUtil.unregisterBroadcast(receiver, context);
		MyDialog.dismiss(progDialog);
		progDialog = null;
		if(deleteDialog!=null){
			deleteDialog.dismiss();
			deleteDialog=null;
		}
		if(deleteDeviceOperate!=null){
			deleteDeviceOperate.unRegisterReceiver(context);
			deleteDeviceOperate=null;
		}
		deviceItem=null;
		System.gc();
	}
	
	/**
	 * Message codes handled by rdHandler: 12 is the reply timeout and 19 reloads the list;
	 * rdTimeoutTime is 5000 ms.
	 */
	private int rdTimeout = 12;
	private int refresh = 19;
	private int rdTimeoutTime = 5 * 1000;// 五秒

	private Handler rdHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			// Only reached when no reply removed the pending timeout message within five seconds.
			if (what == rdTimeout) {// 超时
				MyDialog.dismiss(progDialog);
				ToastUtil.show(context, context.getString(R.string.fail), Toast.LENGTH_LONG);
			} else if (what == refresh) {
				// Refresh goes through this handler so the reload runs on the main thread,
				// whichever path requested it.
				refreshDevice();
			}
		};
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras fall back to -1, which matches none of the flags handled below.
			int flag = intent.getIntExtra("flag", -1);
			int event  = intent.getIntExtra("event", -1);
			byte[] receData = intent.getByteArrayExtra("receData");
			LogUtil.i(TAG, "onReceive()-报警信息界面收到广播flag[" + flag+ "],event["+event+"]");
			// Flag 132 always closes the progress dialog, picks a toast by event (0 success, 256
			// timeout, 263 the floor limit filled with 10, anything else the failure text plus the
			// code, e.g. "[300]") and then reloads the list in every case.
			if(flag==132){
				MyDialog.dismiss(progDialog);
				if(event==0){
					ToastUtil.show(context, R.string.success, Toast.LENGTH_LONG);
				}else if(event==256){
					ToastUtil.show(context, R.string.timeOut_error, Toast.LENGTH_LONG);
				}else if(event==263){
					String str=context.getString(R.string.floor_max_error);
					String format = String.format(str, 10);
					ToastUtil.show(context, format, Toast.LENGTH_LONG);
				}else{
					ToastUtil.show(context, context.getString(R.string.fail)+"["+event+"]", Toast.LENGTH_LONG);
				}
				rdHandler.sendEmptyMessage(refresh);
			}else if(flag == -3){//连接不稳定的时候，直接返回主页
				finish();
			}else if(flag == 0xff&&receData!=null){
				String str = StringUtil.bytesToString(receData, 2, 4);
				int back = (receData[7] & 0xff);
				// An "rv" reply deletes the local record by device number, and an "rd" reply
				// deletes by address. A result byte of 0 means success and reloads the list; any
				// other value shows a failure toast.
				if (deviceItem!=null&&"rv".equals(str)) {
					rdHandler.removeMessages(rdTimeout);
					if (back == 0) {
						MyDialog.dismiss(progDialog);
						new DeleteDeviceDao(
								context).deleteDeviceInfobyno(deviceItem.getDeviceNo());
						rdHandler.sendEmptyMessage(refresh);
					} else {
						MyDialog.dismiss(progDialog);
						ToastUtil.show(context, context.getString(R.string.fail),
								Toast.LENGTH_LONG);
					}
				} else if (deviceItem!=null&&"rd".equals(str)) {
					rdHandler.removeMessages(rdTimeout);
					if (back == 0) {
						MyDialog.dismiss(progDialog);
						new DeleteDeviceDao(context).deleteDeviceInfo(deviceItem.getExtAddr());
						rdHandler.sendEmptyMessage(refresh);
					} else {
						MyDialog.dismiss(progDialog);
						ToastUtil.show(context, context.getString(R.string.fail),
								Toast.LENGTH_LONG);
					}
				}
			}
		}
		
	};

	/**
	 * Messages 2 and 8 record that state for every camera whose uid equals the "did" extra, both
	 * in the application-wide state map and on the camera object; other codes are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String uid = data.getString("did");
			switch (msg.what) {
			case 2:
				Log.e("VstcCameraListActivity", "已经连接上了");
				if (oCameras != null) {
						Log.e("uid", String.valueOf(uid));
						for (int i = 0; i < oCameras.size(); i++) {
							if (oCameras.get(i).getUid().equals(uid)) {
								BoYunApplication.getInstance().getStatemap()
										.put(oCameras.get(i).getUid(), 2);
								oCameras.get(i).setState(2);
							}
						}
				}
				break;
			case 8:
				if (oCameras != null) {
					Log.e("uid", String.valueOf(uid));
					for (int i = 0; i < oCameras.size(); i++) {
						if (oCameras.get(i).getUid().equals(uid)) {
							BoYunApplication.getInstance().getStatemap()
									.put(oCameras.get(i).getUid(), 8);
							oCameras.get(i).setState(8);
						}
					}
			}
				break;
			 default:
				    break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onResult(int flag) {
		//flag==0删除成功
		if(flag==0){
			rdHandler.sendEmptyMessage(refresh);
		}
	}
	/**
	 * Confirmation popup for the single-device delete; it acts on the shared deviceItem and does
	 * nothing when that is null.
	 */
	private class DeleteDialog extends PopupCommon{
		
		public DeleteDialog(Activity context) {
			super(context);
		}

		@Override
		public void cancle() {
			deleteDialog.dismiss();
		}

		@Override
		public void confirm() {
			if(deviceItem!=null){
				int result = NetUtil.checkNet(context);
				// The network is checked again at confirm time; on -1 the dialog stays open and an
				// error toast is shown.
				if (result == -1) {
					ToastUtil.show(context,R.string.network_error, Toast.LENGTH_LONG);
				}else{
					deleteDialog.dismiss();
					int deviceType = deviceItem.getDeviceType();
					int appDeviceId = deviceItem.getAppDeviceId();
					// Order matters: types 5/6/31/555 are matched first, then the camera-like
					// cases. A number strictly between 10000 and 20000 goes to delCamera whatever
					// its type, so a type 3 item numbered 10050 is deleted as a camera. Type
					// 26/app id 10 sends nothing here.
					if(deviceType==5||deviceType==6||deviceType==31
							||deviceType==555){//需要调用另外一个删除接口
						delIrDeviceInfo(deviceItem);
					}else if ((deviceType == 14)||((deviceItem.getDeviceNo() > 10000)&&(deviceItem.getDeviceNo()<20000))||deviceType==16||deviceType==17) {//摄像头
						deleteDeviceOperate.delCamera(deviceItem);
					}else if (deviceType == 26||appDeviceId ==10) {
						// 红外设备在此不做处理
					}else if(deviceType==35||appDeviceId==13){//对讲设备删除接口
						deleteDeviceOperate.delIntercom(deviceItem);
					}else if(deviceType==80||deviceType==81){//健康设备删除
						deleteDeviceOperate.delHealthDevice(deviceItem);
					}else {
						Log.e(TAG, "delete---->extaddr"+deviceItem.getExtAddr());
						// Generic fallback: remove by the device's address, with completion
						// reported through the "rd" reply or the timeout.
						delDeviceinfo(deviceItem.getExtAddr());//删除的是网关设备时 devices_id
					}
				}
			}
		}
		
	}

}
