/*
 * Edits the current gateway's name, time zone, login account and gateway password. Name, time zone
 * and password changes go through SetAction as "ms" or "cp" frames. The account change goes
 * through TableManageAction to table 16, and its result comes back as a broadcast on ACTION with
 * flag 132. Both paths end in onResult, which reads the shared pending field to decide which
 * Gateway field to update before saving the gateway with GatewayDao. So pending, first and second
 * must be set before a request goes out and must stay unchanged until its result arrives.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.AccountAdapter;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.constat.What;
import cc.miterio.smarthome.worldtech.core.BaseAction;
import cc.miterio.smarthome.worldtech.core.CmdManage;
import cc.miterio.smarthome.worldtech.core.TableManageAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.dao.GatewayDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.DateUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.PopupWindowUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.nio.charset.Charset;

/**
 * The gateway's settings (side menu "gateway"): its name and time zone ("ms"), and the rows of
 * AccountAdapter: the account the gateway registers with the server (user name and password in
 * its gateway table, 16) and the gateway password ("cp", main user).
 */
public class GatewaySetActivity extends Activity implements AdapterView.OnItemClickListener {
	private static final String TAG = "GatewaySetActivity";
	private static final String ACTION = "GatewaySetActivity";
	/** What is waiting for the gateway: the "ms" selector (1 name, 5 time zone), 2 password, 16 account. */
	private int pending;
	private Context context;
	private Gateway gateway;
	private GatewayDao gatewayDao;
	private EditText gatewayname_et;
	private Spinner timezone_sp;
	private PopupWindow popupWindow;
	private EditText first_et, second_et;
	private String first, second;
	private Dialog progDialog;
	private SetAction setAction;
	private TableManageAction tableManageAction;
	private LinearLayout[] layout;
	private SkinSettingManager mSettingManager;
	private int[] layouts = { R.id.background_ll };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.gateway_set);
		context = this;
		gateway = BoYunApplication.getInstance().getGateway();
		// With no current gateway the screen closes at once, and the return keeps every later step
		// from touching a null gateway.
		if (gateway == null) {
			finish();
			return;
		}
		gatewayDao = new GatewayDao(this);
		progDialog = MyDialog.getMyDialog(this);
		setAction = new SetAction();
		tableManageAction = new TableManageAction(this);
		BroadcastUtil.recBroadcast(receiver, this, ACTION);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.maint_gateway_set);
		((ImageButton) findViewById(R.id.right_tv)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.gatewayid_tv)).setText(gateway.getUdpGatewayId());
		gatewayname_et = (EditText) findViewById(R.id.gatewayname_et);
		gatewayname_et.setText(gateway.getMyName());
		timezone_sp = (Spinner) findViewById(R.id.timezone_sp);
		// There are 25 zone labels, and index i means an offset of i - 12 hours: index 0 is
		// "UTC-12:00", 12 is "UTC+00:00" and 24 is "UTC+12:00". The %+03d format always prints the
		// sign and pads to two digits, for example "+05".
		String[] zones = new String[25];
		for (int i = 0; i < zones.length; i++) {
			zones[i] = String.format("UTC%+03d:00", i - 12);
		}
		timezone_sp.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, zones));
		// A stored index of 0 counts as unset here. In that case the device's own zone from
		// DateUtil is shifted by 12 into the same index range, so an offset of +8 selects index
		// 20.
		timezone_sp.setSelection(gateway.getTimeZoneSet() > 0 ? gateway.getTimeZoneSet() : DateUtil.getTimeZone() + 12);
		ListView account_lv = (ListView) findViewById(R.id.account_lv);
		account_lv.setAdapter(new AccountAdapter(this));
		account_lv.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The skin is applied again on every resume, so a change made on another screen shows when
		// the user returns.
		layout = new LinearLayout[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			layout[i] = (LinearLayout) findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(this, layout[i]);
			mSettingManager.initSkins();
		}
	}

	public void back(View v) {
		finish();
	}

	/** Save name: at most 16 GBK bytes, no quote or separator. */
	public void saveName(View v) {
		String name = gatewayname_et.getText().toString().trim();
		// Any nonzero result from checkInvalidChars rejects the name here.
		if (name.length() == 0 || StringUtil.checkInvalidChars(name) != 0) {
			ToastUtil.showToast(this, R.string.maint_name_invalid);
			return;
		}
		// The limit counts GBK bytes, not characters. A CJK character takes two GBK bytes, so
		// eight such characters (16 bytes) pass and nine (18 bytes) are rejected.
		if (name.getBytes(Charset.forName("GBK")).length > 16) {
			ToastUtil.showToast(this, R.string.maint_name_too_long);
			return;
		}
		// first keeps the name until onResult copies it into the gateway after the gateway accepts
		// it.
		first = name;
		setAction.set(CmdManage.getModifyGatewayName(name), "ms", 1);
	}

	public void saveTimeZone(View v) {
		int index = timezone_sp.getSelectedItemPosition();
		// The frame carries both the hour offset and the spinner index, so index 20 sends +8 and
		// 20. onResult stores only the index.
		setAction.set(CmdManage.getModifyTimeZone(index - 12, index), "ms", 5);
	}

	/** Row 0: the account the gateway registers with; row 1: the gateway password. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		View popView = LayoutInflater.from(this).inflate(R.layout.gateway_account_pop, null);
		((TextView) popView.findViewById(R.id.account_title_tv)).setText((String) parent.getItemAtPosition(position));
		first_et = (EditText) popView.findViewById(R.id.account_first_et);
		second_et = (EditText) popView.findViewById(R.id.account_second_et);
		// Row 0 asks for user name and password and waits on table 16. Any other row asks for old
		// and new password and waits on "cp" (2). pending is set here, before confirmAccount reads
		// it.
		first_et.setHint(position == 0 ? R.string.maint_user_name : R.string.maint_old_pwd);
		second_et.setHint(position == 0 ? R.string.maint_password : R.string.maint_new_pwd);
		pending = position == 0 ? 16 : 2;
		// The focusable flag lets the popup's text fields take keyboard input.
		popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		PopupWindowUtil.initPopup(popupWindow, getResources().getDrawable(R.color.transparent));
		popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
	}

	public void cancelAccount(View v) {
		PopupWindowUtil.disPopup(popupWindow);
	}

	/** The user name or old password, then the password or new password: 1 to 12 characters each. */
	public void confirmAccount(View v) {
		first = first_et.getText().toString().trim();
		second = second_et.getText().toString().trim();
		// These limits count characters, not bytes: 1 to 12 each after trimming.
		if (first.length() == 0 || first.length() > 12 || second.length() == 0 || second.length() > 12) {
			ToastUtil.showToast(this, R.string.maint_account_invalid);
			return;
		}
		if (pending == 2) {
			setAction.set(CmdManage.getModifyPasswordCmd(first, second, 2), "cp", 2);
		} else {
			// When the database has no record for this gateway id, the in-memory gateway is
			// written instead. That object then holds the new account before any answer arrives.
			Gateway account = gatewayDao.selGatewayByGatewayId(gateway.getUdpGatewayId());
			if (account == null) {
				account = gateway;
			}
			account.setUserName(first);
			account.setPassword(second);
			MyDialog.show(this, progDialog);
			// No SetAction frame is used for the account. The table request reports on ACTION,
			// where receiver forwards its event to onResult.
			tableManageAction.tableManage(account, 16, 1, ACTION);
		}
	}

	/** The result of what is pending: 0 done, 256 timed out, otherwise the gateway's code. */
	private void onResult(int result) {
		MyDialog.dismiss(progDialog);
		LogUtil.d(TAG, "onResult()-pending[" + pending + "],result[" + result + "]");
		// 256 comes only from SetAction's timeout path. A broadcast without an "event" extra gives
		// -1, which shows the generic failure message.
		if (result != 0) {
			ToastUtil.show(this, result == 256 ? R.string.oper_timeout : R.string.oper_fail, Toast.LENGTH_SHORT);
			return;
		}
		if (pending == 1) {
			gateway.setMyName(first);
		} else if (pending == 5) {
			// The spinner index is stored, not the hour offset, which is the form onCreate reads
			// back.
			gateway.setTimeZoneSet(timezone_sp.getSelectedItemPosition());
		} else if (pending == 2) {
			gateway.setUdpPassword(second);
		} else if (pending == 16) {
			gateway.setUserName(first);
			gateway.setPassword(second);
		}
		// Only the account and password changes were made in the popup, so only they close it.
		if (pending == 2 || pending == 16) {
			PopupWindowUtil.disPopup(popupWindow);
		}
		gatewayDao.updGateway(gateway);
		ToastUtil.show(this, R.string.oper_success, Toast.LENGTH_SHORT);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing flag reads as -1 and is ignored. Only flag 132 results reach onResult.
			if (intent.getIntExtra("flag", -1) == 132) {
				onResult(intent.getIntExtra("event", -1));
			}
		}
	};

	/** Sends an "ms" or "cp" frame; the answer's byte 7 is the result. */
	private class SetAction extends BaseAction {
		/**
		 * cmdName is the four-character name that an answer must carry to count as the reply to
		 * the last set call.
		 */
		private String cmdName;

		void set(byte[] cmd, String cmdName, int what) {
			this.cmdName = cmdName;
			// pending is set before sending so that onResult knows what the answer belongs to.
			pending = what;
			MyDialog.show(context, progDialog);
			// The receiver is registered before the first send, so the answer cannot arrive with
			// no one listening.
			registerReceiver(context, cmdName);
			sendMsg(cmd, cmdName);
			sendInThread(cmd);
		}

		@Override
		public void handleMsg(byte[] cmd, int what) {
			// Either timeout code ends the wait, whichever command is outstanding.
			if (what == What.MS_TIMEOUT_WHAT || what == What.CP_TIMEOUT_WHAT) {
				unRegisterReceiver(context);
				onResult(256);
			} else if (hasWhat(cmdName)) {
				sendInThread(cmd);
			}
		}

		@Override
		public void receive(byte[] buf, int flag, int event) {
			// The length check guarantees that byte 7 exists. The name read from byte 2 on must
			// match cmdName, so unrelated frames are dropped.
			if (buf != null && buf.length > 8 && cmdName.equals(StringUtil.bytesToString(buf, 2, 4))) {
				removeMsg(cmdName);
				unRegisterReceiver(context);
				// Masking with 0xff gives 0 to 255, so a gateway code can never equal the 256 used
				// for a timeout.
				onResult(buf[7] & 0xff);
			}
		}

		@Override
		public void mFinish() {
			removeAllMsg();
			unRegisterReceiver(context);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		BroadcastUtil.unregisterBroadcast(receiver, this);
		MyDialog.dismiss(progDialog);
		PopupWindowUtil.disPopup(popupWindow);
		// setAction stays null when onCreate closed early for lack of a gateway, so both actions
		// are stopped only when they were created.
		if (setAction != null) {
			setAction.mFinish();
			tableManageAction.mFinish();
		}
	}
}
