/*
 * Lists one lock's provisional users in a grid and refreshes the local copy only when the lock
 * reports newer table versions. Each onResume starts a background version read, and the answer
 * arrives as a broadcast. The receiver compares the versions of tables 26 and 28 with those stored
 * by versionDao, then either requests the tables again or shows the stored users at once. A later
 * broadcast with no data either stores the new versions and redraws the grid, or shows an error
 * and redraws from the database. Tapping a user opens a popup that leads to the edit or password
 * reset screen.
 */
package cc.miterio.smarthome.worldtech.secondLock.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.DcAction;
import cc.miterio.smarthome.worldtech.core.ReadTables;
import cc.miterio.smarthome.worldtech.core.ZCLAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.dao.VersionDao;
import cc.miterio.smarthome.worldtech.secondLock.adapter.LockProvisionalUserManageAdapter;
import cc.miterio.smarthome.worldtech.secondLock.bo.LockUserBo;
import cc.miterio.smarthome.worldtech.secondLock.bo.LockUserMemberBindBo;
import cc.miterio.smarthome.worldtech.secondLock.dao.LockUserDao;
import cc.miterio.smarthome.worldtech.secondLock.dao.LockUserMemberBindDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.DealResultUtil;
import cc.miterio.smarthome.worldtech.util.PopupWindowUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvisionalUserActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = "ProvisionalUserActivity";
	private int[] layouts = { R.id.background_ll };
	private TextView title_tv;
	private LinearLayout[] layout;
	private SkinSettingManager mSettingManager;
	private ImageButton right_tv;
	private Context context;
	private ZCLAction zclAction;
	private DcAction dcAction;
	private int action = 0X10;
	private int endPoint = 1;
	private int callbackId = 0;
	private int deviceInfoNo;
	private String deviceAddress;
	private DeviceItem lock;
	private GridView user_gv;
	private ReadTables readTables;
	private List<LockUserBo> lockProvisionalUsers = new ArrayList<LockUserBo>();
	private PopupWindow popupWindow;
	private Map<String, Object> map = new HashMap<String, Object>();
	private LockProvisionalUserManageAdapter lockProvisionalUserManageAdapter;
	private LockUserDao lockUserDao;
	private LockUserMemberBindDao lockUserMemberBindDao;
	private Dialog progDialog;
	private VersionDao versionDao;
	/**
	 * Maps locker index to bound member name. The same map object is handed to the adapter on
	 * every refresh, so entries added here reach the grid.
	 */
	private Map<Integer, String> provisionalNameInfo = new HashMap<Integer, String>();
	/**
	 * Numbers, as strings, of the tables whose reported version is newer than the stored one. The
	 * receiver fills it, and code 255 passes it to versionDao.updVersions.
	 */
	private List<String> tableVersion = new ArrayList<String>();
	/**
	 * Versions reported by the lock in the last version reply, kept until a code 255 broadcast
	 * stores them.
	 */
	private HashMap<Integer, Integer> newVersionMap;
	/**
	 * Stored versions loaded by selOldVersions for the tables in tableNos.
	 */
	private HashMap<Integer, Integer> tables_map = new HashMap<Integer, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.lock_user_manage);
		context = this;
		// The lock is required; without it the screen closes before any receiver is registered.
		lock = (DeviceItem) getIntent().getSerializableExtra("lock");
		if (lock == null) {
			finish();
			return;
		}
		initObj();
		findView();
		// The receiver is registered here and unregistered in onDestroy or on flag -3, so it keeps
		// listening while the screen is paused.
		BroadcastUtil.recBroadcast(receiver, context, Constat.second_lock_provisional_user_list_action);
		deviceAddress = lock.getExtAddr();
		endPoint = lock.getEndPoint();
		deviceInfoNo = lock.getDeviceNo();
		// 显示读取表版本等待窗口
		MyDialog.show(context, progDialog);
	}

	/**
	 * Asks for table 14 in mode 2 on a worker thread and queues message 10 for 3000 ms later.
	 * While message 10 is pending, the receiver treats a broadcast carrying data as the version
	 * reply; once it fires, later replies are ignored.
	 */
	public void readTableVersion() {
		new Thread() {
			@Override
			public void run() {
				int[] tableNos = new int[] { 14 };
				readTables.read(tableNos, Constat.second_lock_provisional_user_list_action, 2);
				// mHandler is created with the activity on the main thread, so the delayed message
				// is handled there even though it is sent from the worker thread.
				mHandler.sendEmptyMessageDelayed(10, 3000);
			}
		}.start();
	}

	/**
	 * Set to {26, 28} in initObj; used both to load stored versions and as the tables to request.
	 */
	int[] tableNos = new int[2];

	/**
	 * Converts tableVersion to ints (["26", "28"] gives {26, 28}), then asks readTables for the
	 * tables in tableNos in mode 1. The reply returns through the same broadcast action.
	 */
	private void queryAllUsers() {
		int[] tables = new int[tableVersion.size()];
		for (int k = 0; k < tableVersion.size(); k++) {
			tables[k] = Integer.parseInt(tableVersion.get(k));
		}
		readTables.read(tableNos, Constat.second_lock_provisional_user_list_action, 1);

	}

	@Override
	protected void onResume() {
		super.onResume();
		layout = new LinearLayout[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			layout[i] = (LinearLayout) findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(this, layout[i]);
			mSettingManager.initSkins();
		}
		BoYunApplication.getInstance().setActivityFlag(Constat.SECONDLOCKPROVISIONALUSERMANAGEACTIVITY);
		// Runs on every resume, so coming back from the add, edit or reset screen fetches fresh
		// versions.
		readTableVersion();
	}

	public void back(View v) {
		finish();
	}

	/**
	 * 初始化类
	 */
	private void initObj() {
		dcAction = new DcAction(context);
		zclAction = new ZCLAction(context);
		readTables = new ReadTables(context);
		lockUserDao = new LockUserDao(context);
		lockUserMemberBindDao = new LockUserMemberBindDao(context);
		versionDao = new VersionDao(context);
		progDialog = MyDialog.getMyDialog(context);
		// tableNos must be filled before the receiver handles a version reply or queryAllUsers
		// runs.
		tableNos[0] = 26;
		tableNos[1] = 28;
	}

	/**
	 * 查找控件.
	 */
	private void findView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.lock_provisionaluser_show);
		right_tv = (ImageButton) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setImageResource(R.drawable.add);
		right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ProvisionalUserActivity.this, AddProvisionalUserActivity.class);
				intent.putExtra("lock", lock);
				startActivity(intent);
			}
		});
		user_gv = (GridView) findViewById(R.id.user_gv);
		lockProvisionalUsers.clear();
		// The adapter is given the list and the name map. Because showProvisionalUsers later
		// replaces the list field, the adapter only sees new data through refresh.
		lockProvisionalUserManageAdapter = new LockProvisionalUserManageAdapter(this, lockProvisionalUsers, provisionalNameInfo);
		user_gv.setOnItemClickListener(this);
		user_gv.setAdapter(lockProvisionalUserManageAdapter);
	}

	/**
	 * Dismisses the wait dialog and merges bound member names into provisionalNameInfo; entries
	 * are added or overwritten but never removed. It then reloads users of type 2 for this device.
	 */
	private void showProvisionalUsers() {
		MyDialog.dismiss(progDialog);
		List<LockUserMemberBindBo> list = lockUserMemberBindDao.selAllBindProvisionals(deviceInfoNo);
		if (list != null && list.size() > 0) {
			for (LockUserMemberBindBo lockUserMemberBindBo : list) {
				provisionalNameInfo.put(lockUserMemberBindBo.getLockerIndex(), lockUserMemberBindBo.getName());
			}
		}
		lockProvisionalUsers.clear();
		// The grid is refreshed empty before the database query, so it never shows the previous
		// list alongside the new one.
		lockProvisionalUserManageAdapter.refresh(lockProvisionalUsers, provisionalNameInfo);
		int[] types = new int[] { 2 };
		// selAllUsers returns a new list, which replaces the field and is then passed to refresh.
		lockProvisionalUsers = lockUserDao.selAllUsers(deviceInfoNo, types);
		lockProvisionalUserManageAdapter.refresh(lockProvisionalUsers, provisionalNameInfo);
	}

	// 消息接收器
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each extra falls back to -1, or to null for receData, when the broadcast does not
			// carry it.
			int Hearncode = intent.getIntExtra("flag", -1);
			int phyHandleEvent = intent.getIntExtra("event", -1);
			int phyHandleType = intent.getIntExtra("type", -1);
			byte[] buf = intent.getByteArrayExtra("receData");
			// Flag -3 unregisters the receiver and closes the screen.
			if (Hearncode == -3) {
				BroadcastUtil.unregisterBroadcast(receiver, context);
				finish();
			} else if (Hearncode == 10002 && buf == null) {
				// 有数据返回后不处理rt
				switch (phyHandleEvent) {
				// Even after a timeout, the users already stored are shown.
				case 10:
					String timeOut = context.getString(R.string.timeOut_error) + "[" + 10 + "]";
					ToastUtil.show(context, timeOut, 1);
					showProvisionalUsers();
					break;
				// Unlike the other cases, this one leaves the grid and the wait dialog as they
				// are.
				case 15:
					ToastUtil.show(context, R.string.host_off_line, 1);
					break;
				case 255:
					// Stores the new versions only for the tables queued in tableVersion, then
					// redraws from the database.
					versionDao.updVersions(tableVersion, newVersionMap);
					showProvisionalUsers();
					break;
				default:
					String unknown = context.getString(R.string.system_error) + "[rt-default]";
					ToastUtil.show(context, unknown, 1);
					showProvisionalUsers();
					break;
				}
			}
			else if (buf != null && mHandler.hasMessages(10) && 10002 == Hearncode) {
				// 移除handler因table版本读取超时,以便接下来进行用户数据的读取
				mHandler.removeMessages(10);
				// 读取该锁缓存的所有型号表版本
				HashMap<Integer, Integer> tableVersion_map = new HashMap<Integer, Integer>();
				// Seeds keys 26, 28 and 18 with 0; progressVersionBuf reads the versions for these
				// tables from buf.
				tableVersion_map.put(26, 0);
				tableVersion_map.put(28, 0);
				tableVersion_map.put(18, 0);


				// 处理读取到的多个表的版本信息
				HashMap<Integer, Integer> resultMap = DealResultUtil.progressVersionBuf(tableVersion_map, buf);
				newVersionMap = resultMap;
				// Both collections are cleared so that results from an earlier reply do not carry
				// over.
				tables_map.clear();
				tableVersion.clear();
				versionDao.selOldVersions(tables_map, tableNos);
				// 判定设备绑定表的版本
				int oldBindVersion = -1;
				Integer bindVersion = tables_map.get(26);
				if (bindVersion != null) {
					oldBindVersion = bindVersion;
				}
				int newBindVersion = -1;
				if (resultMap != null && resultMap.get(26) != null) {
					newBindVersion = resultMap.get(26);
				}
				if (newBindVersion > oldBindVersion) {
					tableVersion.add(26 + "");
				}
				// 判定用户信息表的版本
				int oldLockUserVersion = -1;
				Integer lockUserVersion = tables_map.get(28);
				if (lockUserVersion != null) {
					oldLockUserVersion = lockUserVersion;
				}
				int newLockUserVersion = -1;
				if (resultMap != null && resultMap.get(28) != null) {
					newLockUserVersion = resultMap.get(28);
				}
				if (newLockUserVersion > oldLockUserVersion) {
					tableVersion.add(28 + "");
				}
				// If any table changed, the tables are requested; otherwise the stored data is
				// shown at once.
				if (tableVersion.size() > 0) {
					queryAllUsers();
				} else {
					// 直接展示表中的数据
					showProvisionalUsers();
				}
			} else if (phyHandleEvent == 265 && phyHandleType == 7) {
				// 下行传送回调
				readTableVersion();
			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 10 fires only when no version reply removed it within 3 s; it closes the
			// wait dialog.
			if (msg.what == 10) {
				MyDialog.dismiss(progDialog, mHandler);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BroadcastUtil.unregisterBroadcast(receiver, context);
		AppManager.getAppManager().finishActivity(this);
		if (readTables != null) {
			// Lets readTables end its work when the screen is destroyed.
			readTables.mFinish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The user is taken from the item view's tag R.id.tag_room, not from the position.
		LockUserBo currentMemberBo = (LockUserBo) arg1.getTag(R.id.tag_room);
		showChoose(currentMemberBo);
	}

	/**
	 * 显示临时用户编辑/重置密码选择项
	 * 
	 * @param currentMemberBo
	 */
	private void showChoose(final LockUserBo currentMemberBo) {
		// A tap while the popup is showing closes it instead of opening another one.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			View userView = LayoutInflater.from(this).inflate(R.layout.lock_provisional_edit, null);
			ImageView cancle = (ImageView) userView.findViewById(R.id.lock_edit_cancel);
			cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					PopupWindowUtil.disPopup(popupWindow);
					// Clearing the field makes the next tap build a fresh popup.
					popupWindow = null;
				}
			});
			Button provisional_edit_btn = (Button) userView.findViewById(R.id.provisional_edit_btn);
			provisional_edit_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					PopupWindowUtil.disPopup(popupWindow);
					popupWindow = null;
					Intent intent = new Intent(ProvisionalUserActivity.this, EditProvisionalUserActivity.class);
					intent.putExtra("lock", lock);
					// The edit screen receives the user's getLockUserId as lockerIndex.
					intent.putExtra("lockerIndex", currentMemberBo.getLockUserId());
					startActivity(intent);
				}
			});
			Button provisional_pwd_reset_btn = (Button) userView.findViewById(R.id.provisional_pwd_reset_btn);
			provisional_pwd_reset_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					PopupWindowUtil.disPopup(popupWindow);
					popupWindow = null;
					Intent intent = new Intent(ProvisionalUserActivity.this, provisionalResetPwdActivity.class);
					intent.putExtra("lock", lock);
					intent.putExtra("lockerIndex", currentMemberBo.getLockUserId());
					startActivity(intent);
				}
			});
			// A full-screen popup with a transparent background, centred on the screen.
			popupWindow = new PopupWindow(userView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			PopupWindowUtil.initPopup(popupWindow, getResources().getDrawable(R.color.transparent));
			popupWindow.showAtLocation(userView, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}
}
