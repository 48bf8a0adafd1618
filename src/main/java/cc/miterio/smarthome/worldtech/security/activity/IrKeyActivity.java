/*
 * Base class for infrared remote screens: subclasses supply six hooks, and this class does the
 * rest. onCreate reads the device through getDeviceExtra, fills the grid from getKeyNamesRes and
 * listens on getAction plus Cmd.IC. A tap sends getOrder of the tapped position; a key with no
 * learned code goes through learn on a worker thread, which opens IrLearnActivity with
 * getDeviceType. Replies from the gateway arrive separately in MyReceiver.
 */
package cc.miterio.smarthome.worldtech.security.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.IrLearnActivity;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.core.Cmd;
import cc.miterio.smarthome.worldtech.core.CmdManage;
import cc.miterio.smarthome.worldtech.core.DeviceLearningAction;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.CommunicateUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.NetUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.ToastUtil;
import cc.miterio.smarthome.worldtech.util.VibratorUtil;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 红外遥控界面（电视、机顶盒、红外背景音乐）：按键列表，点击发送该键学习到的红外码（发一次，
 * 网关以"ic"应答）；
 * 没有学习过的键先发学习指令，再进入红外学习界面。
 */
public abstract class IrKeyActivity extends Activity implements OnItemClickListener {
	private static final String TAG = "IrKeyActivity";
	protected Context context;
	protected DeviceItem device;
	private MyReceiver receiver;
	/**
	 * Position i is both the key's label and the index given to getOrder, so getOrder must accept
	 * every index of this array.
	 */
	private String[] keyNames;

	/** 界面收到设备的extra名 */
	protected abstract String getDeviceExtra();

	/** 按键名称数组 */
	protected abstract int getKeyNamesRes();

	/** 第index个键的指令 */
	protected abstract String getOrder(int index);

	/** 设备类型，传给红外学习界面 */
	protected abstract int getDeviceType();

	/** 本界面的activityFlag */
	protected abstract int getActivityFlag();

	/** 本界面接收关闭请求（flag -3）的广播action */
	protected abstract String getAction();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.ir_keys);
		context = this;
		device = (DeviceItem) getIntent().getSerializableExtra(getDeviceExtra());
		// Without a device the screen closes before the grid or the receiver is set up.
		if (device == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.title_tv)).setText(device.getDeviceName());
		keyNames = getResources().getStringArray(getKeyNamesRes());
		GridView keys_gv = (GridView) findViewById(R.id.keys_gv);
		keys_gv.setAdapter(new ArrayAdapter<String>(this, R.layout.ir_key_item,
				R.id.key_tv, keyNames));
		keys_gv.setOnItemClickListener(this);
		receiver = new MyReceiver();
		BroadcastUtil.recBroadcast(receiver, context, getAction());
		// One receiver serves both actions; onReceive tells them apart by the action name.
		BroadcastUtil.recBroadcast(receiver, context, Cmd.IC);
	}

	@Override
	protected void onResume() {
		super.onResume();
		new SkinSettingManager(this, (LinearLayout) findViewById(R.id.background_ll)).initSkins();
		// Set on every resume so the flag names whichever remote screen is in front.
		BoYunApplication.getInstance().setActivityFlag(getActivityFlag());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		sendKey(getOrder(position), keyNames[position]);
	}

	/**
	 * 发送一个键：有学习过的红外码就发送，否则去学习
	 */
	protected void sendKey(String order, String keyName) {
		// -1 from checkNet means no network; nothing is sent and nothing is learned.
		if (NetUtil.checkNet(context) == -1) {
			ToastUtil.show(context, R.string.network_error, 1);
			return;
		}
		byte[] out = CmdManage.getirControlCmd(context, device.getDeviceNo(), order);
		// null means no learned code is stored for this device and order, so the user is sent to
		// learn it.
		if (out == null) {
			ToastUtil.show(context, R.string.ir_not_set, 0);
			learn(order, keyName);
		} else {
			VibratorUtil.setVirbrator(context);
			// A non-zero return means the send failed locally; the gateway's result is reported
			// later through Cmd.IC.
			if (CommunicateUtil.send(out) != 0) {
				ToastUtil.show(context, R.string.sendCmd_fail, 1);
			}
		}
	}

	/**
	 * 发送学习指令，再进入红外学习界面等待学习结果
	 */
	private void learn(final String order, final String keyName) {
		// Runs off the UI thread; its toast is posted back through runOnUiThread.
		new Thread() {
			public void run() {
				// Starts at 10 bytes and grows as deviceLearning writes into it.
				IoBuffer irLearnBuf = IoBuffer.allocate(10);
				irLearnBuf.setAutoExpand(true);
				int ret = new DeviceLearningAction(context).deviceLearning(
						device.getDeviceNo(), order, irLearnBuf);
				// A non-zero result means learning was refused, and the log says only one device
				// can learn at a time; no command is sent and no screen opens.
				if (ret != 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(context, R.string.irs_learnning_error);
						}
					});
					LogUtil.e(TAG, "learn()-同一时间只能有一个设备处于学习状态");
					return;
				}
				// position() is the count of bytes written, and flip then get copies exactly
				// those, e.g. 14 written bytes give a 14-byte array.
				byte[] irLearnOut = new byte[irLearnBuf.position()];
				irLearnBuf.flip();
				irLearnBuf.get(irLearnOut);
				CommunicateUtil.send(irLearnOut);
				// IrLearnActivity gets the order, the key's label, the device number and the
				// subclass's device type.
				Intent intent = new Intent(context, IrLearnActivity.class);
				intent.putExtra("order", order);
				intent.putExtra("orderName", keyName);
				intent.putExtra("deviceInfoNo", device.getDeviceNo());
				intent.putExtra("deviceType", getDeviceType());
				startActivity(intent);
			}
		}.start();
	}

	public void back(View v) {
		finish();
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Cmd.IC.equals(intent.getAction())) {
				// 网关对红外码发送的应答，[7]为结果，0为成功
				byte[] buf = intent.getByteArrayExtra("receData");
				// Byte 7 is read only when the payload has more than 7 bytes; a missing or short
				// payload is ignored.
				if (buf != null && buf.length > 7 && buf[7] != 0) {
					ToastUtil.show(context, R.string.sendCmd_fail, 1);
				}
			} else if (intent.getIntExtra("flag", -1) == -3) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BroadcastUtil.unregisterBroadcast(receiver, context);
		AppManager.getAppManager().finishActivity(this);
	}
}
