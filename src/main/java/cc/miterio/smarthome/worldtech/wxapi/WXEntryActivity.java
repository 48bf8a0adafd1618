/*
 * Runs the open-door screen for one lock, which arrives as the "lock" extra. A click on the open
 * button checks the typed password and the network. ZCLAction then writes an open command (command
 * 8, password type "0") into a growing IoBuffer, and DcAction sends those bytes. A progress dialog
 * stays up until SecondLockCallback reports back through operLock or an 8-second handler message
 * fires, whichever comes first. The listener is set in onResume and cleared in onPause, so results
 * reach the screen only while it is in front. The other control opens ProvisionalUserActivity for
 * the same lock.
 */
package cc.miterio.smarthome.worldtech.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.DcAction;
import cc.miterio.smarthome.worldtech.core.SecondLockCallback;
import cc.miterio.smarthome.worldtech.core.ZCLAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.secondLock.activity.ProvisionalUserActivity;
import cc.miterio.smarthome.worldtech.util.NetUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.ToastUtil;
import cc.miterio.smarthome.worldtech.util.VibratorUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 二代门锁（类型103）：输入密码远程开门（二代门锁指令8，密码方式"0"），
 * 结果由SecondLockCallback回调；另可进入临时用户管理。
 */
public class WXEntryActivity extends Activity implements View.OnClickListener,
		SecondLockCallback.onLockOperCompletedListener {
	/** 远程开门 */
	private static final int OPEN_ACTION = 8;
	/**
	 * Handler message code for the timeout. operLock removes every pending message with this code,
	 * so a reply that arrives in time stops the timeout toast.
	 */
	private static final int operTimeoutMsg = -2;
	/**
	 * Delay in milliseconds between sending the command and the timeout message.
	 */
	private static final int operTime = 8000;
	private Context context;
	/**
	 * The lock from the starting intent. Its extended address and endpoint address the command,
	 * and the address filters the callbacks.
	 */
	private DeviceItem lock;
	private ZCLAction zclAction;
	private DcAction dcAction;
	private Dialog progDialog;
	private EditText lock_pwd_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.second_lock);
		context = this;
		lock = (DeviceItem) getIntent().getSerializableExtra("lock");
		// Without a lock every later step would have nothing to address, so the screen finishes
		// before any view is wired.
		if (lock == null) {
			finish();
			return;
		}
		zclAction = new ZCLAction(context);
		dcAction = new DcAction(context);
		progDialog = MyDialog.getMyDialog(context);
		((TextView) findViewById(R.id.title_tv)).setText(lock.getDeviceName());
		lock_pwd_et = (EditText) findViewById(R.id.lock_pwd_et);
		findViewById(R.id.lock_open_btn).setOnClickListener(this);
		findViewById(R.id.lock_provisional_user_tv).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		new SkinSettingManager(this, (LinearLayout) findViewById(R.id.background_ll)).initSkins();
		BoYunApplication.getInstance().setActivityFlag(Constat.SECONDLOCKOPERACTIVITY);
		// Set again on every resume because onPause clears it.
		SecondLockCallback.setLockOperCompletedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lock_open_btn:
			openLock();
			break;
		case R.id.lock_provisional_user_tv:
			Intent intent = new Intent(context, ProvisionalUserActivity.class);
			Bundle bundle = new Bundle();
			// The same lock object is handed on, so the temporary-user screen works on this lock's
			// address.
			bundle.putSerializable("lock", lock);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void openLock() {
		// The text is trimmed, so a password of only spaces counts as empty and is refused.
		String pwd = lock_pwd_et.getText().toString().trim();
		if (pwd.length() == 0) {
			ToastUtil.show(context, R.string.password_null_error, 1);
			return;
		}
		// A result of -1 from checkNet is treated as no network, and nothing is sent.
		if (NetUtil.checkNet(context) == -1) {
			ToastUtil.show(context, R.string.network_error, 1);
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pwd", pwd);
		map.put("type", "0");
		// Starts at 17 bytes with auto-expand on, so a longer command grows the buffer instead of
		// overflowing it.
		IoBuffer zcl = IoBuffer.allocate(17);
		zcl.setAutoExpand(true);
		int ret = zclAction.getSecondDoorZCL(OPEN_ACTION, lock.getExtAddr(),
				lock.getEndPoint(), 0, map, zcl);
		// A non-zero result means the command could not be built, so nothing is sent and no
		// timeout is armed.
		if (ret != 0) {
			ToastUtil.show(context, R.string.system_error, 1);
			return;
		}
		// position() is the number of bytes written. flip() resets the read position to 0 with the
		// limit at that count, so get copies exactly the command.
		byte[] out = new byte[zcl.position()];
		zcl.flip();
		zcl.get(out);
		VibratorUtil.setVirbrator(context);
		MyDialog.show(context, progDialog);
		dcAction.zclControl(out, Constat.second_lock_oper_action, false);
		// Armed only after sending. If no operLock for this lock and command 8 arrives within 8 s,
		// the handler dismisses the dialog and shows the timeout toast.
		mHandler.sendEmptyMessageDelayed(operTimeoutMsg, operTime);
		// Clears the field once the command is out, so the password does not stay on screen.
		lock_pwd_et.setText(null);
	}

	/**
	 * Built as a field while the activity is constructed, so it is bound to the main looper. Both
	 * the timeout message and operLock's runnable run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == operTimeoutMsg) {
				MyDialog.dismiss(progDialog);
				ToastUtil.show(context, R.string.oper_timeout, 1);
			}
		}
	};

	@Override
	public void operLock(String extAddr, int cmd, final int state, int userId) {
		// Replies for other locks or other commands are ignored, and their timeout stays armed.
		if (extAddr.equals(lock.getExtAddr()) && cmd == OPEN_ACTION) {
			mHandler.removeMessages(operTimeoutMsg);
			// The dialog and toast are posted to the main-looper handler, whatever thread delivers
			// the callback.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					MyDialog.dismiss(progDialog);
					// A state of 0 shows success, and any other value shows failure.
					ToastUtil.show(context, state == 0 ? R.string.opend_door_success
							: R.string.opend_door_failed, 1);
				}
			});
		}
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SecondLockCallback.setLockOperCompletedListener(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending timeout or result runnable, so no toast fires after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		MyDialog.dismiss(progDialog);
		AppManager.getAppManager().finishActivity(this);
	}
}
