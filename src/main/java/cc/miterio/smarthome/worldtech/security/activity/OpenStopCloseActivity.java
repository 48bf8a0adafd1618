/*
 * Base class for three-button devices: subclasses provide the device extra, the three orders, the
 * activity flag and a broadcast action. A button press goes to control, which checks the network,
 * has zclAction build the frame, shows the progress dialog and hands the bytes to dcAction along
 * with getAction. MyReceiver listens on that same action: flag 142 ends the wait, and flag -3
 * closes the screen.
 */
package cc.miterio.smarthome.worldtech.security.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.core.DcAction;
import cc.miterio.smarthome.worldtech.core.ZCLAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.NetUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.ToastUtil;
import cc.miterio.smarthome.worldtech.util.VibratorUtil;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 开、停、关三键的设备界面（窗帘、开窗机），按键经ZCLAction按设备编号组包后由DcAction发送
 */
public abstract class OpenStopCloseActivity extends Activity implements View.OnClickListener {
	private Context context;
	private DeviceItem device;
	private DcAction dcAction;
	private ZCLAction zclAction;
	private Dialog progDialog;
	private MyReceiver receiver;

	protected abstract String getDeviceExtra();

	/** 开、停、关的指令 */
	protected abstract String[] getOrders();

	protected abstract int getActivityFlag();

	protected abstract String getAction();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.open_stop_close);
		context = this;
		device = (DeviceItem) getIntent().getSerializableExtra(getDeviceExtra());
		if (device == null) {
			finish();
			return;
		}
		dcAction = new DcAction(context);
		zclAction = new ZCLAction(context);
		progDialog = MyDialog.getMyDialog(context);
		((TextView) findViewById(R.id.title_tv)).setText(device.getDeviceName());
		findViewById(R.id.open_btn).setOnClickListener(this);
		findViewById(R.id.stop_btn).setOnClickListener(this);
		findViewById(R.id.close_btn).setOnClickListener(this);
		receiver = new MyReceiver();
		BroadcastUtil.recBroadcast(receiver, context, getAction());
	}

	@Override
	protected void onResume() {
		super.onResume();
		new SkinSettingManager(this, (LinearLayout) findViewById(R.id.background_ll)).initSkins();
		BoYunApplication.getInstance().setActivityFlag(getActivityFlag());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_btn:
			// getOrders must return at least three entries, in open, stop, close order.
			control(getOrders()[0]);
			break;
		case R.id.stop_btn:
			control(getOrders()[1]);
			break;
		case R.id.close_btn:
			control(getOrders()[2]);
			break;
		default:
			break;
		}
	}

	private void control(String order) {
		// With no network, no frame is built and no dialog is shown.
		if (NetUtil.checkNet(context) == -1) {
			ToastUtil.show(context, R.string.network_error, 1);
			return;
		}
		// Starts at 17 bytes and grows if getZCL writes more.
		IoBuffer zcl = IoBuffer.allocate(17);
		zcl.setAutoExpand(true);
		int ret = zclAction.getZCL(order, 0, 0, device.getDeviceNo(), zcl);
		// Any non-zero result from getZCL is shown as a system error, and nothing is sent.
		if (ret != 0) {
			ToastUtil.show(context, R.string.system_error, 1);
			return;
		}
		// position() is the count of bytes written; flip and get copy exactly that many.
		byte[] out = new byte[zcl.position()];
		zcl.flip();
		zcl.get(out);
		VibratorUtil.setVirbrator(context);
		MyDialog.show(context, progDialog);
		// Passing getAction here is what lets MyReceiver, registered on the same action, get the
		// flag 142 result.
		dcAction.zclControl(out, getAction(), true);
	}

	public void back(View v) {
		finish();
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			int event = intent.getIntExtra("event", -1);
			if (flag == 142) {
				// The dialog is closed for every result; event 256 is a timeout, another non-zero
				// event is a failure, and 0 passes silently.
				MyDialog.dismiss(progDialog);
				if (event == 256) {
					ToastUtil.show(context, R.string.timeOut_error, 1);
				} else if (event != 0) {
					ToastUtil.show(context, R.string.sendCmd_fail, 1);
				}
			} else if (flag == -3) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog still waiting for a result, so it does not outlive the screen.
		MyDialog.dismiss(progDialog);
		BroadcastUtil.unregisterBroadcast(receiver, context);
		AppManager.getAppManager().finishActivity(this);
	}
}
