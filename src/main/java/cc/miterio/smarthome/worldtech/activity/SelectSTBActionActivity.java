/*
 * Screen for choosing one set-top box command and passing it on to whatever opened it. onCreate
 * reads the device numbers, key, function type, delay and optional Crontab from the launching
 * Intent. stbControl keeps one checked box, whose tag is the command string, and confirms an
 * infrared code is stored for it. bindIrEvent then dispatches on functionType on a background
 * thread: a broadcast back to the caller, BindAction.bindZCL or bindTM, or a linkage-edit
 * broadcast. MyReceiver closes the screen on a -3 flag, and releaseResource tears down the dialog,
 * BindAction and receiver from both back and onDestroy.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Crontab;
import cc.miterio.smarthome.worldtech.bo.DeviceInfrared;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.BindAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.dao.DeviceInfraredDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

public class SelectSTBActionActivity extends BaseActivity {

	private String TAG = "SelectSTBActionActivity";
	/** 上下文 */
	private Context context;
	/** 获取在bind 中传递过来的信息 */
	private int deviceInfoNo, keyNo, keyAction,stbNo, delayTime;
	/** 进度条对话框 */
	private Dialog progDialog;
	/** 记录前一个被点击的CheckBox按钮 */
	private CheckBox previous_cb;
	/** 设备绑定过程 */
	private BindAction bindAction;
	/** 选择STB命令 */
	private String order,orderName;
	private LinearLayout[] layout;
	/**
	 * Ids of the layouts that onResume re-skins; each entry gets its own SkinSettingManager.
	 */
	private int[] layouts = new int[] { R.id.background_ll };
	private SkinSettingManager mSettingManager;
	/** 广播 */
	private MyReceiver receiver;
	/** 功能类型 */
	private int functionType = 2;
	/**
	 * Read only when functionType is 4, where bindIrEvent sets its order, device index, direction
	 * and value before bindTM.
	 */
	private Crontab crontab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加入到Activity管理器中
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.newbind_stb_layout);
		LogUtil.d(TAG, "onCreate()");
		this.context = this;

		// Drops any receiver already held before registering a new one on selectSTBAction_action,
		// which MyReceiver uses for the close flag.
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}
		receiver = new MyReceiver();
		BroadcastUtil.recBroadcast(receiver, context,
				Constat.selectSTBAction_action);

		initTitleView();

		/* 适配手机 */
		int pixels[] = Constat.getScreenPixels(this);
		int layoutWidth = pixels[0];// 获得手机的宽度
		int layoutHeight = pixels[1] * 795 / 800;// 高度

		// 获取从绑定界面传过来的参数
		Intent intent = getIntent();
		deviceInfoNo = intent.getIntExtra("deviceInfoNo", -1);
		keyNo = intent.getIntExtra("keyNo", -1);
		stbNo = intent.getIntExtra("stbNo", -1);
		keyAction = intent.getIntExtra("keyAction", -1);
		crontab = (Crontab) intent.getSerializableExtra("crontab");
		// A missing extra yields -1, which matches no case in bindIrEvent's switch, so nothing is
		// bound or sent.
		functionType = intent.getIntExtra("functionType", -1);
		delayTime = intent.getIntExtra("delayTime", 0);
		progDialog = MyDialog.getMyDialog(context);

		// Type 1 only broadcasts the choice back, so no BindAction is built; releaseResource copes
		// with it staying null.
		if (functionType != 1) {
			bindAction = new BindAction(context, progDialog, deviceInfoNo,
					functionType);
		}

	}

	/**
	 * 控制STB的事件函数
	 * 
	 * @param v
	 */
	public void stbControl(View v) {

		// Keeps a single selection: a click on a box with a different tag unchecks the old one and
		// makes the new one current, while a repeat click on the same box leaves previous_cb alone
		// so its own toggle decides the state.
		if (previous_cb == null) {
			previous_cb = (CheckBox) v;
		} else {
			if (!previous_cb.getTag().equals(v.getTag())) {
				previous_cb.setChecked(false);
				previous_cb = (CheckBox) v;
			}
		}

		// 如果是选中，则检查是否学习过红外
		if (previous_cb.isChecked()) {
			// 获取命令
			order = (String) previous_cb.getTag();
			// The content description is the display name sent along with the command for function
			// type 1.
			orderName = (String) previous_cb.getContentDescription();
			LogUtil.d(TAG, "stbControl()-order[" + order + "],orderName["+orderName+"]");
			// With no infrared code stored for this STB and command, the box is unchecked again
			// and checkIr shows the ir_not_set toast.
			if (!checkIr()) {// 没有红外
				LogUtil.d(TAG, "tvControl()-没有配置红外，恢复显");
				previous_cb.setChecked(false);
			}
		}
	}

	/**
	 * 机顶盒绑定红外的事件函数
	 * 
	 * @param v
	 */
	public void bindIrEvent(View v) {
		LogUtil.d(TAG, "bindIrEvent()");
		// Type 5 skips the selection check; every other type needs a checked box before anything
		// is bound.
		if (functionType != 5) {
			if (previous_cb == null || !previous_cb.isChecked()) {
				LogUtil.e(TAG, "bindIrEvent()-没有选择设备动作");
				ToastUtil.showToast(context, R.string.not_select_device_action);
				return;
			}
		}

		// The infrared lookup runs again with the current order, so nothing is dispatched unless a
		// stored code is found at this moment.
		if (checkIr()) {// 已经学习过红外

			// Only the types that go through BindAction show the progress dialog, the same one
			// handed to BindAction in onCreate.
			if (functionType == 2
					|| functionType == 3
					|| functionType == 4) {
				MyDialog.show(context, progDialog);
			}
			/* 按功能类型执行绑定 */
			new Thread() {
				// The switch reads order, stbNo and crontab as last set by stbControl and
				// onCreate.
				public void run() {
					switch (functionType) {
					// Type 1 returns the STB number, command and its name to listeners of
					// selectdeviceaction_action with flag 141, then closes.
					case 1:
						Intent intent = new Intent(Constat.selectdeviceaction_action);
						intent.putExtra("flag", 141);
						intent.putExtra("deviceInfoNo", stbNo);//设备编号
						intent.putExtra("orderName", orderName);//命令名称
						intent.putExtra("order", order);//选择的命令
						BroadcastUtil.sendBroadcast(context, intent);
						finish();
						break;
					// Types 2 and 3 bind the command to key keyNo with action keyAction through
					// bindZCL.
					case 2:
					case 3:
						bindAction.bindZCL(order, stbNo, 0, keyAction, keyNo);
						break;
					// Type 4 writes the command into the Crontab from the Intent, with direction
					// and value 0, and hands it to bindTM.
					case 4:
						crontab.setOrder(order);
						crontab.setDeviceIndex(stbNo);
						crontab.setDirection(0);
						crontab.setValue(0);
						bindAction.bindTM(crontab);
						break;
					case 5:
						Intent intentTwo = new Intent(
								Constat.linkage_edit_action);
						intentTwo.putExtra("flag",
								141);
						intentTwo.putExtra("deviceInfoNo", stbNo);
						intentTwo.putExtra("order", order);
						intentTwo.putExtra("value", 0);
						intentTwo.putExtra("direction", 0);
						intentTwo.putExtra("delayTime", delayTime);
						BroadcastUtil.sendBroadcast(context, intentTwo);
						// After the linkage edit receives the command, flag -3 on
						// selectdeviceaction_action tells that listener to close as well.
						BroadcastUtil.sendBroadcast(
								context,
								-3,
								Constat.selectdeviceaction_action);
						finish();
						break;
					}
				};

			}.start();

		}// ~ end if(checkIr())
	}

	/** 返回 */
	public void back(View v) {
		// releaseResource also unregisters MyReceiver here, so close flags arriving after back are
		// not handled.
		releaseResource();
		finish();
		System.gc();
	}

	/** 页面顶部文字初始化 */
	private void initTitleView() {
		((TextView) findViewById(R.id.title_tv)).setText(R.string.select_device_action);

		TextView titleRight_tv = (TextView) findViewById(R.id.right_tv);
		titleRight_tv.setVisibility(View.INVISIBLE);
	}

	/**
	 * @return 是否学习过红外：true表示知道学习过红外，false表示没有学习过红外
	 */
	private boolean checkIr() {
		// Looks up the stored infrared record for stbNo and the current order; null means none was
		// learned and the user is told by toast, while a hit dismisses any toast still showing.
		boolean temp = false;
		DeviceInfraredDao deviceInfoIRDao = new DeviceInfraredDao(context);
		DeviceInfrared infraredInfo = deviceInfoIRDao
				.selectDeviceInfoByDeviceInfoNo(stbNo, order);
		if (infraredInfo == null) {
			LogUtil.e(TAG, "checkIr()-还没有学习红外");
			ToastUtil.showToast(context, R.string.ir_not_set);
		} else {// 有红外
			ToastUtil.dismissToast();
			temp = true;
		} // ~ if else(infraredInfo == null)
		return temp;

	}

	/** 释放资源 */
	private void releaseResource() {
		// Each block null-checks and then clears its field, so the second call made by back
		// followed by onDestroy skips them.
		if (progDialog != null) {
			if (progDialog.isShowing()) {
				progDialog.dismiss();
			}
			progDialog = null;
		}

		if (previous_cb != null) {
			previous_cb.destroyDrawingCache();
			previous_cb = null;
		}

		// Lets BindAction drop its own receiver before the reference is cleared.
		if (bindAction != null) {
			bindAction.unReceiver();
			bindAction = null;
		}

		BroadcastUtil.unregisterBroadcast(receiver, context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/* 更换皮肤 */
		layout = new LinearLayout[layouts.length];
		// The skin is reapplied on every resume, so a theme change made elsewhere shows on return.
		for (int i = 0; i < layouts.length; i++) {
			layout[i] = (LinearLayout) findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(this, layout[i]);
			mSettingManager.initSkins();
		}

		LogUtil.d(TAG, "onResume()");

		// 设置Activity标志
		BoYunApplication.getInstance().setActivityFlag(
				141);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG, "onDestroy()");
		// 退出activity前关闭菊花图 标志号 设置的dialog
		// 把当前Activity从Activity管理器中删除
		AppManager.getAppManager().finishActivity(this);
		releaseResource();
		System.gc();
	}

	/**
	 * 广播接收器
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			int flag = intent.getIntExtra("flag", -1);

			// Flag -3 closes the screen; for type 4 a broadcast with 1 and 118 goes to
			// crontab_action first.
			if (flag == -3) {// 关闭当前Activity
				if(functionType == 4){//来自憧到任务的添加
					BroadcastUtil.sendBroadcast(context, 1, 118, Constat.crontab_action);
				}
				finish();
			}
		}
	}

}
