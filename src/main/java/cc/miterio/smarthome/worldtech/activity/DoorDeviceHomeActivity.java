/*
 * Edits a camera record's name and one extra text field. It reuses the device_edit layout with the
 * room row hidden and the extra box shown. getExtraHint, getExtra and setExtra decide which camera
 * field the box edits (the ip here), so a subclass overrides only those three. save validates both
 * inputs, writes them into oCamera and sends the record as a modify of table 10 on
 * Constat.deviceModify_action. The receiver updates the camera table and closes only when flag 132
 * arrives with event 0.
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
 * 室内机编辑：名称和sip服务器地址（摄像头表10中类型3的记录，extra "id" 为其编号）。
 * The local record is written only after the gateway accepts the change.
 */
public class DoorDeviceHomeActivity extends Activity {
	private static final String TAG = "DoorDeviceHomeActivity";
	/**
	 * Protected so that subclass get/setExtra overrides can reach it. It is null when no camera
	 * matches the id; a missing "id" extra looks up -1.
	 */
	protected OCamera oCamera;
	private Context context;
	private EditText deviceName_et;
	private EditText extra_et;
	private Dialog progDialog;
	private Handler mHandler;
	private TableManageAction tableManageAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.device_edit);
		context = this;
		oCamera = new CameraDao(context).selCameraByCameraNo(getIntent().getIntExtra("id", -1));
		mHandler = new Handler();
		progDialog = MyDialog.getMyDialog(context);
		tableManageAction = new TableManageAction(context);
		BroadcastUtil.recBroadcast(receiver, context, Constat.deviceModify_action);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.device_edit_title);
		ImageButton right_tv = (ImageButton) findViewById(R.id.right_tv);
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.room_ll).setVisibility(View.GONE);
		deviceName_et = (EditText) findViewById(R.id.deviceName_et);
		extra_et = (EditText) findViewById(R.id.extra_et);
		extra_et.setVisibility(View.VISIBLE);
		// The hint comes from the overridable getter, so a subclass's hint applies during
		// onCreate.
		extra_et.setHint(getExtraHint());
		if (oCamera != null) {
			deviceName_et.setText(oCamera.getName());
			// getExtra is called only when oCamera is non-null, since the overrides read from it
			// without a check.
			extra_et.setText(getExtra());
		}
	}

	@Override
	protected void onResume() {
		new SkinSettingManager(this, (LinearLayout) findViewById(R.id.background_ll)).initSkins();
		// Uses the same activity flag and result action as DeviceEditActivity.
		BoYunApplication.getInstance().setActivityFlag(Constat.DEVICEEDITACTIVITY);
		super.onResume();
	}

	protected int getExtraHint() {
		return R.string.dm_sip_server;
	}

	protected String getExtra() {
		return oCamera.getIp();
	}

	protected void setExtra(String extra) {
		oCamera.setIp(extra);
	}

	public void back(View v) {
		finish();
	}

	private void save() {
		if (oCamera == null) {
			ToastUtil.showToast(context, R.string.system_error);
			return;
		}
		String name = deviceName_et.getText().toString().trim();
		String extra = extra_et.getText().toString().trim();
		int len = 0;
		// Same 16-byte GBK limit as the device editor: eight Chinese characters pass and nine are
		// refused. The default charset is the fallback.
		try {
			len = name.getBytes("GBK").length;
		} catch (Exception e) {
			len = name.getBytes().length;
		}
		// Both fields are required. Only the name gets the length and character checks; the extra
		// text is taken as typed after trimming.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(extra)) {
			ToastUtil.showToast(context, R.string.dm_data_empty);
		} else if (len > 16) {
			ToastUtil.showToast(context, R.string.device_name_tooLong_error);
		} else if (StringUtil.checkInvalidChars(name) == -1) {
			ToastUtil.showToast(context, R.string.device_name_illegal_error);
		} else {
			oCamera.setName(name);
			// The subclass decides whether the extra text lands in the ip or the uid.
			setExtra(extra);
			MyDialog.show(context, progDialog);
			tableManageAction.tableManage(oCamera, 10, 1, Constat.deviceModify_action);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			int event = intent.getIntExtra("event", -1);
			LogUtil.d(TAG, "onReceive()-flag=" + flag + ",event=" + event);
			if (flag == 132) {
				MyDialog.dismiss(progDialog, mHandler);
				if (event == 0) {
					// The camera row is updated in place with the values already set in oCamera.
					new CameraDao(context).updCamera(oCamera);
					ToastUtil.showToast(context, R.string.update_success);
					finish();
				} else if (event == 256) {
					ToastUtil.show(context, mHandler, R.string.timeOut_error, 1);
				} else {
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
		BroadcastUtil.unregisterBroadcast(receiver, context);
		MyDialog.dismiss(progDialog);
		AppManager.getAppManager().finishActivity(this);
	}
}
