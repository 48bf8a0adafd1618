/*
 * Loads one SIP account record from CameraDao by the "id" extra, shows its fields for editing, and
 * saves edits in two stages. save() validates the input, copies it into oCamera and sends it
 * through TableManageAction behind a progress dialog. The receiver registered in onCreate then
 * waits for a reply with flag 132. Only a reply with event 0 writes oCamera to the local database
 * and closes the screen, so a failed or timed-out request leaves the stored record unchanged.
 * onDestroy unregisters the receiver and dismisses the dialog.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.OCamera;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.TableManageAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.dao.CameraDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

/**
 * sip帐号编辑（摄像头表10中类型5的记录，extra "id" 为其编号）：显示名、帐号、密码、服务器、是否默认帐号（存放在port中）
 */
public class SipAccountEditActivity extends Activity {
	private static final String TAG = "SipAccountEditActivity";
	private Context context;
	private OCamera oCamera;
	private EditText sip_show_name, sip_account, sip_pwd, sip_server_ip;
	private CheckBox is_default_account;
	private Dialog progDialog;
	private Handler mHandler;
	private TableManageAction tableManageAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.sip_account_edit);
		context = this;
		// The extra defaults to -1 when it is absent. oCamera can be null here; the fields then
		// stay empty and save() refuses with a system error toast.
		oCamera = new CameraDao(context).selCameraByCameraNo(getIntent().getIntExtra("id", -1));
		mHandler = new Handler();
		progDialog = MyDialog.getMyDialog(context);
		tableManageAction = new TableManageAction(context);
		// This is registered before any save can be sent, so the reply cannot be missed; onDestroy
		// unregisters it.
		BroadcastUtil.recBroadcast(receiver, context, Constat.deviceModify_action);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.device_edit_title);
		ImageButton right_tv = (ImageButton) findViewById(R.id.right_tv);
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		sip_show_name = (EditText) findViewById(R.id.sip_show_name);
		sip_account = (EditText) findViewById(R.id.sip_account);
		sip_pwd = (EditText) findViewById(R.id.sip_pwd);
		sip_server_ip = (EditText) findViewById(R.id.sip_server_ip);
		is_default_account = (CheckBox) findViewById(R.id.is_default_account);
		if (oCamera != null) {
			sip_show_name.setText(oCamera.getName());
			sip_account.setText(oCamera.getUser());
			sip_pwd.setText(oCamera.getPassword());
			sip_server_ip.setText(oCamera.getIp());
			// The default-account flag is kept in port: 1 ticks the box, and any other value
			// leaves it clear.
			is_default_account.setChecked(oCamera.getPort() == 1);
		}
	}

	@Override
	protected void onResume() {
		new SkinSettingManager(this, (LinearLayout) findViewById(R.id.background_ll)).initSkins();
		BoYunApplication.getInstance().setActivityFlag(Constat.DEVICEEDITACTIVITY);
		super.onResume();
	}

	public void back(View v) {
		finish();
	}

	private void save() {
		if (oCamera == null) {
			ToastUtil.showToast(context, R.string.system_error);
			return;
		}
		String name = sip_show_name.getText().toString();
		String user = sip_account.getText().toString();
		String pwd = sip_pwd.getText().toString();
		String serverIp = sip_server_ip.getText().toString();
		// Length is counted in GBK bytes, where a Chinese character takes two. Eight Chinese
		// characters make 16 bytes and pass, nine make 18 and fail. If GBK is unavailable, the
		// default charset is used.
		int len = 0;
		try {
			len = name.getBytes("GBK").length;
		} catch (Exception e) {
			len = name.getBytes().length;
		}
		// Checks run in order: empty fields, then length, then characters. Only the first failure
		// is shown, and nothing is sent.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(serverIp)) {
			ToastUtil.showToast(context, R.string.dm_data_empty);
		} else if (len > 16) {
			ToastUtil.showToast(context, R.string.device_name_tooLong_error);
		} else if (StringUtil.checkInvalidChars(name) == -1) {
			ToastUtil.showToast(context, R.string.device_name_illegal_error);
		} else {
			// oCamera changes in memory before the request. If the request fails, the edited
			// values stay on the object but not in the database.
			oCamera.setName(name);
			oCamera.setUser(user);
			oCamera.setPassword(pwd);
			oCamera.setIp(serverIp);
			oCamera.setPort(is_default_account.isChecked() ? 1 : 0);
			MyDialog.show(context, progDialog);
			// Passes deviceModify_action, the action this screen's receiver listens on.
			tableManageAction.tableManage(oCamera, 10, 1, Constat.deviceModify_action);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			int event = intent.getIntExtra("event", -1);
			LogUtil.d(TAG, "onReceive()-flag=" + flag + ",event=" + event);
			// Only flag 132 ends a save and dismisses the dialog. Flag -3 closes the screen, and
			// other flags are ignored.
			if (flag == 132) {
				MyDialog.dismiss(progDialog, mHandler);
				if (event == 0) {
					new CameraDao(context).updCamera(oCamera);
					ToastUtil.showToast(context, R.string.update_success);
					finish();
				} else if (event == 256) {
					ToastUtil.show(context, mHandler, R.string.timeOut_error, 1);
				} else {
					// Any other event shows the fail text followed by its code, for example "[5]"
					// for event 5.
					ToastUtil.show(context, mHandler, context.getString(R.string.fail) + "[" + event + "]", 1);
				}
			} else if (flag == -3) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops replies from reaching a finished screen, and the dialog is dismissed
		// so it does not outlive the activity.
		BroadcastUtil.unregisterBroadcast(receiver, context);
		MyDialog.dismiss(progDialog);
		AppManager.getAppManager().finishActivity(this);
	}
}
