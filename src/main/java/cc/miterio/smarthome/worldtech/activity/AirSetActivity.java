/*
 * Lets the user pick one air-conditioner action (power on, power off, a mode, or a temperature in
 * heat or cool mode) and then start infrared learning for it. Each button press rewrites the
 * shared order string, a code followed by % and a display label, using the current modelIndex and
 * temp. irSet builds a learning packet from that order on a worker thread and sends it through
 * CommunicateUtil. It then opens IrLearnActivity with the order, the device name and number from
 * the launching intent, and type 5. A broadcast on Constat.airset_action with flag -3 tears the
 * screen down.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.DeviceLearningAction;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.CommunicateUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;

public class AirSetActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "AirSetActivity";
	private LinearLayout[] layout;
	/* 管理layout_id */
	private int[] layouts = { R.id.background_ll};
	// 定义变量
	/* 空调动作的编号 ，所添加设备的Name，就是所添加的设备 */
	private int airNo;
	private String airName;
	private Button button;
	private ImageButton learn_temp_down, learn_temp_up, airpowerofflearn,
			airpoweronlearn;
	private TextView temp_value, learn_air_model;
	private ImageView plushotimageview, refrigerationiv, pluswetiv,
			openwindiv, automaticiv;
	/* 模式名称 */
	private Map<String, String> modelNameMap;
	private TextView plushottext, refrigerationtext, pluswettext, openwindtext,
			automatictext;
	private MyReceiver receiver;

	private Context context;
	/* 皮肤设计 */
	private SkinSettingManager mSettingManager;
	/* 默认无指令 */
	private String order = null;
	// 选中模式字体颜色
	private int modelchoosecolor = 0xfffcbb59;
	// 未选中模式字体颜色
	private int modelunchoosecolor = 0xffffffff;
	// 默认温度
	private int temp = 26;
	// 最高温度
	private final int maxTemp = 30;
	// 最低温度
	private final int minTemp = 17;
	private boolean isTurnOn = true;

	// 模式选择
	private Map<String, String> modelMap;
	/**
	 * Index into modelMap and modelNameMap, 0 heat through 4 auto; starting at 4 makes auto the
	 * highlighted mode on open.
	 */
	private int modelIndex = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.setair_layout);
		context = this;
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}
		// Until a button is pressed the order is this power-on code plus the localized on label,
		// so irSet can run at once.
		order = "252226%"+getResources().getString(R.string.on);
		receiver = new MyReceiver();
		// 注册广播接收者
		BroadcastUtil.recBroadcast(receiver, context,
				Constat.airset_action);
		initTitleView();
		Intent intent = getIntent();
		// -1 when the extra is absent; the number is passed on unchanged to deviceLearning and
		// IrLearnActivity.
		airNo = intent.getIntExtra("deviceInfoNo", -1);
		airName = intent.getStringExtra("deviceInfoName");
		LogUtil.d(TAG, "onCreate()-airName=" + airName + ",airNo=" + airNo
				+ ",order=" + order);
		init();
	}

	/**
	 * 对设备动作进行学习
	 * 
	 * @param v
	 */
	public void irSet(View v) {

		LogUtil.d(TAG, "irSet()-order=" + order);
		// A null or empty order means no action is chosen, so learning is refused with a toast.
		if ((order == null) || (order.length() == 0)) {
			ToastUtil.showToast(context, R.string.bindDevice_title);
			LogUtil.e(TAG, "irSet()-没有选择要学习的动作");
			return;
		} else {
			// learnIr builds and sends the packet and starts an activity, so it runs off the UI
			// thread and posts its toast back with runOnUiThread.
			new Thread() {
				public void run() {
					learnIr();
				}
			}.start();
		}
	}

	public void back(View v) {
		this.onDestroy();
	}

	private void initTitleView() {
		((TextView) findViewById(R.id.title_tv)).setText(R.string.select_device_action);
		((TextView) findViewById(R.id.right_tv)).setVisibility(View.INVISIBLE);
	}

	/**
	 * 对设备动作进行学习
	 */
	private void learnIr() {
		IoBuffer irLearnBuf = IoBuffer.allocate(10);
		// Capacity 10 is only a start; auto-expand lets deviceLearning write a longer packet.
		irLearnBuf.setAutoExpand(true);
		int ret = new DeviceLearningAction(context).deviceLearning(airNo, order, irLearnBuf);
		// A nonzero result means learning was not started, so nothing is sent and IrLearnActivity
		// is not opened.
		if(ret!=0){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ToastUtil.showToast(context, R.string.irs_learnning_error);		
				}
			});
			LogUtil.e(TAG, "同一时间只能有一个设备处于学习状态");
			return;
		}
		// 取出学习报文并发送
		byte[] irLearnOut = new byte[irLearnBuf.position()];
		irLearnBuf.flip();
		irLearnBuf.get(irLearnOut);
		CommunicateUtil.send(irLearnOut);
		LogUtil.d(TAG, "order" + order);
		Intent intent = new Intent(this, IrLearnActivity.class);
		// A trailing % is appended, so an order of 212224%24° is passed as 212224%24°%.
		intent.putExtra("order", new StringBuilder().append(
				order).append("%").toString());
		intent.putExtra("deviceInfoName", airName);
		intent.putExtra("deviceInfoNo", airNo);
		intent.putExtra("deviceType", 5);
		startActivity(intent);

	}

	// 按钮初始化方法
	private void init() {
		// 模式选择
		modelMap = new HashMap<String, String>();
		// Maps the on-screen mode index to the digit placed after the leading 2 of the order; heat
		// (index 0) maps to 4, so heat at 26 gives 242226.
		modelMap.put("0", "4");
		modelMap.put("1", "1");
		modelMap.put("2", "2");
		modelMap.put("3", "3");
		modelMap.put("4", "5");
		// 模式名称选择
		modelNameMap = new HashMap<String, String>();
		modelNameMap.put("0", getString(R.string.hot));
		modelNameMap.put("1", getString(R.string.cool));
		modelNameMap.put("2", getString(R.string.pluswet));
		modelNameMap.put("3", getString(R.string.wind));
		modelNameMap.put("4", getString(R.string.auto));
		plushotimageview = (ImageView) findViewById(R.id.plushotimageview);
		plushottext = (TextView) findViewById(R.id.plushottextview);
		refrigerationiv = (ImageView) findViewById(R.id.refrigerationiv);
		refrigerationtext = (TextView) findViewById(R.id.refrigerationtv);
		pluswetiv = (ImageView) findViewById(R.id.pluswetiv);
		pluswettext = (TextView) findViewById(R.id.pluswettv);
		openwindiv = (ImageView) findViewById(R.id.openwindiv);
		openwindtext = (TextView) findViewById(R.id.openwindtv);
		automaticiv = (ImageView) findViewById(R.id.automaticiv);
		automatictext = (TextView) findViewById(R.id.automatictv);
		temp_value = (TextView) findViewById(R.id.temp_value);
		learn_temp_down = (ImageButton) findViewById(R.id.learn_temp_down);
		learn_temp_up = (ImageButton) findViewById(R.id.learn_temp_up);
		learn_air_model = (TextView) findViewById(R.id.learn_air_model);
		airpowerofflearn = (ImageButton) findViewById(R.id.airpowerofflearn);
		airpoweronlearn = (ImageButton) findViewById(R.id.airpoweronlearn);
		learn_temp_down.setOnClickListener(this);
		learn_temp_up.setOnClickListener(this);
		learn_air_model.setOnClickListener(this);
		airpowerofflearn.setOnClickListener(this);
		airpoweronlearn.setOnClickListener(this);
		// 给空调模式图标和字体颜色初始化
		for (int i = 0; i < 5; i++) {
			if (i == modelIndex) {
				setModelImage(1, i);
			} else {
				setModelImage(0, i);
			}
		}
	}

	/**
	 * 本类，关联皮肤
	 */
	@Override
	protected void onResume() {
		super.onResume();
        // Marks this screen as the current one in the application object.
        BoYunApplication.getInstance().setActivityFlag(Constat.AIRSETACTIVITY);
		layout = new LinearLayout[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			layout[i] = (LinearLayout) findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(this, layout[i]);
			mSettingManager.initSkins();
		}

	}

	// 定义广播接收者
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			// Only flag -3 is acted on; any other value, including a missing extra (-1), is
			// ignored.
			if (flag == -3) {
				LogUtil.e(TAG,
						"onReceive()-其它Activity发??广播，请求finish");
				AirSetActivity.this.onDestroy();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.learn_temp_down:
			// The temperature moves only in heat or cool (index 0 or 1) and stops at 17; for
			// example cool at 25 pressed down becomes 24 with order 212224%24°.
			if (temp > minTemp && (modelIndex == 0 || modelIndex == 1)) {
				temp_value.setText((--temp) + "°");
				order = "2"
						+ modelMap.get(modelIndex + "") + "22"
						+ temp + "%" + temp + "°";
			}
			// The mode icons are redrawn even when the temperature did not change.
			for (int i = 0; i < 5; i++) {
				if (i == modelIndex) {
					setModelImage(1, i);
				} else {
					setModelImage(0, i);
				}
			}
			break;
		case R.id.learn_temp_up:
			// The upper bound is 30; at 30, or in any mode other than heat or cool, the press
			// changes neither temp nor order.
			if (temp < maxTemp && (modelIndex == 0 || modelIndex == 1)) {
				temp_value.setText((++temp) + "°");
				order = "2"
						+ modelMap.get(modelIndex + "") + "22"
						+ temp + "%" + temp + "°";
			}
			for (int i = 0; i < 5; i++) {
				if (i == modelIndex) {
					setModelImage(1, i);
				} else {
					setModelImage(0, i);
				}
			}
			break;

		case R.id.learn_air_model:
			// The mode cycles 0 to 4; pressing it on auto (4) wraps round to heat (0).
			modelIndex++;
			if (modelIndex >= 5) {
				modelIndex = 0;
			}
			for (int i = 0; i < 5; i++) {
				if (i == modelIndex) {
					setModelImage(1, i);
				} else {
					setModelImage(0, i);
				}
			}
			// Heat and cool keep the current temp in the order and display, while the other modes
			// always use 26; for example index 3 gives 232226% plus its label.
			if (modelIndex == 0 || modelIndex == 1) {
				order = "2"
						+ modelMap.get(modelIndex + "") + "22"
						+ temp + "%" + modelNameMap.get(modelIndex + "");
				temp_value.setText(temp + "°");

			} else {
				order = "2"
						+ modelMap.get(modelIndex + "")
						+ "22" + "26%"
						+ modelNameMap.get(modelIndex + "");

				temp_value.setText(26 + "°");
			}
			break;
		case R.id.airpowerofflearn:
			isTurnOn = false;
			// Power off clears every mode highlight but leaves modelIndex and temp as they were,
			// so a later mode or temperature press replaces this order.
			order = "262226%"+getResources().getString(R.string.off);
			/* 注销学习按钮 */
			for (int i = 0; i < 5; i++) {
				setModelImage(0, i);
			}
			break;
		case R.id.airpoweronlearn:
			isTurnOn = true;
			order = "272226%"+getResources().getString(R.string.on);
			/* 默认打开自动 */
			modelIndex = 4;
			for (int i = 0; i < 5; i++) {
				if (i == modelIndex) {
					setModelImage(1, i);
				} else {
					setModelImage(0, i);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 模式的图标点击以后的变化和文字颜色的变化
	 * 
	 * @param modelimagestatus
	 *            点击和没有点击的状态
	 * @param modelimageindex
	 *            某个模式图标的索引0制热,1制冷,2除湿,3送风,4自动
	 */
	private void setModelImage(int modelimagestatus, int modelimageindex) {
		// Status 0 draws a mode unselected, 1 selected, and any other value changes nothing.
		// Callers loop over indices 0 to 4 in ascending order, so the cool icon painted when index
		// 0 falls through is repainted by index 1's own call straight after.
		switch (modelimageindex) {
		case 0:
			if (modelimagestatus == 0) {
				plushotimageview.setImageResource(R.drawable.plushot01);
				plushottext.setTextColor(modelunchoosecolor);
			} else if (modelimagestatus == 1) {
				plushotimageview.setImageResource(R.drawable.plushot02);
				plushottext.setTextColor(modelchoosecolor);
			}
			// 无 break：继续设置制冷图标
		case 1:
			if (modelimagestatus == 0) {
				refrigerationiv.setImageResource(R.drawable.refrigeration01);
				refrigerationtext.setTextColor(modelunchoosecolor);
			} else if (modelimagestatus == 1) {
				refrigerationiv.setImageResource(R.drawable.refrigeration02);
				refrigerationtext.setTextColor(modelchoosecolor);
			}
			break;
		case 2:
			if (modelimagestatus == 0) {
				pluswetiv.setImageResource(R.drawable.pluswet01);
				pluswettext.setTextColor(modelunchoosecolor);
			} else if (modelimagestatus == 1) {
				pluswetiv.setImageResource(R.drawable.pluswet02);
				pluswettext.setTextColor(modelchoosecolor);
			}
			break;
		case 3:
			if (modelimagestatus == 0) {
				openwindiv.setImageResource(R.drawable.openwind01);
				openwindtext.setTextColor(modelunchoosecolor);
			} else if (modelimagestatus == 1) {
				openwindiv.setImageResource(R.drawable.openwind02);
				openwindtext.setTextColor(modelchoosecolor);
			}
			break;
		case 4:
			if (modelimagestatus == 0) {
				automaticiv.setImageResource(R.drawable.automatic01);
				automatictext.setTextColor(modelunchoosecolor);
			} else if (modelimagestatus == 1) {
				automaticiv.setImageResource(R.drawable.automatic02);
				automatictext.setTextColor(modelchoosecolor);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// back() and the flag -3 broadcast call this method directly; the finish() at the end is
		// what closes the screen on those paths.
		BroadcastUtil.unregisterBroadcast(receiver, context);
		if (button != null) {
			button.destroyDrawingCache();
			button = null;
		}
		airName = null;
		TAG = null;
		receiver = null;
		context = null;
		// Pairs with the addActivity call in onCreate, taking this screen out of AppManager.
		AppManager.getAppManager().finishActivity(this);
		this.finish();
	}
}
