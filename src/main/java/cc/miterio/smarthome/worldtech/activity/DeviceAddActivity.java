/*
 * Collects the details for one new device and saves it, switching between IR appliances, cameras,
 * indoor and door units, SIP accounts and health meters. The "addDeviceType" extra chooses the
 * first panel, and the deviceType field then decides which save routine the title-bar button runs.
 * The choice screens opened by showList report back through broadcasts that MyReceiver applies to
 * the room, IR forwarder, company, model and type fields. Each save routine builds a record and
 * hands it to TableManageAction with Constat.deviceAddActivity, and the flag 132 broadcast reports
 * the result. For mode 966 cameras, a gateway login (flags 134 and 135) must finish before
 * createkaCamera runs. A LAN camera search fills listAdapter on a worker thread, and the list is
 * shown after a fixed delay.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.DeviceAddChoiceDeviceTypeAdapter;
import cc.miterio.smarthome.worldtech.adapter.SearchListAdapter;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Company;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.OCamera;
import cc.miterio.smarthome.worldtech.bo.Room;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.LoginAction;
import cc.miterio.smarthome.worldtech.core.QueryAssignHostAction;
import cc.miterio.smarthome.worldtech.core.TableManageAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.dao.CameraDao;
import cc.miterio.smarthome.worldtech.dao.CompanyDao;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.RoomDao;
import cc.miterio.smarthome.worldtech.fragment.SecurityFragment;
import cc.miterio.smarthome.worldtech.healthy.bo.HealthDevices;
import cc.miterio.smarthome.worldtech.healthy.dao.HealthDeviceDao;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.mina.SocketType;
import cc.miterio.smarthome.worldtech.tutk.bo.CDeviceInfo;
import cc.miterio.smarthome.worldtech.tutk.bo.MyCamera;
import cc.miterio.smarthome.worldtech.ui.PopupCommon;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.NetUtil;
import cc.miterio.smarthome.worldtech.util.PhoneTool;
import cc.miterio.smarthome.worldtech.util.PopupWindowUtil;
import cc.miterio.smarthome.worldtech.util.PromptPopUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;
import cc.miterio.smarthome.worldtech.util.VibratorUtil;

import com.Zxing.Demo.CaptureActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备添加页面
 */
public class DeviceAddActivity extends Activity {
	@ViewInject(R.id.deviceName_et)
	private EditText deviceName_et;
	@ViewInject(R.id.homecameraname_ll)
	private LinearLayout homecameraname_ll;
	@ViewInject(R.id.choiceRoom_ll)
	private LinearLayout choiceRoom_ll;
	@ViewInject(R.id.homecameraname_text)
	private EditText homecameraname_text;
	@ViewInject(R.id.roomTextView)
	private TextView roomTextView;// 房间菜单名
	@ViewInject(R.id.deviceNameTextView)
	private TextView deviceNameTextView;// 设备名菜单名
	@ViewInject(R.id.sip_show_name)
	private EditText sip_show_name;
	@ViewInject(R.id.is_default_account)
	private CheckBox is_default_account;
	@ViewInject(R.id.sip_account)
	private EditText sip_account;
	@ViewInject(R.id.sip_pwd)
	private EditText sip_pwd;
	@ViewInject(R.id.sip_server_ip)
	private EditText sip_server_ip;
	@ViewInject(R.id.sip_account_ll)
	private LinearLayout sip_account__ll;
	@ViewInject(R.id.sip_ip)
	private EditText sip_ip;
	private static final String TAG = "DeviceAddActivity";
	private Context context;
	private String deviceName;// 设备名称
	/**
	 * Type code of the device being added. 0 means none has been chosen yet, which createDevice
	 * rejects. 998, 999 and 1000 send the save button to the indoor, door and SIP routines, 80 and
	 * 81 to createHealthyDevice, and 14 marks a camera.
	 */
	private int deviceType = 0;// 设备类型
	/**
	 * Set only by the type 0 broadcast from ChoiceRoomActivity; it stays 0 until a room is picked.
	 * createDevice and createIrDevice refuse values of 0 or below.
	 */
	private int roomNo;// 房间号
	/**
	 * Read from the launching intent in onCreate, defaulting to 2. It picks the initial panel in
	 * initShowView, decides in createDevice which camera path runs, and with value 4 sends the
	 * type chooser to ChoiceEMActivity.
	 */
	private int addDeviceType;

	private EditText company_et;// 厂商
	private EditText model_et;// 型号
	private LinearLayout deviceName_ll;
	private LinearLayout room_ly;
	private LinearLayout type_ly;
	private LinearLayout ir_ll;
	private LinearLayout camera_ll;
	private LinearLayout QRcodeSearch;
	private LinearLayout hamnatodynamometerly;
	private LinearLayout hamQRcodeSearch;
	private ImageButton UIDserach_ib;
	private EditText uidedit;
	private EditText passwordedit;
	private Button selDeviceType_btn;

	private EditText healthUid;
	private List<DeviceInfo> irDeviceInfos;// 红外设备信息
	/**
	 * Device number of the chosen IR forwarder. initIr presets it to the first forwarder and the
	 * type 1 broadcast replaces it. createIrDevice looks up the forwarder's address by this number
	 * and refuses values of 0 or below.
	 */
	private int checkedIrNo;
	private String companyName;// 公司名称
	/**
	 * Index into both the company resource array and the obtainModels switch. It is passed to
	 * ChoiceModelActivity so that only that company's models are offered.
	 */
	private int companyPos = 0;
	private String modelName;// 型号名称
	private int modelPos = 0;
	private TextView deviceRoomSelected_tv;// 选择房间内容
	private TextView device_type_select;//选择设备类型
	private TextView deviceIrSelected_tv;// 选择设备内容

	private Dialog progDialog;
	private PopupWindow popup;

	private TableManageAction tableManageAction;
	private DeviceInfoDao deviceInfoDao;
	private RoomDao roomDao;
	private HealthDeviceDao healthDeviceDao;
	private QueryAssignHostAction queryAssignHostAction;
	private LoginAction loginAction;

	/**
	 * The first press of the UID search button runs a LAN scan and later presses only reopen the
	 * last results. updateListHandler clears it when a scan finds nothing, so the next press scans
	 * again.
	 */
	private boolean isSearched;
	private SearchListAdapter listAdapter = null;
	private PopupWindow popupWindow;
	/**
	 * Tick counter for the five-dot animation. The timer task posts it to handler every 200 ms and
	 * then increments it.
	 */
	private int number;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private ImageView imageView5;

	private LayoutInflater inflater;
	private Handler mHandler;
	private MyReceiver mReceiver;

	private LinearLayout[] layout;
	/**
	 * Ids of the layouts that onResume re-skins through SkinSettingManager.
	 */
	private int[] layouts = { R.id.background_ll };
	private SkinSettingManager mSettingManager;
	/**
	 * Delay in milliseconds before updateThread shows the search results. It is fixed and does not
	 * wait for StartPPPPThread to finish.
	 */
	private static final int SEARCH_TIME = 6000;
	private LinearLayout camera_layout;
	private LinearLayout ir_layout;

	/**
	 * Company record built by createIrDevice. It is written with operation 11 only after the flag
	 * 132 broadcast confirms the device row was added.
	 */
	private Company company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.device_add);
		ViewUtils.inject(this);// 注入控件id
		context = this;
		deviceRoomSelected_tv = (TextView) findViewById(R.id.device_room_select);
		device_type_select=(TextView) findViewById(R.id.device_type_select);
		deviceIrSelected_tv = (TextView) findViewById(R.id.device_ir_select);
		// Width of the type-choice popup, scaled from a 640-pixel design width. For example, a
		// screen 1080 pixels wide gives 1080 * 154 / 640 = 259 after integer division.
		width = (PhoneTool.obtainResolution(this)[0]) * 154 / 640;
		company_et = (EditText) findViewById(R.id.company_et);
		model_et = (EditText) findViewById(R.id.model_et);

		ir_ll = (LinearLayout) findViewById(R.id.ir_ll);
		camera_ll = (LinearLayout) findViewById(R.id.camera_ll);
		QRcodeSearch = (LinearLayout) findViewById(R.id.QRcodeSearch);
		UIDserach_ib = (ImageButton) findViewById(R.id.UIDserach_ib);
		uidedit = (EditText) findViewById(R.id.uidedit);
		passwordedit = (EditText) findViewById(R.id.passwordedit);
		
		progressdlg = new ProgressDialog(this);
	    progressdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
	    progressdlg.setMessage(getString(R.string.searching_tip));
	    
		listAdapter = new SearchListAdapter(this);
		hamnatodynamometerly = (LinearLayout) findViewById(R.id.hamnatodynamometerly);
		hamQRcodeSearch = (LinearLayout) findViewById(R.id.hamQRcodeSearch);
		healthUid = (EditText) findViewById(R.id.hamruidedit);
		
		reconnectdialog = new ReconnectDialog(this);
		
		// initModel runs before initCompany and relies on companyPos and modelPos still holding
		// their initial 0.
		initModel();
		initCompany();
		queryAssignHostAction = new QueryAssignHostAction(context);
		loginAction = new LoginAction(context);
		initObj();
		initBar();
		initIr();
		// Unregisters any earlier receiver before a new one is registered under
		// Constat.deviceAddActivity, so only one receiver handles this page's broadcasts.
		if (mReceiver != null) {
			BroadcastUtil.unregisterBroadcast(mReceiver, context);
			mReceiver = null;
		}
		mReceiver = new MyReceiver();
		BroadcastUtil.recBroadcast(mReceiver, context, Constat.deviceAddActivity);
		deviceName_ll = (LinearLayout) findViewById(R.id.deviceName_ll);
		room_ly = (LinearLayout) findViewById(R.id.roomly);
		type_ly = (LinearLayout) findViewById(R.id.typely);
		addDeviceType = getIntent().getIntExtra("addDeviceType", 2);
		initShowView();
	}

	@Override
	protected void onResume() {
		BoYunApplication.getInstance().setActivityFlag(Constat.DEVICEADDACTIVITY);
		layout = new LinearLayout[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			layout[i] = (LinearLayout) findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(this, layout[i]);
			mSettingManager.initSkins();
		}
		super.onResume();
	}

	private void initShowView() {
		// Modes that fix the kind of device preset deviceType here. Mode 2 leaves it at 0 so the
		// user must pick a type first, and unknown modes keep the XML visibility.
		switch (addDeviceType) {
		// This camera mode hides camera_ll, because createkaCamera takes the UID and password from
		// the launching intent instead of the form.
		case 966:
			deviceType = 14;
			deviceName_ll.setVisibility(View.VISIBLE);
			room_ly.setVisibility(View.VISIBLE);
			type_ly.setVisibility(View.GONE);
			ir_ll.setVisibility(View.GONE);
			camera_ll.setVisibility(View.INVISIBLE);
			homecameraname_ll.setVisibility(View.GONE);
			hamnatodynamometerly.setVisibility(View.GONE);
			break;
		case 2:
			deviceName_ll.setVisibility(View.VISIBLE);
			room_ly.setVisibility(View.VISIBLE);
			type_ly.setVisibility(View.VISIBLE);
			ir_ll.setVisibility(View.VISIBLE);
			camera_ll.setVisibility(View.GONE);
			homecameraname_ll.setVisibility(View.GONE);
			hamnatodynamometerly.setVisibility(View.GONE);
			break;
		case 4:
			// The door-unit code, so the save button goes straight to saveDoorCamera.
			deviceType = 999;
			deviceName_ll.setVisibility(View.GONE);
			room_ly.setVisibility(View.GONE);
			type_ly.setVisibility(View.VISIBLE);
			ir_ll.setVisibility(View.GONE);
			camera_ll.setVisibility(View.GONE);
			homecameraname_ll.setVisibility(View.VISIBLE);
			hamnatodynamometerly.setVisibility(View.GONE);
			break;
		case 6:
			deviceType = 14;
			deviceName_ll.setVisibility(View.VISIBLE);
			room_ly.setVisibility(View.VISIBLE);
			type_ly.setVisibility(View.GONE);
			ir_ll.setVisibility(View.GONE);
			camera_ll.setVisibility(View.VISIBLE);
			homecameraname_ll.setVisibility(View.GONE);
			hamnatodynamometerly.setVisibility(View.GONE);
			break;
		case 7: // 体脂仪
			deviceType = 81;
			deviceName_ll.setVisibility(View.VISIBLE);
			type_ly.setVisibility(View.GONE);
			room_ly.setVisibility(View.GONE);
			ir_ll.setVisibility(View.GONE);
			camera_ll.setVisibility(View.GONE);
			homecameraname_ll.setVisibility(View.GONE);
			hamnatodynamometerly.setVisibility(View.VISIBLE);
			break;
		case 8: // 血压仪
			deviceType = 80;
			deviceName_ll.setVisibility(View.VISIBLE);
			type_ly.setVisibility(View.GONE);
			room_ly.setVisibility(View.GONE);
			ir_ll.setVisibility(View.GONE);
			camera_ll.setVisibility(View.GONE);
			homecameraname_ll.setVisibility(View.GONE);
			hamnatodynamometerly.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void initBar() {
		// The title-bar button is the single save entry point. It dispatches on the current
		// deviceType, so whichever of initShowView, choiceType or a broadcast set the type last
		// wins.
		TextView titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText(R.string.createDevice);
		ImageButton rightImageButton = (ImageButton) findViewById(R.id.right_tv);
		rightImageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deviceType == 998) {// 室内机
					saveHomeCamera();
				} else if (deviceType == 999) {// 门口机
					saveDoorCamera();
				} else if (deviceType == 1000) {// sip帐号
					saveSipAccount();
				} else if (deviceType == 80 || deviceType == 81) {
					createHealthyDevice();// 设置健康设备
				} else {
					createDevice();// 设置添加设备的名称和类型
				}
			}
		});
		// Scans on the first press and only reshows the stored list afterwards. The refresh button
		// in showSearchPop starts a new scan directly.
		UIDserach_ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isSearched) {
					isSearched = true;
					startSearch();
				} else {
					showSearchPop();
				}

			}
		});
		// Both scan buttons use request code 10. onActivityResult sends the result to the UID
		// field that matches the current deviceType.
		QRcodeSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceAddActivity.this, CaptureActivity.class);
				startActivityForResult(intent, 10);
			}
		});

		hamQRcodeSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceAddActivity.this, CaptureActivity.class);
				startActivityForResult(intent, 10);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10 && resultCode == RESULT_OK) {
			String scanResult = data.getStringExtra("id");
			if (deviceType == 14) {
				uidedit.setText(scanResult);
			}
			if (deviceType == 80 || deviceType == 81) {
				healthUid.setText(scanResult);
			}

		}
	}

	// 开始搜索
	private void startSearch() {
		// The animation popup and its five dot views are built on the first call only and reused
		// afterwards. The view inflated on later calls serves only as the anchor for
		// showAtLocation.
		LayoutInflater inflater = LayoutInflater.from(context);
		View popanimview = inflater.inflate(R.layout.point_anim, null);
		if (popupWindow == null) {
			
			popupWindow = new PopupWindow(popanimview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {

				}
			});
			PopupWindowUtil.initPopup(popupWindow, context.getResources().getDrawable(R.drawable.black_bg));
			imageView1 = (ImageView) popanimview.findViewById(R.id.point_1);
			imageView2 = (ImageView) popanimview.findViewById(R.id.point_2);
			imageView3 = (ImageView) popanimview.findViewById(R.id.point_3);
			imageView4 = (ImageView) popanimview.findViewById(R.id.point_4);
			imageView5 = (ImageView) popanimview.findViewById(R.id.point_5);
			TextView loading_tv = (TextView) popanimview.findViewById(R.id.loading_tv);
			loading_tv.setText("");
		}
		// Each run hides dots two to five and restarts the tick count, so the dots reappear one by
		// one at 0, 200, 400, 600 and 800 ms.
		imageView2.setVisibility(View.INVISIBLE);
		imageView3.setVisibility(View.INVISIBLE);
		imageView4.setVisibility(View.INVISIBLE);
		imageView5.setVisibility(View.INVISIBLE);
		number = 0;
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(number);
				number++;
			}
		}, 0, 200);
		popupWindow.showAtLocation(popanimview, Gravity.CENTER, 0, 0);

		// The blocking LAN search runs on its own thread. The results are shown by the delayed
		// updateThread, not when this thread finishes.
		new Thread(new StartPPPPThread()).start();
		updateListHandler.postDelayed(updateThread, SEARCH_TIME);// 搜索时间到后更新搜索列表
	}
	
	private ReconnectDialog reconnectdialog;
	private boolean reconnect = false;
	/**
	 * Posted with a delay by startSearch, so it runs on the thread that created updateListHandler.
	 * It dismisses the progress dialog and sends message 1, which shows the results.
	 */
	Runnable updateThread = new Runnable() {

		@Override
		public void run() {
			progressdlg.dismiss();
			Message msg = updateListHandler.obtainMessage();
			msg.what = 1;
			updateListHandler.sendMessage(msg); // 发送消息更新搜索列表
		}
	};
	private ProgressDialog progressdlg = null;
	private Timer timer;
	/**
	 * Takes the timer-thread ticks onto the main thread so the dot views can be changed safely.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			initImageAnima(msg.what);
		}
		
	};

	// 只适用于五个图片
	private void initImageAnima(int i) {
		// Each tick 0 to 4 shows and pulses one dot. Tick 4 also cancels the timer, so higher
		// ticks never arrive and the default case only guards against stray values.
		switch (i) {
		case 0:
			alpha_vtog(imageView1);
			break;
		case 1:
			imageView2.setVisibility(View.VISIBLE);
			alpha_vtog(imageView2);
			break;
		case 2:
			imageView3.setVisibility(View.VISIBLE);
			alpha_vtog(imageView3);
			break;
		case 3:
			imageView4.setVisibility(View.VISIBLE);
			alpha_vtog(imageView4);
			break;
		case 4:
			imageView5.setVisibility(View.VISIBLE);
			alpha_vtog(imageView5);
			timer.cancel();
			timer = null;
			break;
		default:
			break;
		}

	}

	// 放大缩小动画
	private void alpha_vtog(View v) {

		// A scale from 0 to 1.2 around the view centre over 800 ms, reversing forever, so each dot
		// keeps pulsing until the popup is dismissed.
		ScaleAnimation alphaAnimation = new ScaleAnimation(0.0f, 1.2f, 0.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		alphaAnimation.setDuration(800);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		v.setAnimation(alphaAnimation);
		v.startAnimation(alphaAnimation);
	}

	// 弹出查询设备
	private void showSearchPop() {
		// Clicking an item copies its "cameraid" entry into uidedit and moves the cursor to the
		// end. The second listener is the refresh action, which closes the list and scans again.
		PromptPopUtil.getInstance().showSearchPop(this, listAdapter, new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PromptPopUtil.getInstance().dismissPop();
				String strDID = (String) listAdapter.getItemContent(position).get("cameraid");
				uidedit.setText(strDID);
				uidedit.setSelection(uidedit.getText().toString().length());

			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				PromptPopUtil.getInstance().dismissPop();
				startSearch();

			}
		});
	}

	private void initObj() {
		// mHandler lets the background save threads hand toasts and dialog changes to ToastUtil
		// and MyDialog.
		mHandler = new Handler();
		deviceInfoDao = new DeviceInfoDao(context);
		roomDao = new RoomDao(context);
		healthDeviceDao = new HealthDeviceDao(context);
		inflater = LayoutInflater.from(context);
		progDialog = MyDialog.getMyDialog(context);
		tableManageAction = new TableManageAction(context);
	}

	private int width;

	/**
	 * 查看设备类型
	 * 
	 * @param v
	 */

	public void choiceType(View v) {
		// Any type popup still showing is closed before a new one is built, so repeated taps do
		// not stack popups.
		if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
			}
		}
		final DeviceAddChoiceDeviceTypeAdapter typeAdapter = new DeviceAddChoiceDeviceTypeAdapter(this,
				obtainTypes(context), deviceType);
		View selDeviceType_view = LayoutInflater.from(this).inflate(R.layout.devicetype_lv, null);
		ListView selDeviceType_lv = (ListView) selDeviceType_view.findViewById(R.id.type_lv);
		selDeviceType_lv.setAdapter(typeAdapter);
		selDeviceType_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every choice first restores the name and room rows and hides the indoor and
				// health panels, then each case hides what its type does not need. This keeps
				// switching between types from leaving stale rows visible.
				String typeName = (String) view.getContentDescription();
				LogUtil.d(TAG, "onItemClick()-选择设备类型[" + typeName + "]");
				deviceNameTextView.setVisibility(View.VISIBLE);
				deviceName_et.setVisibility(View.VISIBLE);
				roomTextView.setVisibility(View.VISIBLE);
				choiceRoom_ll.setVisibility(View.VISIBLE);
				homecameraname_ll.setVisibility(View.GONE);
				hamnatodynamometerly.setVisibility(View.GONE);
				// The positions follow the order in obtainTypes. For example, position 3 is the
				// camera label and gives type 14, and position 6 is the blood-pressure meter and
				// gives type 80.
				switch (position) {
				case 0:// 电视
					deviceType = 6;
					ir_ll.setVisibility(View.VISIBLE);
					camera_ll.setVisibility(View.GONE);
					break;
				case 1:// 空调
					deviceType = 5;
					ir_ll.setVisibility(View.VISIBLE);
					camera_ll.setVisibility(View.GONE);
					break;
				case 2:// 机顶盒
					deviceType = 31;
					ir_ll.setVisibility(View.VISIBLE);
					camera_ll.setVisibility(View.GONE);
					break;
				case 3:// 摄像头
					deviceType = 14;
					ir_ll.setVisibility(View.GONE);
					camera_ll.setVisibility(View.VISIBLE);
					break;
					
				case 4:// 室内机
					deviceType = 998;
					ir_ll.setVisibility(View.GONE);
					camera_ll.setVisibility(View.GONE);
					deviceNameTextView.setVisibility(View.GONE);
					deviceName_et.setVisibility(View.GONE);
					roomTextView.setVisibility(View.GONE);
					choiceRoom_ll.setVisibility(View.GONE);
					homecameraname_ll.setVisibility(View.VISIBLE);
					break;
				case 5:// 门口机
					deviceType = 999;
					ir_ll.setVisibility(View.GONE);
					camera_ll.setVisibility(View.GONE);
					deviceNameTextView.setVisibility(View.GONE);
					deviceName_et.setVisibility(View.GONE);
					roomTextView.setVisibility(View.GONE);
					choiceRoom_ll.setVisibility(View.GONE);
					homecameraname_ll.setVisibility(View.VISIBLE);
					break;
					
					 case 6://血压仪
					 deviceType =80;
					 ir_ll.setVisibility(View.GONE);
					 camera_ll.setVisibility(View.GONE);
					 roomTextView.setVisibility(View.GONE);
					 choiceRoom_ll.setVisibility(View.GONE);
					 hamnatodynamometerly.setVisibility(View.VISIBLE);
					 break;
					 
					 case 7://体脂仪
					 deviceType =81;
					 ir_ll.setVisibility(View.GONE);
					 camera_ll.setVisibility(View.GONE);
					 roomTextView.setVisibility(View.GONE);
					 choiceRoom_ll.setVisibility(View.GONE);
					 hamnatodynamometerly.setVisibility(View.VISIBLE);
					 break;
				default:
					break;
				}
				String[] types = obtainTypes(DeviceAddActivity.this.context);
				// Passes the new deviceType to the adapter so it can mark the current choice.
				typeAdapter.setData(types, deviceType);
				PopupWindowUtil.disPopup(popup);
			}
		});
		// Popup height is scaled from a 1136-pixel design height. For example, a screen 1920
		// pixels high gives 1920 * 352 / 1136 = 594.
		int height = PhoneTool.obtainResolution(this)[1] * 352 / 1136;
		popup = new PopupWindow(selDeviceType_view, width, height);
		PopupWindowUtil.initPopup(popup, context.getResources().getDrawable(R.drawable.tra_bg), 0);

	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * 获取设备类型数组
	 * 
	 * @param context
	 * @return
	 */
	private String[] obtainTypes(Context context) {
		// The order of these labels must match the position switch in choiceType, or a click would
		// store the wrong type code.
		String[] types = {
				context.getString(R.string.tv),// 电视
				context.getString(R.string.aircondition),// 空调
				context.getString(R.string.stb),// 机顶盒
				context.getString(R.string.camera),// 摄像头
				context.getString(R.string.homeCamera),// 室内机
				context.getString(R.string.doorCamera),// 门口机
				context.getString(R.string.hamnatodynamometer), // 血压仪
				context.getString(R.string.weighing_machine), // 体脂仪
				};
		return types;
	}

	// 保存室内机信息
	private void saveHomeCamera() {
		// Runs on a worker thread so the camera-number query and the table request stay off the
		// main thread. Invalid input returns early and writes nothing.
		new Thread() {
			public void run() {
				final String name = homecameraname_text.getText().toString();
				final String user = "test";
				final String ip = sip_ip.getText().toString();
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(user) || TextUtils.isEmpty(ip)) {
					ToastUtil.show(context, mHandler, "数据不能为空", 1);
					return;
				}
				int len = 0;
				try {
					// The name limit is counted in GBK bytes, with the platform default charset
					// used if GBK is unavailable. For example, eight Chinese characters take 16
					// bytes and pass, while nine take 18 and are refused.
					len = name.getBytes("GBK").length;
				} catch (Exception e) {
					len = name.getBytes().length;
				}
				if (len > 16) {
					ToastUtil.showToast(context, R.string.device_name_tooLong_error);
					LogUtil.e(TAG, "onClick()-修改设备-名称过长");
					return;
				}
				if (StringUtil.checkInvalidChars(name) == -1) {
					ToastUtil.showToast(context, R.string.device_name_illegal_error);
					LogUtil.e(TAG, "onClick()-修改设备-名称包含非法字符");
					return;

				}
				OCamera oCamera = new OCamera();
				oCamera.setPort(0);
				oCamera.setUrl("0");
				oCamera.setRoomNo(-1);
				oCamera.setPassword("1");
				CameraDao cameraDao = new CameraDao(context);
				List<Integer> cameraNos = cameraDao.selAllCameraNos();
				// StringUtil.getAvailableIndex derives the new camera number from the numbers
				// already stored. The same number is used as both the index and the uid of the
				// indoor unit.
				int cameraNo = StringUtil.getAvailableIndex(cameraNos);
				oCamera.setIndex(cameraNo);
				oCamera.setUid(String.valueOf(cameraNo));
				// Indoor units are stored as camera rows of type 3 with no room (-1). Operation 10
				// is the same table request used for real cameras.
				oCamera.setType(3);
				oCamera.setName(name);
				oCamera.setUser(user);
				oCamera.setIp(ip);
				tableManageAction.tableManage(oCamera, 10, 0, Constat.deviceAddActivity);
			};
		}.start();

	}

	// 保存门口机信息
	private void saveDoorCamera() {
		new Thread() {
			public void run() {
				final String name = homecameraname_text.getText().toString();
				// For a door unit the sip_ip field holds the outdoor unit's room number, as the
				// hint set in MyReceiver states. That text is stored as the uid, not as the IP.
				final String ip = sip_ip.getText().toString();
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(ip)) {
					ToastUtil.show(context, mHandler, "数据不能为空", 1);
					return;
				}
				int len = 0;
				try {
					len = name.getBytes("GBK").length;
				} catch (Exception e) {
					len = name.getBytes().length;
				}
				if (len > 16) {
					ToastUtil.showToast(context, R.string.device_name_tooLong_error);
					LogUtil.e(TAG, "onClick()-修改设备-名称过长");
					return;
				}
				if (StringUtil.checkInvalidChars(name) == -1) {
					ToastUtil.showToast(context, R.string.device_name_illegal_error);
					LogUtil.e(TAG, "onClick()-修改设备-名称包含非法字符");
					return;

				}
				OCamera oCamera = new OCamera();
				oCamera.setPort(0);
				oCamera.setUrl("0");
				oCamera.setRoomNo(-1);
				oCamera.setIp("192.168.1.1");
				oCamera.setPassword("1");
				CameraDao cameraDao = new CameraDao(context);
				List<Integer> cameraNos = cameraDao.selAllCameraNos();
				int cameraNo = StringUtil.getAvailableIndex(cameraNos);
				oCamera.setIndex(cameraNo);
				oCamera.setUser("test");
				oCamera.setType(4);
				oCamera.setName(name);
				oCamera.setUid(ip);
				tableManageAction.tableManage(oCamera, 10, 0, Constat.deviceAddActivity);
			};
		}.start();
	}

	// 保存sip帐号
	private void saveSipAccount() {
		new Thread() {
			public void run() {
				final String name = sip_show_name.getText().toString();
				final String user = sip_account.getText().toString();
				final String pwd = sip_pwd.getText().toString();
				final String serverIp = sip_server_ip.getText().toString();
				// The "default account" checkbox is stored in the port column as 1 or 0, since
				// OCamera has no separate field for it.
				int isDefaultChecked = is_default_account.isChecked() ? 1 : 0;
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(serverIp)) {
					ToastUtil.show(context, mHandler, "数据不能为空", 1);
					return;
				}
				int len = 0;
				try {
					len = name.getBytes("GBK").length;
				} catch (Exception e) {
					len = name.getBytes().length;
				}
				if (len > 16) {
					ToastUtil.showToast(context, R.string.device_name_tooLong_error);
					LogUtil.e(TAG, "onClick()-修改设备-名称过长");
					return;
				}
				if (StringUtil.checkInvalidChars(name) == -1) {
					ToastUtil.showToast(context, R.string.device_name_illegal_error);
					LogUtil.e(TAG, "onClick()-修改设备-名称包含非法字符");
					return;

				}
				OCamera oCamera = new OCamera();
				oCamera.setPort(isDefaultChecked);// isDefault
				oCamera.setUrl("0");
				oCamera.setRoomNo(-1);
				oCamera.setIp(serverIp);
				oCamera.setPassword(pwd);
				CameraDao cameraDao = new CameraDao(context);
				List<Integer> cameraNos = cameraDao.selAllCameraNos();
				int cameraNo = StringUtil.getAvailableIndex(cameraNos);
				oCamera.setIndex(cameraNo);
				oCamera.setUser(user);
				// SIP accounts are camera rows of type 5, with the server address in ip and the
				// account name in user.
				oCamera.setType(5);
				oCamera.setName(name);
				oCamera.setUid("1111");
				tableManageAction.tableManage(oCamera, 10, 0, Constat.deviceAddActivity);
			};
		}.start();
	}

	/**
	 * 初始化红外数据
	 */
	private void initIr() {
		deviceIrSelected_tv = (TextView) findViewById(R.id.device_ir_select);
		// Loads the IR forwarders (device type 26) and preselects the first. With none stored,
		// checkedIrNo stays 0 and createIrDevice later refuses to save.
		irDeviceInfos = deviceInfoDao.selAllDevicesByDeviceType(26);
		if (irDeviceInfos.size() > 0) {
			DeviceInfo deviceInfo = irDeviceInfos.get(0);
			checkedIrNo = deviceInfo.getDeviceInfoNo();
			deviceIrSelected_tv.setText(deviceInfo.getDeviceName());
		}
	}

	/**
	 * 根据设备类型获取不同设备类型name
	 * 
	 * @param type
	 * @return
	 */
	private String TypeString(int type) {
		// Gives the label shown in device_type_select after a type broadcast. Codes not listed
		// here show an empty string.
		String result = "";
		switch (type) {
		case 6: // 电视
			result = getResources().getString(R.string.tv);
			break;
		case 5: // 空调
			result = getResources().getString(R.string.aircondition);
			break;
		case 31: // 机顶盒
			result = getResources().getString(R.string.stb);
			break;

		case 555:
			result = getResources().getString(R.string.tips_search_custom);
			break;
		case 998:
			result = "室内机";
			break;
		case 999:
			result = "门口机";
			break;
		case 1000:
			result = "sip帐号";
			break;
		}
		return result;
	}

	/**
	 * 初始化公司名称
	 */
	private void initCompany() {
		company_et = (EditText) findViewById(R.id.company_et);
		String[] companys = obtainAllCompanys();
		// companyPos is still 0 here, so the first company in the array is shown. Both positions
		// are then reset, and modelName gets that company's first model.
		companyName = companys[companyPos];
		company_et.setText(companyName);
		company_et.setSelection(companyName.length());
		companyPos = 0;
		modelPos = 0;
		String[] models = obtainModels(companyPos);
		if (models != null && models.length > 0) {
			// This sets the modelName field that createIrDevice checks, while initModel only fills
			// the text box.
			modelName = models[0];
		}
	}

	/**
	 * 
	 * 初始化型号
	 */
	private void initModel() {
		// The local modelName shadows the field, so this only fills model_et. The field is set
		// later by initCompany or the type 3 broadcast.
		String[] models = obtainModels(companyPos);
		String modelName = models[modelPos];
		model_et = (EditText) findViewById(R.id.model_et);
		model_et.setText(modelName);
		model_et.setSelection(modelName.length());

	}

	/**
	 * 获取空调厂商列表
	 * 
	 * @return
	 */
	private String[] obtainAllCompanys() {
		// The order of this array must match the index cases in obtainModels, because companyPos
		// is used for both.
		return context.getResources().getStringArray(R.array.air_company_en);
	}

	/**
	 * 显示下拉列表
	 * 
	 * @param v
	 */
	public void showList(View v) {
		// Each case opens a choice screen that reports back by broadcast to MyReceiver, not
		// through an activity result.
		switch (v.getId()) {
		case R.id.choiceType_ll:
			// Mode 4 uses its own type chooser. The break inside the if leaves the switch, so the
			// general chooser is not opened as well.
			if (addDeviceType == 4) {
				Intent choicetypeintent = new Intent(context, ChoiceEMActivity.class);
				choicetypeintent.putExtra("deviceType", deviceType);
				startActivity(choicetypeintent);
				break;
			}
			Intent choicetypeintent = new Intent(context, ChoiceTypeActivity.class);
			choicetypeintent.putExtra("deviceType", deviceType);
			choicetypeintent.putExtra("roomNo", roomNo);
			startActivity(choicetypeintent);
			break;
		case R.id.choiceRoom_ll:
			LogUtil.d(TAG, "showSelectRoomList()");
			Intent intent = new Intent(context, ChoiceRoomActivity.class);
			intent.putExtra("deviceType", deviceType);
			intent.putExtra("roomNo", roomNo);
			startActivity(intent);
			break;
		case R.id.choiceIr_ll:
			LogUtil.d(TAG, "showSelectIrList()");
			intent = new Intent(context, ChoiceIrActivity.class);
			startActivity(intent);
			break;
		case R.id.company_ll:
			LogUtil.d(TAG, "showSelectCompanyList()");
			intent = new Intent(context, ChoiceCompanyActivity.class);
			startActivity(intent);
			break;
		case R.id.model_ll:
			LogUtil.d(TAG, "showSelectModelList()");
			intent = new Intent(context, ChoiceModelActivity.class);
			// Passes companyPos so ChoiceModelActivity can list only that company's models.
			intent.putExtra("companyPos", companyPos);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 创建红外设备
	 */
	private void createIrDevice() {
		// Runs on a worker thread started by createDevice. Each early return dismisses the
		// progress dialog that createDevice showed, so the dialog is not left open.
		String irAddress = "";
		if (checkedIrNo <= 0 || irDeviceInfos == null || irDeviceInfos.size() <= 0) {
			MyDialog.dismiss(progDialog, mHandler);
			ToastUtil.show(context, mHandler, R.string.select_null_ir, 1);
			LogUtil.e(TAG, "请??择红外转发器");
			return;
		}
		// Finds the chosen forwarder's extended address. If no forwarder matches checkedIrNo,
		// irAddress stays an empty string.
		for (DeviceInfo deviceInfo : irDeviceInfos) {
			if (deviceInfo.getDeviceInfoNo() == checkedIrNo) {
				irAddress = deviceInfo.getExtAddr();
				break;
			}
		}
		if (roomNo <= 0 || "".equals(companyName) || "".equals(modelName)) {
			MyDialog.dismiss(progDialog, mHandler);
			LogUtil.e(TAG, "创建设备失败.roomNo=" + roomNo + ",irAddress=" + irAddress + ",companyName=" + companyName + ",modelName=" + modelName);
			ToastUtil.show(context, mHandler, R.string.system_error, 1);
			return;
		}

		DeviceInfo needAddDeviceInfo = new DeviceInfo();
		List<Integer> deviceInfoNos = deviceInfoDao.selAllDeviceInfoNos();
		// The new device number comes from the numbers already stored. The same number links the
		// Company row below to this device.
		int deviceInfoNo = StringUtil.getAvailableIndex(deviceInfoNos);
		needAddDeviceInfo.setDeviceInfoNo(deviceInfoNo);
		needAddDeviceInfo.setAppDeviceId(255);
		needAddDeviceInfo.setExtAddr(irAddress);
		needAddDeviceInfo.setEndPoint(1);
		needAddDeviceInfo.setDeviceName(deviceName);
		needAddDeviceInfo.setDeviceType(deviceType);
		needAddDeviceInfo.setRoomNo(roomNo);
		needAddDeviceInfo.setMinRange(0);
		needAddDeviceInfo.setMaxRange(0);
		needAddDeviceInfo.setStandardIrNo(0);
		needAddDeviceInfo.setInClusters("");
		needAddDeviceInfo.setOutClusters("");

		Company needAddCompany = new Company();
		CompanyDao companyDao = new CompanyDao(context);
		List<Integer> companyNos_list = companyDao.selAllCompanyNos();
		int companyNo = StringUtil.getAvailableIndex(companyNos_list);
		needAddCompany.setCompanyNo(companyNo);
		needAddCompany.setDeviceNo(deviceInfoNo);
		needAddCompany.setCompany(companyName);
		needAddCompany.setModelCode(modelName);
		// The company row is only kept here. MyReceiver writes it with operation 11 after the
		// device write (operation 3) is confirmed.
		company = needAddCompany;
		new VibratorUtil().setVirbrator(context);
		tableManageAction.tableManage(needAddDeviceInfo, 3, 0, Constat.deviceAddActivity);
	}

	public void createDevice() {
		EditText addDeviceName_et = (EditText) findViewById(R.id.deviceName_et);
		// The name is trimmed, so a name made only of spaces counts as empty. Checks run in order:
		// type, empty name, GBK length of at most 16 bytes, invalid characters, then room, and the
		// first failure stops with a toast.
		deviceName = addDeviceName_et.getText().toString().trim();
		int len = 0;
		try {
			len = deviceName.getBytes("GBK").length;
		} catch (Exception e) {
			len = deviceName.getBytes().length;
		}
		if (deviceType == 0) {
			ToastUtil.showToast(context, R.string.device_type_null_error);
			LogUtil.e(TAG, "onClick()-修改设备-类型为空");
			return;
		}
		if (deviceName == null || deviceName.equals("")) {
			ToastUtil.showToast(context, R.string.device_name_null_error);
			LogUtil.e(TAG, "onClick()-修改设备-名称为空");
			return;
		}
		if (len > 16) {
			ToastUtil.showToast(context, R.string.device_name_tooLong_error);
			LogUtil.e(TAG, "onClick()-修改设备-名称过长");
			return;
		}
		if (StringUtil.checkInvalidChars(deviceName) == -1) {
			ToastUtil.showToast(context, R.string.device_name_illegal_error);
			LogUtil.e(TAG, "onClick()-修改设备-名称包含非法字符");
			return;

		}
		if (roomNo <= 0) {
			ToastUtil.showToast(context, R.string.room_null_error);
			return;
		}
		MyDialog.show(context, progDialog);
		// A camera in mode 966 needs a gateway login first. createkaCamera runs only when
		// MyReceiver gets flag 135 with event 0.
		if(addDeviceType==966&&deviceType==14){
			isCreateIrDevice = false;
				login();

		}else{
		// A camera in mode 6 is created directly from the form fields on a worker thread.
		if (addDeviceType == 6 && deviceType == 14) {
			isCreateIrDevice = false;
			new Thread() {
				public void run() {
					createCamera();
				}
			}.start();
			return;
		} else {
			// Every other combination is saved through createIrDevice. isCreateIrDevice tells
			// MyReceiver that a company write must follow the first success.
			isCreateIrDevice = true;
			new Thread() {
				public void run() {
					createIrDevice();
				}
			}.start();
		}
	}
	}

	private boolean isCreateIrDevice = false;

	private void login() {
		// A checkNet result of -1 stops the login. The first failure offers a retry through
		// reconnectdialog and sets reconnect, and a second failure closes the page with a failure
		// toast.
		if (NetUtil.checkNet(context) == -1) {
			if (!reconnect) {
				progDialog.dismiss();
				reconnectdialog.dismiss();
				reconnect = true;
				reconnectdialog.showPopup(getResources().getString(R.string.tip), // 标题
						getResources().getString(R.string.network_e), // 内容
						getResources().getString(R.string.btnRetry)); // 对话框的右边按钮内容
			} else {
				progDialog.dismiss();
				reconnectdialog.dismiss();
				ToastUtil.show(context, mHandler, context.getString(R.string.createDevice_fail), 1);
				finish();
			}
			return;
		}
		String gatewayId = BoYunApplication.getInstance().getGateway().getUdpGatewayId();
		String gatewayPwd = BoYunApplication.getInstance().getGateway().getUdpPassword();
		// Without a stored gateway id and password the login cannot proceed, so the page closes
		// without a message.
		if (gatewayId == null || gatewayId.equals("")) {
			finish();
			return;
		}
		if (gatewayPwd == null || gatewayPwd.equals("")) {
			finish();
			return;
		}
		// When checkNet returns 1, the socket switches to UDP and asks for the assigned host,
		// answered with flag 134. Otherwise it switches to TCP and logs in directly, answered with
		// flag 135.
		if (NetUtil.checkNet(context) == 1) {
			MinaService.setSocketType(SocketType.UDP, context);
			queryAssignHostAction.queryAssignHost(Constat.deviceAddActivity, gatewayId);
		} else {
			MinaService.setSocketType(SocketType.TCP, context);
			loginAction.login(gatewayId, gatewayPwd, Constat.deviceAddActivity);
		}
	}

	private void createHealthyDevice() {
		// Runs on the main thread. It checks the name as createDevice does, then checks the UID
		// for emptiness, invalid characters, format, a 16-byte GBK limit and duplicates. The
		// progress dialog is shown only after every check passes.
		EditText addDeviceName_et = (EditText) findViewById(R.id.deviceName_et);
		deviceName = addDeviceName_et.getText().toString().trim();
		int len = 0;
		try {
			len = deviceName.getBytes("GBK").length;
		} catch (Exception e) {
			len = deviceName.getBytes().length;
		}
		if (deviceType == 0) {
			ToastUtil.showToast(context, R.string.device_type_null_error);
			LogUtil.e(TAG, "onClick()-修改设备-类型为空");
			return;
		}
		if (deviceName == null || deviceName.equals("")) {
			ToastUtil.showToast(context, R.string.device_name_null_error);
			LogUtil.e(TAG, "onClick()-修改设备-名称为空");
			return;
		}
		if (len > 16) {
			ToastUtil.showToast(context, R.string.device_name_tooLong_error);
			LogUtil.e(TAG, "onClick()-修改设备-名称过长");
			return;
		}

		if (StringUtil.checkInvalidChars(deviceName) == -1) {
			ToastUtil.showToast(context, R.string.device_name_illegal_error);
			LogUtil.e(TAG, "onClick()-修改设备-名称包含非法字符");
			return;

		}
		String heaUid = healthUid.getText().toString().trim();
		if (heaUid == null || heaUid.equals("")) {
			ToastUtil.showToast(context, R.string.device_name_tooLong_error);
			LogUtil.e(TAG, "onClick()-修改设备-名称过长");
			return;
		}

		if (StringUtil.checkInvalidChars(heaUid) == -1) {
			ToastUtil.showToast(context, R.string.device_name_illegal_error);
			LogUtil.e(TAG, "onClick()-修改设备-名称包含非法字符");
			return;

		}

		if (StringUtil.healthDeviceFormat(heaUid) == false) {
			ToastUtil.showToast(context, R.string.device_uid_format_error);
			return;
		}

		int lenu = 0;
		try {
			lenu = heaUid.getBytes("GBK").length;
		} catch (Exception e) {
			lenu = heaUid.getBytes().length;
		}
		if (lenu > 16) {
			ToastUtil.showToast(context, R.string.health_uid_tooLong_error);
			LogUtil.e(TAG, "onClick()-修改设备-名称过长");
			return;
		}
		// A UID already stored for another health device is refused, so each meter UID has at most
		// one row.
		HealthDevices oldHealthDevice = new HealthDeviceDao(context).selHealthDevicesByUid(heaUid);
		if (oldHealthDevice != null) {
			MyDialog.dismiss(progDialog, mHandler);
			ToastUtil.show(context, mHandler, R.string.health_uid_repeat_error, 1);
			return;
		}
		HealthDevices newHealthDevice = new HealthDevices();
		List<Integer> healthDevicesNos = healthDeviceDao.selAllHealthDevicesNos();
		int healthDeviceNo = StringUtil.getAvailableIndex(healthDevicesNos);
		newHealthDevice.setDeviceNo(healthDeviceNo);
		newHealthDevice.setDeviceType(deviceType);
		newHealthDevice.setDeviceName(deviceName);
		newHealthDevice.setExtAddr(heaUid);
		MyDialog.show(context, progDialog);
		// Operation 21 writes the health device. Success comes back as flag 132, and because
		// isCreateIrDevice is false the page then closes.
		tableManageAction.tableManage(newHealthDevice, 21, 0, Constat.deviceAddActivity);

	}

	private void createkaCamera() {
		// Called on a worker thread after flag 135 reports a successful login. It builds the
		// camera from the "uid" and "pwd" extras of the launching intent instead of the form.
		isCreateIrDevice = false;
		CameraDao cameraDao = new CameraDao(context);
		OCamera oCamera = new OCamera();
		oCamera.setName(deviceName);
		oCamera.setRoomNo(roomNo);
		List<Integer> cameraNos = cameraDao.selAllCameraNos();
		int cameraNo = StringUtil.getAvailableIndex(cameraNos);
		oCamera.setIndex(cameraNo);
		String uid = getIntent().getStringExtra("uid");

		if (uid != null) {
			// Dashes are removed and letters upper-cased before the checks and duplicate lookup.
			// For example, "ab-cd-12" becomes "ABCD12".
			uid = uid.replaceAll("-", "").toUpperCase();
		}
		int len = 0;
		try {
			len = uid.getBytes("GBK").length;
		} catch (Exception e) {
			len = uid.getBytes().length;
		}
		// UID limit is 30 GBK bytes and password limit is 20. Every rejection dismisses the
		// progress dialog before showing a toast.
		if ("".equals(uid)) {
			MyDialog.dismiss(progDialog, mHandler);
			ToastUtil.show(context, mHandler, R.string.uid_null_error, 1);
			LogUtil.e(TAG, "uid不能为空");
			return;
		} else if (len > 30) {
			MyDialog.dismiss(progDialog, mHandler);
			ToastUtil.show(context, mHandler, R.string.uid_tooLong_error, 1);
			LogUtil.e(TAG, "confirmEvent()-添加摄像头uid过长");
			return;
		}
		String username = "admin";
		oCamera.setUser(username);

		String pwd = getIntent().getStringExtra("pwd");
		int lenp = 0;
		try {
			lenp = pwd.getBytes("GBK").length;
		} catch (Exception e) {
			lenp = pwd.getBytes().length;
		}
		if ("".equals(pwd)) {
			MyDialog.dismiss(progDialog, mHandler);
			ToastUtil.show(context, mHandler, R.string.password_null_error, 1);
			LogUtil.e(TAG, "密码不能为空");
			return;
		} else if (lenp > 20) {
			MyDialog.dismiss(progDialog, mHandler);
			ToastUtil.show(context, mHandler, R.string.password_tooLong_error, 1);
			return;
		}
		// A camera with the same normalised UID already in the database is refused.
		OCamera tempCamera = cameraDao.selCameraByUid(uid);
		if (tempCamera != null) {
			MyDialog.dismiss(progDialog, mHandler);
			ToastUtil.show(context, mHandler, R.string.uid_repeat_error, 1);
			return;
		}
		oCamera.setPassword(pwd);
		oCamera.setType(6);
		oCamera.setUid(uid);
		oCamera.setIp("192.168.3.62");
		oCamera.setUrl("203.0.113.42");
		oCamera.setPort(87);
		// The live camera object and its CDeviceInfo are added to SecurityFragment's static lists
		// before the table write, with status 8. The room name comes from roomNo, which
		// createDevice has already checked.
		MyCamera camera = new MyCamera(oCamera.getName(), oCamera.getUid(), oCamera.getUser(), oCamera.getPassword());

		CDeviceInfo dev = new CDeviceInfo(oCamera.getIndex(), camera.getUUID(), oCamera.getName(), oCamera.getUid(), oCamera.getUser(), oCamera.getPassword(), "", 0, 0, null);

		SecurityFragment.DeviceList.add(dev);
		camera.LastAudioMode = 1;
		Room room = roomDao.selRoomByRoomNo(roomNo);
		camera.setRoomname(room.getName());
		camera.setBytsSnapshot(null);
		camera.setStatus(8);
		SecurityFragment.CameraList.add(camera);
		new VibratorUtil().setVirbrator(context);
		// Operation 10 stores the camera row. The flag 132 reply closes the page and records the
		// UID in the application's state map.
		tableManageAction.tableManage(oCamera, 10, 0, Constat.deviceAddActivity);
	}

	private void createCamera() {
		// Same steps as createkaCamera, but the UID and password come from the form fields. It is
		// started on a worker thread by createDevice for mode 6.
		CameraDao cameraDao = new CameraDao(context);
		OCamera oCamera = new OCamera();
		oCamera.setName(deviceName);
		oCamera.setRoomNo(roomNo);
		List<Integer> cameraNos = cameraDao.selAllCameraNos();
		int cameraNo = StringUtil.getAvailableIndex(cameraNos);
		oCamera.setIndex(cameraNo);
		EditText uid_et = (EditText) findViewById(R.id.uidedit);
		String uid = uid_et.getText().toString().trim();
		if (uid != null) {
			uid = uid.replaceAll("-", "").toUpperCase();
		}
		int len = 0;
		try {
			len = uid.getBytes("GBK").length;
		} catch (Exception e) {
			len = uid.getBytes().length;
		}
		if ("".equals(uid)) {
			MyDialog.dismiss(progDialog, mHandler);
			ToastUtil.show(context, mHandler, R.string.uid_null_error, 1);
			LogUtil.e(TAG, "uid不能为空");
			return;
		} else if (len > 30) {
			MyDialog.dismiss(progDialog, mHandler);
			ToastUtil.show(context, mHandler, R.string.uid_tooLong_error, 1);
			LogUtil.e(TAG, "confirmEvent()-添加摄像头uid过长");
			return;
		}
		String username = "admin";
		oCamera.setUser(username);

		EditText pwd_et = (EditText) findViewById(R.id.passwordedit);
		String pwd = pwd_et.getText().toString().trim();
		int lenp = 0;
		try {
			lenp = pwd.getBytes("GBK").length;
		} catch (Exception e) {
			lenp = pwd.getBytes().length;
		}
		if ("".equals(pwd)) {
			MyDialog.dismiss(progDialog, mHandler);
			ToastUtil.show(context, mHandler, R.string.password_null_error, 1);
			LogUtil.e(TAG, "密码不能为空");
			return;
		} else if (lenp > 20) {
			MyDialog.dismiss(progDialog, mHandler);
			ToastUtil.show(context, mHandler, R.string.password_tooLong_error, 1);
			return;
		}
		OCamera tempCamera = cameraDao.selCameraByUid(uid);
		if (tempCamera != null) {
			MyDialog.dismiss(progDialog, mHandler);
			ToastUtil.show(context, mHandler, R.string.uid_repeat_error, 1);
			return;
		}
		oCamera.setPassword(pwd);
		oCamera.setType(6);
		oCamera.setUid(uid);
		oCamera.setIp("192.168.3.62");
		oCamera.setUrl("203.0.113.42");
		oCamera.setPort(87);
		MyCamera camera = new MyCamera(oCamera.getName(), oCamera.getUid(), oCamera.getUser(), oCamera.getPassword());

		CDeviceInfo dev = new CDeviceInfo(oCamera.getIndex(), camera.getUUID(), oCamera.getName(), oCamera.getUid(), oCamera.getUser(), oCamera.getPassword(), "", 0, 0, null);

		SecurityFragment.DeviceList.add(dev);
		camera.LastAudioMode = 1;
		Room room = roomDao.selRoomByRoomNo(roomNo);
		camera.setRoomname(room.getName());
		camera.setBytsSnapshot(null);
		camera.setStatus(8);
		SecurityFragment.CameraList.add(camera);
		new VibratorUtil().setVirbrator(context);
		tableManageAction.tableManage(oCamera, 10, 0, Constat.deviceAddActivity);
	}

	/**
	 * 根据公司获取型号
	 * 
	 * @param pos
	 * @return
	 */
	private String[] obtainModels(int pos) {
		// Maps a company position to that company's model array. Any other index returns null,
		// including the -1 default of the type 2 broadcast, and initCompany checks for null.
		String[] models = null;
		Resources res = context.getResources();
		switch (pos) {
		case 0:
			models = res.getStringArray(R.array.air_tcl);
			break;
		case 1:
			models = res.getStringArray(R.array.air_hitachi);
			break;
		case 2:
			models = res.getStringArray(R.array.air_gree);
			break;
		case 3:
			models = res.getStringArray(R.array.air_haier);
			break;
		case 4:
			models = res.getStringArray(R.array.air_kelon);
			break;
		case 5:
			models = res.getStringArray(R.array.air_mitsubishi);
			break;
		case 6:
			models = res.getStringArray(R.array.air_panasonic);
			break;
		case 7:
			models = res.getStringArray(R.array.air_mider);
			break;
		case 8:
			models = res.getStringArray(R.array.air_lg);
			break;
		case 9:
			models = res.getStringArray(R.array.air_samsung);
			break;
		case 10:
			models = res.getStringArray(R.array.air_sanyo);
			break;
		case 11:
			models = res.getStringArray(R.array.air_chunlan);
			break;
		case 12:
			models = res.getStringArray(R.array.air_aux);
			break;
		case 13:
			models = res.getStringArray(R.array.air_chigo);
			break;
		case 14:
			models = res.getStringArray(R.array.air_hisense);
			break;
		case 15:
			models = res.getStringArray(R.array.air_toshiba);
			break;
		case 16:
			models = res.getStringArray(R.array.air_ahong);
			break;
		case 17:
			models = res.getStringArray(R.array.air_sharp);
			break;
		case 18:
			models = res.getStringArray(R.array.air_xinke);
			break;
		case 19:
			models = res.getStringArray(R.array.air_aucma);
			break;
		case 20:
			models = res.getStringArray(R.array.air_carrier);
			break;
		case 21:
			models = res.getStringArray(R.array.air_daikin);
			break;
		case 22:
			models = res.getStringArray(R.array.air_fujitsu);
			break;
		}
		return models;
	}

	/**
	 * 广播接收器
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			int event = intent.getIntExtra("event", -1);
			LogUtil.d(TAG, "onReceive()-接收到广播??flag[" + flag + "],event[" + event + "]");
			int type = intent.getIntExtra("type", -1);
			// Reply to the assigned-host query sent by login. Event 0 logs in over the current
			// socket, while any other event first switches to TCP and then logs in.
			if (flag == 134) {
				String gatewayId = BoYunApplication.getInstance().getGateway().getUdpGatewayId();
				String gatewayPwd = BoYunApplication.getInstance().getGateway().getUdpPassword();
				if(event==0){
					loginAction.login(gatewayId, gatewayPwd, Constat.deviceAddActivity);
				}else if (event == 256) {
					MinaService.setSocketType(SocketType.TCP, context);
					loginAction.login(gatewayId, gatewayPwd, Constat.deviceAddActivity);
				} else {

					MinaService.setSocketType(SocketType.TCP, context);

					loginAction.login(gatewayId, gatewayPwd, Constat.deviceAddActivity);
				}
			}
			// Login reply. Success creates the camera from the intent extras off the main thread.
			// Failure offers one retry, then shows a failure toast and closes the page.
			if (flag == 135) {
				if (event == 0) {// 联网成功
					new Thread() {
						public void run() {
							createkaCamera();
						}
					}.start();
				} else {

					if (!reconnect) {
						progDialog.dismiss();
						reconnectdialog.dismiss();
						reconnect = true;
						reconnectdialog.showPopup(getResources().getString(R.string.tip), // 标题
								getResources().getString(R.string.network_e), // 内容
								getResources().getString(R.string.btnRetry)); // 对话框的右边按钮内容
					} else {
						ToastUtil.show(context, mHandler, context.getString(R.string.createDevice_fail), 1);
						finish();
					}
				}
			} else if (type == 9999) {
				int devicetype = intent.getIntExtra("devicetype", 999);
				deviceType=devicetype;
				device_type_select.setText(TypeString(devicetype));
				if (devicetype == 998) {
					//室内机
					sip_ip.setHint("sip服务器域名或者ip地址");
					homecameraname_ll.setVisibility(View.VISIBLE);
					sip_account__ll.setVisibility(View.GONE);
				} else if (devicetype == 999) {
					//门口机
					sip_ip.setHint("户外机房间号");
					homecameraname_ll.setVisibility(View.VISIBLE);
					sip_account__ll.setVisibility(View.GONE);
				} else if(devicetype == 1000){
					//sip帐号
					homecameraname_ll.setVisibility(View.GONE);
					sip_account__ll.setVisibility(View.VISIBLE);
				}
			} else if (type == 11) {
				int devicetype = intent.getIntExtra("devicetype", 5);
				deviceType = devicetype;
				device_type_select.setText(TypeString(devicetype));

			} else if (type == 0) {
				String roomName = intent.getStringExtra("roomName");
				// The room number is stored even when no name is sent, so a missing extra leaves
				// -1 and createDevice then refuses to save.
				roomNo = intent.getIntExtra("roomNo", -1);
				if (roomName != null) {
					deviceRoomSelected_tv.setText(roomName);
				}
			} else if (type == 1) {
				String deviceIrName = intent.getStringExtra("deviceIrName");
				checkedIrNo = intent.getIntExtra("checkedIrNo", -1);
				if (deviceIrName != null) {
					deviceIrSelected_tv.setText(deviceIrName);
				}
			} else if (type == 2) {
				String companyName = intent.getStringExtra("companyName");
				// companyPos is updated even when companyName is null, so a missing position extra
				// makes obtainModels return null for the next model lookup.
				companyPos = intent.getIntExtra("companyPos", -1);
				if (companyName != null) {
					DeviceAddActivity.this.companyName = companyName;
					company_et.setText(companyName);
					company_et.setSelection(companyName.length());
				}
			} else if (type == 3) {
				String modelName = intent.getStringExtra("modelName");
				if (modelName != null) {
					DeviceAddActivity.this.modelName = modelName;
					model_et.setText(modelName);
					model_et.setSelection(modelName.length());
				}
			} else if (flag == 132) {
				LogUtil.d(TAG, "onReceive()-返回表操作结果event[" + event + "]");
				if (event == 0) {// 添加设备成功
					if (isCreateIrDevice) {
						isCreateIrDevice = false;
						LogUtil.d(TAG, "onReceive()-创建红外设备成功，需要创建对应的厂商记录");
						tableManageAction.tableManage(company, 11, 0, Constat.deviceAddActivity);
					} else {
						MyDialog.dismiss(progDialog, mHandler);
						int tId = 0;
						if (deviceType == 14) {
							tId = R.string.createCamera_success;
							// After a camera is added, the trimmed uidedit text is stored with -1
							// in the application's state map.
							String uid = ((EditText) findViewById(R.id.uidedit)).getText().toString().trim();
							BoYunApplication.getInstance().getStatemap().put(uid, -1);
						} else {
							tId = R.string.createDevice_success;
						}
						ToastUtil.show(context, tId, 0);
						finish();
					}
				} else if (event == 256) {
					MyDialog.dismiss(progDialog, mHandler);
					ToastUtil.show(context, R.string.timeOut_error, 1);
				} else {
					MyDialog.dismiss(progDialog, mHandler);
					ToastUtil.show(context, mHandler, context.getString(R.string.createDevice_fail), 1);
				}
			} else if (flag == -3) {
				finish();
			}
		}
	}
	
	/**
	 * Retry prompt shown when the network check or the gateway login fails. Cancel closes the page
	 * with a failure toast. Confirm sets reconnect, so one more failure closes the page, and then
	 * shows the progress dialog and calls login again.
	 */
	private class ReconnectDialog extends PopupCommon {
		public ReconnectDialog(Activity context) {
			super(context);
		}

		@Override
		public void cancle() {
			reconnectdialog.dismiss();
			ToastUtil.show(DeviceAddActivity.this.context, mHandler, DeviceAddActivity.this.context.getString(R.string.createDevice_fail), 1);
			finish();
		}

		@Override
		public void confirm() {
			if (reconnectdialog != null) {
				reconnect = true;
				reconnectdialog.dismiss();
				MyDialog.show(DeviceAddActivity.this.context, progDialog);
				login();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BroadcastUtil.unregisterBroadcast(mReceiver, context);
		MyDialog.dismiss(progDialog);
		updateListHandler.removeCallbacks(updateThread);
		updateListHandler.removeMessages(1);

		AppManager.getAppManager().finishActivity(this);
	}

	class StartPPPPThread implements Runnable {

		// 局域网搜索摄像头
		@Override
		public void run() {
			// Camera.SearchLAN blocks until the local search ends. A null or empty result leaves
			// the list empty, and updateListHandler then shows the no-device toast.
			st_LanSearchInfo[] arrResp = Camera.SearchLAN();
			listAdapter.ClearAll();
			if (arrResp != null && arrResp.length > 0) {
				Log.e(TAG, String.valueOf(arrResp.length));
				for (st_LanSearchInfo resp : arrResp) {
					Log.e(TAG, new String(resp.UID));
					// trim removes the zero padding of the fixed-size UID byte array, since
					// String.trim strips every character up to U+0020, including U+0000.
					listAdapter.AddCamera("", "", new String(resp.UID).trim());
				}
				Log.e(TAG, "listAdapter.size()" + String.valueOf(listAdapter.getCount()));
			}
		}

	}

	Handler updateListHandler = new Handler() {
		// Message 1 from updateThread ends the animation popup and refreshes the adapter. It shows
		// the list if any UIDs were found, otherwise it shows a toast and clears isSearched.
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				popupWindow.dismiss();
				listAdapter.notifyDataSetChanged();
				if (listAdapter.getCount() > 0) {
					showSearchPop();
				} else {
					Toast.makeText(DeviceAddActivity.this, getResources().getString(R.string.add_search_no), 1).show();
					isSearched = false;
				}
			}
		}
	};

}
