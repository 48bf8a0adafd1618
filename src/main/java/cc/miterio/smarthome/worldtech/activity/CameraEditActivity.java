/*
 * Edits the name and room of one stored camera, chosen by the "id" extra. init() loads the camera
 * from CameraDao and fills the name field, then loads the rooms on a background task into a
 * ChoiceRoomAdapter with the camera's room selected. Tapping a row changes roomNo. The top-right
 * button runs save(), which checks the name and then sends the change through TableManageAction
 * while a progress dialog shows. The receiver on cameraModify_action waits for flag 132: event 0
 * writes the camera to the local table and closes the screen, while any other event only reports
 * the error.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.ChoiceRoomAdapter;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.OCamera;
import cc.miterio.smarthome.worldtech.bo.Room;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.TableManageAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.dao.CameraDao;
import cc.miterio.smarthome.worldtech.dao.RoomDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.util.List;

public class CameraEditActivity extends Activity implements AdapterView.OnItemClickListener{

	private static final String TAG = "DeviceEditActivity";
	private Context context;
	private ChoiceRoomAdapter choiceRoomAdapter;
	private Dialog progDialog;
	private TableManageAction tableManageAction;
	private EditText deviceName_et;
	private Handler mHandler;
	private int oldRoomNo;
	/**
	 * The selected room. initDeviceName seeds it from the camera, onItemClick changes it, and
	 * save() writes it into oCamera.
	 */
	private int roomNo;
	private CameraDao cameraDao;
	private int id;
	private OCamera oCamera;
	private int appDeviceId;
	private ListView listview;
	private LinearLayout[] layout; 
	/**
	 * View ids that get the skin background again on every onResume.
	 */
	private int[] layouts = { 
			R.id.background_ll, 
	}; 
	private SkinSettingManager mSettingManager;

	/**
	 * 接收广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			int event = intent.getIntExtra("event", -1);
			LogUtil.d(TAG, "onReceive()-接收到广播flag=" + flag+",event="+event);
			// save() has already put the new name and room into oCamera. The local table is
			// updated only on event 0, so after a timeout (256) or another code the stored row
			// keeps its old values.
			if(flag == 132){//修改
				if(event == 0){
					cameraDao.updCamera(oCamera);
					MyDialog.dismiss(progDialog, mHandler);
					ToastUtil.showToast(context, R.string.update_success);
					CameraEditActivity.this.finish();
				}else if(event == 256){
					MyDialog.dismiss(progDialog, mHandler);
					ToastUtil.show(context, mHandler, R.string.timeOut_error, 1);
				}else{
					MyDialog.dismiss(progDialog, mHandler);
					ToastUtil.show(context, mHandler, context.getString(R.string.fail)+"["+event+"]", 1);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.camera_edit);
		context = this;
		// Defaults to -1 when missing. It is the key for selCameraByCameraNo; a null result leaves
		// the name field empty and makes save() show system_error.
		id = getIntent().getIntExtra("id", -1);
		BroadcastUtil.recBroadcast(receiver, context, Constat.cameraModify_action);
		init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the Room from the row view's R.id.tag_room tag. Tapping the room already selected
		// changes nothing.
		Room room = (Room) view.getTag(R.id.tag_room);
		int no = room.getRoomNo();
		if(no != roomNo){
			roomNo = no;
			choiceRoomAdapter.refreshList(roomNo);
		}
	}

	public void back(View v){
		this.finish();
	}

	/**
	 * 保存摄像头名称和房间
	 */
	private void save(){
		if(oCamera == null){
			ToastUtil.showToast(context, R.string.system_error);
		} else{
			String deviceName = deviceName_et.getText().toString();
			// 计算字节码
			int addNameLen = 0;
			try {
				// Counts GBK bytes, not characters. Eight CJK characters make 16 bytes and pass;
				// nine make 18 and fail. ASCII costs one byte each, so up to 16 letters pass. If
				// GBK fails, the platform default charset is used.
				addNameLen = deviceName.getBytes("GBK").length;
			} catch (Exception e) {
				addNameLen = deviceName.getBytes().length;
			}
			// Checks run in order: empty name, then more than 16 bytes, then invalid characters.
			// Only a name that passes all three is sent.
			if (deviceName == null || deviceName.equals("")) {// 名称不能为空
				ToastUtil.showToast(context, R.string.device_name_null_error);
				LogUtil.e(TAG, "onClick()-修改设备-名称为空");
			} else if (addNameLen > 16) {
				ToastUtil.showToast(context, R.string.device_name_tooLong_error);
				LogUtil.e(TAG, "onClick()-修改设备-名称过长");
			} else if (StringUtil.checkInvalidChars(deviceName) == -1) {
				ToastUtil.showToast(context, R.string.device_name_illegal_error);
				LogUtil.e(TAG, "onClick()-修改设备-名称包含非法字符");
			} else{
				oCamera.setName(deviceName);
				oCamera.setRoomNo(roomNo);
				// The dialog stays up until the receiver gets the flag-132 result and dismisses
				// it.
				MyDialog.show(context, progDialog);
				tableManageAction.tableManage(oCamera, 10, 1, Constat.cameraModify_action);
			}
		}
	}

	/**
	 * 加载
	 */
	private void init(){
		// Order matters: initObj loads oCamera, initDeviceName reads it and sets roomNo, and
		// initRoomList needs roomNo to mark the selected room.
		initObj();
		initBar();
		initDeviceName();
		initRoomList();
	}

	/**
	 * 初始化对象
	 */
	private void initObj(){
		mHandler = new Handler();
		progDialog = MyDialog.getMyDialog(context);
		tableManageAction = new TableManageAction(context);
		cameraDao = new CameraDao(context);
		oCamera = cameraDao.selCameraByCameraNo(id);
	}

	/**
	 * 初始化顶部导航条
	 */
	private void initBar(){
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.device_edit_title);
		ImageButton right_tv = (ImageButton) findViewById(R.id.right_tv);
		right_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				save();
			}
		});
	}

	/**
	 * 设备名称
	 */
	private void initDeviceName(){
		deviceName_et = (EditText) findViewById(R.id.deviceName_et);
		if(oCamera != null){
			String deviceInfoName = oCamera.getName();
			deviceName_et.setText(deviceInfoName);
			if(deviceInfoName != null)deviceName_et.setSelection(deviceInfoName.length());
			roomNo = oCamera.getRoomNo();
		}
	}

	/**
	 * 初始化房间列表
	 */
	private void initRoomList(){
		// The room query runs off the main thread. onPostExecute runs on the main thread and
		// builds the adapter and click listener the first time, or refreshes the adapter if one
		// already exists.
		new AsyncTask<Void, Void, List<Room>>(){

			@Override
			protected List<Room> doInBackground(Void... params) {
				RoomDao roomDao = new RoomDao(context);
				List<Room> rooms = roomDao.selAllRoom();
				return rooms;
			}

			@Override
			protected void onPostExecute(List<Room> result) {
				if(choiceRoomAdapter == null){
					choiceRoomAdapter = new ChoiceRoomAdapter(CameraEditActivity.this, result, roomNo);
					ListView room_lv = (ListView) findViewById(R.id.room_lv);
					room_lv.setOnItemClickListener(CameraEditActivity.this);
					room_lv.setAdapter(choiceRoomAdapter);
				} else{
					choiceRoomAdapter.refreshList(result, oldRoomNo);
				}
			}
		}.execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Rebuilt on every resume, so a skin chosen while this screen was hidden still applies.
		layout = new LinearLayout[layouts.length]; 
		for (int i = 0; i < layouts.length; i++) { 
			layout[i] = (LinearLayout) findViewById(layouts[i]); 
			mSettingManager = new SkinSettingManager(this, layout[i]); 

			mSettingManager.initSkins(); 
		}
		// Sets the app-wide activity flag to 127 while this screen is in front.
		BoYunApplication.getInstance().setActivityFlag(127);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BroadcastUtil.unregisterBroadcast(receiver, context);
		MyDialog.dismiss(progDialog);
		progDialog = null;
		AppManager.getAppManager().finishActivity(this);
	}
}
