/*
 * Checks the name, a six-digit password, an expiration time and a use count, then sends lock
 * action 3 through DcAction and shows a progress dialog with an 8 s timeout. The lock's answer
 * arrives at operLock through SecondLockCallback, which this screen registers for in onResume. On
 * success the name is bound to the returned user id through TableManageAction. A table reply with
 * flag 132 on second_lock_provisional_user_set_action then closes the screen. isName, isValidity,
 * sendLockAction and bindName are static, package-visible helpers that take everything they need
 * as arguments.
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
import cc.miterio.smarthome.worldtech.core.ZCLAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.secondLock.bo.LockUserMemberBindBo;
import cc.miterio.smarthome.worldtech.secondLock.dao.LockUserMemberBindDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Adds a temporary user to a door lock ({lock}): a six-digit password valid until a time for a
 * number of uses (lock action 3). The lock answers with the new user's id, under which the name
 * is then bound (lock_user_member_bind, table 26).
 */
public class AddProvisionalUserActivity extends Activity implements SecondLockCallback.onLockOperCompletedListener {
	private static final String TAG = "AddProvisionalUserActivity";
	static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * The views that SkinSettingManager re-skins on every resume.
	 */
	private int[] layouts = { R.id.background_ll };
	private LinearLayout[] layout;
	private SkinSettingManager mSettingManager;
	private Context context;
	private DeviceItem lock;
	private EditText name_et, pwd_et, expiration_et, usetime_et;
	/**
	 * Kept from save() so that operLock can bind it after the lock answers.
	 */
	private String name;
	private Dialog progDialog;
	private DcAction dcAction;
	private TableManageAction tableManageAction;
	private Handler mHandler = new Handler();
	/**
	 * Runs only if no operLock answer cancels it first. It closes the dialog but leaves the screen
	 * open.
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
		setContentView(R.layout.lock_provisional_user_add);
		context = this;
		lock = (DeviceItem) getIntent().getSerializableExtra("lock");
		// Every later step reads lock, so without one the screen closes at once.
		if (lock == null) {
			finish();
			return;
		}
		dcAction = new DcAction(this);
		tableManageAction = new TableManageAction(this);
		progDialog = MyDialog.getMyDialog(this);
		BroadcastUtil.recBroadcast(receiver, this, Constat.second_lock_provisional_user_set_action);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.maint_lock_user_add);
		findViewById(R.id.right_tv).setVisibility(View.INVISIBLE);
		name_et = (EditText) findViewById(R.id.provisional_name_et);
		pwd_et = (EditText) findViewById(R.id.provisional_pwd_et);
		expiration_et = (EditText) findViewById(R.id.provisional_expiration_et);
		usetime_et = (EditText) findViewById(R.id.provisional_usetime_et);
		// Prefills a time 24 * 3600 * 1000 = 86,400,000 ms from now, in TIME_FORMAT.
		expiration_et.setText(new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)));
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
		// Set on every resume and cleared in onDestroy.
		SecondLockCallback.setLockOperCompletedListener(this);
	}

	public void back(View v) {
		finish();
	}

	/** A name of 1 to 16 GBK bytes without quote or separator. */
	static boolean isName(String name) {
		// Length is counted in GBK bytes, where a Chinese character takes 2, so up to 8 Chinese
		// characters or 16 ASCII letters fit.
		return name.length() > 0 && name.getBytes(Charset.forName("GBK")).length <= 16
				&& StringUtil.checkInvalidChars(name) == 0;
	}

	/** An expiration time in TIME_FORMAT, after now, and 0 to 255 uses. */
	static boolean isValidity(String expiration, String useTime) {
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
		// Non-lenient parsing rejects values such as month 13 instead of rolling them over.
		format.setLenient(false);
		try {
			// parse() ignores trailing text, so the length check rejects extra characters that it
			// would pass. The time must be strictly after now.
			if (expiration.length() != TIME_FORMAT.length() || !format.parse(expiration).after(new Date())) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		// One to three digits, then at most 255. "0" and "255" pass, while "256" and "0255" fail.
		return useTime.matches("\\d{1,3}") && Integer.parseInt(useTime) <= 255;
	}

	/** Sends a lock action built by ZCLAction; the answer comes to operLock. */
	static boolean sendLockAction(Context context, DcAction dcAction, DeviceItem lock, int action, Map<String, Object> map) {
		// The buffer starts at 17 bytes and grows as ZCLAction writes. Afterwards its position is
		// the number of bytes written.
		IoBuffer zcl = IoBuffer.allocate(17);
		zcl.setAutoExpand(true);
		if (new ZCLAction(context).getSecondDoorZCL(action, lock.getExtAddr(), lock.getEndPoint(), 0, map, zcl) != 0) {
			ToastUtil.show(context, R.string.system_error, 1);
			return false;
		}
		// flip sets the limit to that position and rewinds, so exactly the written bytes are
		// copied out.
		byte[] out = new byte[zcl.position()];
		zcl.flip();
		zcl.get(out);
		dcAction.zclControl(out, Constat.second_lock_provisional_user_set_action, false);
		return true;
	}

	public void save(View v) {
		name = name_et.getText().toString().trim();
		String pwd = pwd_et.getText().toString().trim();
		String expiration = expiration_et.getText().toString().trim();
		String useTime = usetime_et.getText().toString().trim();
		if (!isName(name)) {
			ToastUtil.showToast(this, R.string.maint_name_invalid);
			return;
		}
		// Exactly six ASCII digits, and leading zeros are allowed.
		if (!pwd.matches("\\d{6}")) {
			ToastUtil.show(this, R.string.lock_provisional_user_pwd_invalid, 1);
			return;
		}
		if (!isValidity(expiration, useTime)) {
			ToastUtil.showToast(this, R.string.maint_validity_invalid);
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pwd", pwd);
		map.put("expirationTime", expiration);
		map.put("useTime", useTime);
		// The dialog and the timeout start only if the frame was built. A ZCLAction failure has
		// already shown an error toast.
		if (sendLockAction(this, dcAction, lock, 3, map)) {
			MyDialog.show(this, progDialog);
			// After 8 s without an answer the timeout closes the dialog. A later answer still runs
			// the binding while the screen is open.
			mHandler.postDelayed(timeout, 8000);
		}
	}

	/** Binds the name to a user of this lock: a new binding (table 26) or the one it has. */
	static void bindName(Context context, TableManageAction tableManageAction, DeviceItem lock, int lockerIndex, String name) {
		// The existing bindNos are collected so that a new binding gets a free number from
		// getAvailableIndex.
		List<LockUserMemberBindBo> binds = new LockUserMemberBindDao(context).selAllBindProvisionals(lock.getDeviceNo());
		List<Integer> bindNos = new ArrayList<Integer>();
		LockUserMemberBindBo bind = null;
		for (LockUserMemberBindBo b : binds) {
			bindNos.add(b.getBindNo());
			if (b.getLockerIndex() == lockerIndex) {
				bind = b;
			}
		}
		// type 1 edits the binding this lockerIndex already has, and type 0 adds a new one, as
		// passed to tableManage.
		int type = 1;
		if (bind == null) {
			type = 0;
			bind = new LockUserMemberBindBo();
			bind.setBindNo(StringUtil.getAvailableIndex(bindNos));
			bind.setLockerIndex(lockerIndex);
			bind.setDeviceNo(lock.getDeviceNo());
		}
		bind.setName(name);
		tableManageAction.tableManage(bind, 26, type, Constat.second_lock_provisional_user_set_action);
	}

	@Override
	public void operLock(String extAddr, int cmd, final int state, final int userId) {
		// Answers for other locks or other commands are ignored. The work is posted to mHandler,
		// which was created with the activity on the main thread.
		if (extAddr.equals(lock.getExtAddr()) && cmd == 3) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mHandler.removeCallbacks(timeout);
					// Ends the DcAction request whether or not the lock accepted the user.
					dcAction.mFinish();
					if (state == 0) {
						// The userId returned by the lock becomes the lockerIndex. The dialog
						// stays up until the binding reply.
						bindName(context, tableManageAction, lock, userId, name);
					} else {
						MyDialog.dismiss(progDialog);
						ToastUtil.show(context, R.string.oper_fail, 1);
					}
				}
			});
		}
	}

	/** The name's binding: the user exists on the lock either way, so the screen closes. */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only flag 132 is handled. The toast reports the binding result carried in event.
			if (intent.getIntExtra("flag", -1) == 132) {
				MyDialog.dismiss(progDialog);
				ToastUtil.show(context, intent.getIntExtra("event", -1) == 0 ? R.string.oper_success : R.string.oper_fail, 1);
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the listener so that a late lock answer cannot reach a finished screen.
		SecondLockCallback.setLockOperCompletedListener(null);
		BroadcastUtil.unregisterBroadcast(receiver, this);
		mHandler.removeCallbacks(timeout);
		MyDialog.dismiss(progDialog);
		// dcAction is null when onCreate returned early for a missing lock. tableManageAction is
		// created right after it, so this one check covers both.
		if (dcAction != null) {
			dcAction.mFinish();
			tableManageAction.mFinish();
		}
		AppManager.getAppManager().finishActivity(this);
	}
}
