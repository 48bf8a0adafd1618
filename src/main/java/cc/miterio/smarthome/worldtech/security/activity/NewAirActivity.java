/*
 * Air conditioner remote whose displayed state and sent commands both come from modelIndex and
 * temp. The screen starts in auto at 26 degrees. The mode and temperature buttons change that
 * state, showState redraws it, and getModelOrder turns it into an order. send looks up the learned
 * code for an order, and an order with no code opens AirSetActivity through learn. The power
 * buttons send fixed orders, and MyReceiver handles the gateway's Cmd.IC replies and close
 * requests.
 */
package cc.miterio.smarthome.worldtech.security.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.AirSetActivity;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.Cmd;
import cc.miterio.smarthome.worldtech.core.CmdManage;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.CommunicateUtil;
import cc.miterio.smarthome.worldtech.util.NetUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.ToastUtil;
import cc.miterio.smarthome.worldtech.util.VibratorUtil;

/**
 * 空调遥控：开、关、模式、温度。指令与AirSetActivity学习时的一致：
 * "2"+模式+"22"+温度（制热、制冷时为所选温度，其他模式为26），关"262226"，开"272226"。
 * 没有学习过的指令进入AirSetActivity学习。
 */
public class NewAirActivity extends Activity implements View.OnClickListener {
	private Context context;
	private DeviceItem air;
	private MyReceiver receiver;
	private TextView air_mode_tv, air_temp_tv;
	/** 0制热，1制冷，2除湿，3送风，4自动 */
	private int modelIndex = 4;
	/**
	 * Used only in heat and cool modes, and kept across mode changes, so cycling back to heat
	 * resumes the earlier setting.
	 */
	private int temp = 26;
	/**
	 * Inclusive bounds for the temperature buttons: 17 to 30.
	 */
	private final int maxTemp = 30;
	private final int minTemp = 17;
	/** 模式在指令中的编码，与AirSetActivity相同 */
	private static final String[] MODEL_CODES = { "4", "1", "2", "3", "5" };
	private static final int[] MODEL_NAMES = { R.string.hot, R.string.cool,
			R.string.pluswet, R.string.wind, R.string.auto };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.new_air);
		context = this;
		air = (DeviceItem) getIntent().getSerializableExtra("air");
		if (air == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.title_tv)).setText(air.getDeviceName());
		TextView right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setText(R.string.learn_infrared_codes);
		right_tv.setOnClickListener(this);
		air_mode_tv = (TextView) findViewById(R.id.air_mode_tv);
		air_temp_tv = (TextView) findViewById(R.id.air_temp_tv);
		findViewById(R.id.air_on_btn).setOnClickListener(this);
		findViewById(R.id.air_off_btn).setOnClickListener(this);
		findViewById(R.id.air_mode_btn).setOnClickListener(this);
		findViewById(R.id.air_temp_down_btn).setOnClickListener(this);
		findViewById(R.id.air_temp_up_btn).setOnClickListener(this);
		showState();
		receiver = new MyReceiver();
		BroadcastUtil.recBroadcast(receiver, context, Constat.aircondition_action);
		BroadcastUtil.recBroadcast(receiver, context, Cmd.IC);
	}

	@Override
	protected void onResume() {
		super.onResume();
		new SkinSettingManager(this, (LinearLayout) findViewById(R.id.background_ll)).initSkins();
		BoYunApplication.getInstance().setActivityFlag(Constat.AIRCONDITIONACTIVITY);
	}

	private void showState() {
		air_mode_tv.setText(MODEL_NAMES[modelIndex]);
		// Modes other than heat and cool always show 26, whatever temp holds.
		air_temp_tv.setText((modelIndex == 0 || modelIndex == 1 ? temp : 26) + "°");
	}

	/** 当前模式和温度的指令 */
	private String getModelOrder() {
		if (modelIndex == 0 || modelIndex == 1) {
			// temp stays two digits, so the order is six characters, e.g. heat at 18 gives
			// "2"+"4"+"22"+"18" = "242218".
			return "2" + MODEL_CODES[modelIndex] + "22" + temp;
		}
		// Mode code 1 is cool, so cool at 24 would give "212224"; auto gives "252226".
		return "2" + MODEL_CODES[modelIndex] + "22" + "26";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			learn();
			break;
		case R.id.air_on_btn:
			send("272226");
			break;
		case R.id.air_off_btn:
			send("262226");
			break;
		case R.id.air_mode_btn:
			// Cycles through modes 0 to 4 and wraps, e.g. auto (4) goes to heat (0); the new
			// mode's order is sent right away.
			modelIndex = (modelIndex + 1) % 5;
			showState();
			send(getModelOrder());
			break;
		case R.id.air_temp_down_btn:
			// Only heat and cool change temp; at 17, or in any other mode, a press does nothing
			// and sends nothing.
			if (temp > minTemp && (modelIndex == 0 || modelIndex == 1)) {
				temp--;
				showState();
				send(getModelOrder());
			}
			break;
		case R.id.air_temp_up_btn:
			// At 30 a press does nothing and sends nothing.
			if (temp < maxTemp && (modelIndex == 0 || modelIndex == 1)) {
				temp++;
				showState();
				send(getModelOrder());
			}
			break;
		default:
			break;
		}
	}

	private void send(String order) {
		// -1 means no network, so the order is neither sent nor learned.
		if (NetUtil.checkNet(context) == -1) {
			ToastUtil.show(context, R.string.network_error, 1);
			return;
		}
		byte[] out = CmdManage.getirControlCmd(context, air.getDeviceNo(), order);
		// No learned code for this order, so AirSetActivity is opened to learn it.
		if (out == null) {
			ToastUtil.show(context, R.string.ir_not_set, 0);
			learn();
		} else {
			VibratorUtil.setVirbrator(context);
			// A non-zero return is a local send failure; the gateway's result arrives through
			// Cmd.IC.
			if (CommunicateUtil.send(out) != 0) {
				ToastUtil.show(context, R.string.sendCmd_fail, 1);
			}
		}
	}

	/**
	 * AirSetActivity gets the device number and name; it is also reached from the title bar's
	 * learn button.
	 */
	private void learn() {
		Intent intent = new Intent(context, AirSetActivity.class);
		intent.putExtra("deviceInfoNo", air.getDeviceNo());
		intent.putExtra("deviceInfoName", air.getDeviceName());
		startActivity(intent);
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
				// Byte 7 of the reply holds the result; a payload of 7 bytes or fewer is ignored.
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
