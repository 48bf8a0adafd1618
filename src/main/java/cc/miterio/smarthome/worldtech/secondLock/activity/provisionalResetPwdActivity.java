/*
 * Sets a new password for one provisional lock user and sends it to the lock. The intent supplies
 * the lock and lockerIndex. Saving builds a command with action 5 through zclAction, sends it with
 * dcAction, shows a wait dialog and starts an 8-second timeout. SecondLockCallback reports the
 * result to operLock, which cancels the timeout and either closes the screen on success or shows a
 * failure. The listener is set in onResume and cleared in onDestroy.
 */
package cc.miterio.smarthome.worldtech.secondLock.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.DcAction;
import cc.miterio.smarthome.worldtech.core.SecondLockCallback;
import cc.miterio.smarthome.worldtech.core.ZCLAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;

public class provisionalResetPwdActivity extends Activity implements View.OnClickListener, SecondLockCallback.onLockOperCompletedListener {
	private static final String TAG = "AddProvisionalUserActivity";
	private int[] layouts = { R.id.background_ll };
	private LinearLayout[] layout;
	private SkinSettingManager mSettingManager;
	private TextView title_tv;
	private Context context;
	private ZCLAction zclAction;
	private DcAction dcAction;
	private ImageView back_iv;
	private int action = 0X10;
	private int endPoint = 1;
	private int callbackId = 0;
	private DeviceItem lock;
	private String deviceAddress;
	private Dialog progDialog;
	private int deviceInfoNo;
	private Button generate_pwd_bt;
	private Map<String, Object> map = new HashMap<String, Object>();
	private EditText provisional_user_new_pwd_tv;
	private Button save_provisional_user_new_pwd_btn;
	private Button cancel_provisional_user_new_pwd_btn;
	private int lockerIndex;
	private String newPwd;
	/**
	 * Message code for the operation timeout, and its delay of 8000 ms.
	 */
	private int operTimeoutMsg = -2;
	private int operTime = 8000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.lock_provisional_user_pwd_reset);
		lock = (DeviceItem) getIntent().getSerializableExtra("lock");
		// A missing lockerIndex stays -1, and saving then stops with a system error.
		lockerIndex = getIntent().getIntExtra("lockerIndex", -1);
		if (lock == null) {
			finish();
			return;
		}
		context = this;
		deviceAddress = lock.getExtAddr();
		endPoint = lock.getEndPoint();
		deviceInfoNo = lock.getDeviceNo();
		initObj();
		findView();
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
		// Registered on every resume, so a screen opened later that sets its own listener gives
		// way to this one when the user returns.
		SecondLockCallback.setLockOperCompletedListener(this);
	}

	/**
	 * 查找控件.
	 */
	private void findView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.lock_user_reset_pwd);
		back_iv = (ImageView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(this);
		provisional_user_new_pwd_tv = (EditText) findViewById(R.id.provisional_user_new_pwd_tv);
		generate_pwd_bt = (Button) findViewById(R.id.generate_pwd_bt);
		generate_pwd_bt.setOnClickListener(this);
		save_provisional_user_new_pwd_btn = (Button) findViewById(R.id.save_provisional_user_new_pwd_btn);
		save_provisional_user_new_pwd_btn.setOnClickListener(this);
		cancel_provisional_user_new_pwd_btn = (Button) findViewById(R.id.cancel_provisional_user_new_pwd_btn);
		cancel_provisional_user_new_pwd_btn.setOnClickListener(this);

	}

	/**
	 * 初始化类
	 */
	private void initObj() {
		dcAction = new DcAction(context);
		zclAction = new ZCLAction(context);
		progDialog = MyDialog.getMyDialog(context);
	}

	public void back(View v) {
		doback();
	}

	private void doback() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null stops lock results from reaching this destroyed screen.
		SecondLockCallback.setLockOperCompletedListener(null);
		MyDialog.dismiss(progDialog);
		AppManager.getAppManager().finishActivity(this);
		System.gc();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_iv:
			doback();
			break;
		case R.id.generate_pwd_bt:
			generateNewPwd();
			break;
		case R.id.save_provisional_user_new_pwd_btn:
			saveProvisionalUserNewPwd();
			break;
		case R.id.cancel_provisional_user_new_pwd_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the field with six digits from SecureRandom. nextInt(10) gives each digit a value from
	 * 0 to 9, for example "305127".
	 */
	private void generateNewPwd() {
		String pwd = "", tmp;
		int rt;
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < 6; i++) {
			rt = random.nextInt(10);
			tmp = String.valueOf(rt);
			pwd += tmp;
		}
		provisional_user_new_pwd_tv.setText(pwd);
	}

	private void saveProvisionalUserNewPwd() {
		if (lockerIndex == -1) {
			ToastUtil.show(context, R.string.system_error, 1);
			return;
		}
		newPwd = provisional_user_new_pwd_tv.getText().toString();
		// Only empty text is refused; the typed value is otherwise sent as entered.
		if (newPwd == null || "".equals(newPwd)) {
			ToastUtil.show(context, R.string.lock_provisional_user_pwd_invalid, 1);
			return;
		}
		// The command builder reads userId (as a string) and pwd from this map.
		map.clear();
		map.put("userId", lockerIndex + "");
		map.put("pwd", newPwd);
		action = 5;// 重置用户密码
		// 获取操作指令
		IoBuffer lightCtrZcl = IoBuffer.allocate(17);
		lightCtrZcl.setAutoExpand(true);
		int ret = zclAction.getSecondDoorZCL(action, deviceAddress, endPoint, callbackId, map, lightCtrZcl);
		if (ret == 0) {
			byte[] out = new byte[lightCtrZcl.position()];
			lightCtrZcl.flip();
			lightCtrZcl.get(out);
			MyDialog.show(context, progDialog);
			dcAction.zclControl(out, Constat.second_lock_provisional_user_reset_action, false);
			// The timeout starts only after sending; operLock removes it when the reply for
			// command 5 arrives.
			mHandler.sendEmptyMessageDelayed(operTimeoutMsg, operTime);
		} else
			ToastUtil.show(context, R.string.system_error, 1);
	}

	/**
	 * 回退键盘监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key closes the screen the same way as the back button.
			doback();
			flag = true;
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgWhat = msg.what;
			// On timeout the screen stays open, so the user can try again.
			if (msgWhat == operTimeoutMsg) {
				MyDialog.dismiss(progDialog);
				ToastUtil.show(context, R.string.oper_timeout, 1);
			}
		}
	};

	@Override
	public void operLock(String extAddr, int cmd, int state, int userId) {
		// Only results for this lock's address are handled. cmd 5 matches the action sent by save,
		// and state 0 means success.
		if (extAddr.equals(deviceAddress)) {
			// 当且仅当设备地址匹配时处理
			// 重置用户密码
			if (cmd == 5) {
				mHandler.removeMessages(operTimeoutMsg);
				if (state == 0) {
					// UI work is posted to mHandler so that it runs on the main thread that owns
					// the handler.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.show(context, R.string.oper_success, 1);
							MyDialog.dismiss(progDialog);
							finish();
						}
					});

				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.show(context, R.string.oper_fail, 1);
							MyDialog.dismiss(progDialog);
						}
					});
				}
			}
		}
	}

}
