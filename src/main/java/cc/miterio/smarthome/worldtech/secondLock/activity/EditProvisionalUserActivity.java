/*
 * Lets the user rename one temporary user of a lock or change its password's validity, with each
 * path reporting its result differently. onCreate reads the lock and lockerIndex extras and fills
 * the name field from the lock's name bindings. saveName hands the name to
 * AddProvisionalUserActivity.bindName, and the answer comes back as a broadcast to receiver.
 * saveValidity sends lock action 20 and arms an 8-second timeout; operLock, registered with
 * SecondLockCallback in onResume, cancels that timeout when the answer arrives. Both paths share
 * progDialog, which stays up until a result, the timeout or onDestroy closes it.
 */
package cc.miterio.smarthome.worldtech.secondLock.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.DcAction;
import cc.miterio.smarthome.worldtech.core.SecondLockCallback;
import cc.miterio.smarthome.worldtech.core.TableManageAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.secondLock.bo.LockUserMemberBindBo;
import cc.miterio.smarthome.worldtech.secondLock.dao.LockUserMemberBindDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits a temporary user of a door lock ({lock, lockerIndex}): its name (table 26) or how long
 * and how often its password opens the lock (lock action 20).
 */
public class EditProvisionalUserActivity extends Activity implements SecondLockCallback.onLockOperCompletedListener {
	private static final String TAG = "EditProvisionalUserActivity";
	/**
	 * View ids that onResume reskins, one SkinSettingManager per entry.
	 */
	private int[] layouts = { R.id.background_ll };
	private LinearLayout[] layout;
	private SkinSettingManager mSettingManager;
	private Context context;
	private DeviceItem lock;
	private int lockerIndex;
	private EditText name_et, expiration_et, usetime_et;
	private Dialog progDialog;
	private DcAction dcAction;
	private TableManageAction tableManageAction;
	/**
	 * Built while the activity is constructed on the main thread, so every Runnable posted to it
	 * runs there.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Runs only if operLock has not removed it within 8000 ms of a validity request being sent.
	 */
	private Runnable timeout = new Runnable() {
		@Override
		public void run() {
			MyDialog.dismiss(progDialog);
			ToastUtil.show(context, R.string.oper_timeout, 1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.lock_provisional_user_edit);
		context = this;
		lock = (DeviceItem) getIntent().getSerializableExtra("lock");
		lockerIndex = getIntent().getIntExtra("lockerIndex", -1);
		// -1 is the getIntExtra default, so a missing index and a missing lock both end the screen
		// before dcAction, the dialog or the receiver exist.
		if (lock == null || lockerIndex == -1) {
			finish();
			return;
		}
		dcAction = new DcAction(this);
		tableManageAction = new TableManageAction(this);
		progDialog = MyDialog.getMyDialog(this);
		// The only listener for the result of saveName; see receiver below.
		BroadcastUtil.recBroadcast(receiver, this, Constat.second_lock_provisional_user_set_action);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.maint_lock_user_edit);
		findViewById(R.id.right_tv).setVisibility(View.INVISIBLE);
		name_et = (EditText) findViewById(R.id.provisional_name_et);
		expiration_et = (EditText) findViewById(R.id.provisional_expiration_et);
		usetime_et = (EditText) findViewById(R.id.provisional_usetime_et);
		// Rows are ordered by bindNo, so if several bindings carry this lockerIndex the last one's
		// name wins; with no match the field stays empty.
		for (LockUserMemberBindBo bind : new LockUserMemberBindDao(this).selAllBindProvisionals(lock.getDeviceNo())) {
			if (bind.getLockerIndex() == lockerIndex) {
				name_et.setText(bind.getName());
			}
		}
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
		// Registered on every resume and cleared in onDestroy, so lock results reach this screen
		// only while it is alive.
		SecondLockCallback.setLockOperCompletedListener(this);
	}

	public void back(View v) {
		finish();
	}

	public void saveName(View v) {
		String name = name_et.getText().toString().trim();
		// The name rules belong to AddProvisionalUserActivity.isName; an invalid name sends
		// nothing and shows no dialog.
		if (!AddProvisionalUserActivity.isName(name)) {
			ToastUtil.showToast(this, R.string.maint_name_invalid);
			return;
		}
		MyDialog.show(this, progDialog);
		AddProvisionalUserActivity.bindName(this, tableManageAction, lock, lockerIndex, name);
	}

	public void saveValidity(View v) {
		String expiration = expiration_et.getText().toString().trim();
		String useTime = usetime_et.getText().toString().trim();
		if (!AddProvisionalUserActivity.isValidity(expiration, useTime)) {
			ToastUtil.showToast(this, R.string.maint_validity_invalid);
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// The user id travels as text, e.g. lockerIndex 3 becomes "3".
		map.put("userId", lockerIndex + "");
		map.put("expirationTime", expiration);
		map.put("useTime", useTime);
		// The dialog and the 8-second timeout start only when sendLockAction returns true.
		if (AddProvisionalUserActivity.sendLockAction(this, dcAction, lock, 20, map)) {
			MyDialog.show(this, progDialog);
			mHandler.postDelayed(timeout, 8000);
		}
	}

	@Override
	public void operLock(String extAddr, int cmd, final int state, int userId) {
		// The listener gets every lock result, so only action 20 for this lock's extAddr and this
		// user index is handled.
		if (extAddr.equals(lock.getExtAddr()) && cmd == 20 && userId == lockerIndex) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Removing the timeout first keeps a late timeout toast from following the
					// real result.
					mHandler.removeCallbacks(timeout);
					dcAction.mFinish();
					MyDialog.dismiss(progDialog);
					// state 0 means success; any other value is reported as a failure.
					ToastUtil.show(context, state == 0 ? R.string.oper_success : R.string.oper_fail, 1);
				}
			});
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// flag 132 marks the name-binding answer; event 0 is success, and a missing event
			// reads as -1, which counts as a failure.
			if (intent.getIntExtra("flag", -1) == 132) {
				MyDialog.dismiss(progDialog);
				ToastUtil.show(context, intent.getIntExtra("event", -1) == 0 ? R.string.oper_success : R.string.oper_fail, 1);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SecondLockCallback.setLockOperCompletedListener(null);
		BroadcastUtil.unregisterBroadcast(receiver, this);
		mHandler.removeCallbacks(timeout);
		MyDialog.dismiss(progDialog);
		// dcAction is null only when onCreate returned early, and tableManageAction is created
		// right after it, so one check covers both.
		if (dcAction != null) {
			dcAction.mFinish();
			tableManageAction.mFinish();
		}
		AppManager.getAppManager().finishActivity(this);
	}
}
