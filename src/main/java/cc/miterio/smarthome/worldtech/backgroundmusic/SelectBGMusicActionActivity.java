/*
 * Shows a set of background-music action checkboxes, lets one be chosen, and on save binds its
 * command according to functionType. The chosen box's String tag becomes the command in order.
 * Modes 1 and 5 report the choice by broadcast and close the screen. Modes 2 and 3 pass it to
 * BindAction.bindZCL, and mode 4 writes it into the Crontab and calls bindTM. A receiver on
 * Constat.bgmusic_action closes the screen when a flag of -3 arrives. It is registered in onCreate
 * and unregistered in onDestroy.
 */
package cc.miterio.smarthome.worldtech.backgroundmusic;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.bo.Crontab;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.BindAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

/**
 * 选择背景音乐动作
 */
public class SelectBGMusicActionActivity extends Activity {
	private String TAG = "SelectBGMusicActionActivity";
	private Context context;
	/** 接收广播 */
	private MyReceiver receiver;
	/** 保存上次选中的CheckBox */
	private CheckBox previous_cb;
	/** 命令 */
	private String order;
	/** 背景音乐设备索引号 */
	private int bgMusicNo;
	/** 进度框 */
	private Dialog progDialog;
	/** 绑定场景定时 */
	private BindAction bindAction;
	/** 键值 */
	private int keyNo;
	/** 创建手势类型 */
	private int keyAction;
	/**
	 * 1-APP智能联动编辑 2-模块编辑模块绑定遥控 ,3-模块编辑模块绑定开关,4-编辑智能场景定时,5-编辑APP智能联动
	 */
	private int functionType = 2;
	/** 定时场景信息类 */
	private Crontab crontab;
	/** 设备信息索引号 */
	private int deviceInfoNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		context = this;
		if(receiver!=null){
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}
		receiver = new MyReceiver();
		BroadcastUtil.recBroadcast(receiver, context, Constat.bgmusic_action);
		setContentView(R.layout.selectbgmusicplayaction);
		inittitle();
		Intent intent = getIntent();
		// Every extra defaults to -1. functionType therefore drops from its initial 2 to -1 when
		// absent, and with -1 the save path only validates the checkbox and then runs no switch
		// case.
		deviceInfoNo = intent.getIntExtra("deviceInfoNo", -1);
		keyNo = intent.getIntExtra("keyNo", -1);
		bgMusicNo = intent.getIntExtra("bgMusicNo", -1);
		keyAction = intent.getIntExtra("keyAction", -1);
		// Only mode 4 reads crontab, so it may be null in the other modes.
		crontab = (Crontab) intent.getSerializableExtra("crontab");
		functionType = intent.getIntExtra("functionType", -1);

		progDialog = new Dialog(context, R.style.theme_dialog_alert);
		progDialog.setContentView(R.layout.progress_dialog);
		
		// BindAction receives the same dialog that BindbgmEvent shows for modes 2 to 4.
		bindAction = new BindAction(context, progDialog, deviceInfoNo,
				functionType);
	}
	
	/**
	 * 标题
	 */
	private void inittitle(){
		TextView right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setBackgroundResource(R.drawable.save_a);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindbgmEvent();
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.title_tv);
		tvTitle.setText(R.string.select_device_action);
	}

	public void back(View v) {
		finish();
	}

	/**
	 * 选择具体动作
	 */
	public void ChooseBGMAction(View v) {
		if (previous_cb == null) {// 保存上次选中的CheckBox
			previous_cb = (CheckBox) v;
		} else if (previous_cb.getId() != v.getId()) {// 如果当前和上次选择的不是同一个
			previous_cb.setChecked(false);
			previous_cb = (CheckBox) v;
		}
		// 对应动作的第几项
		if (previous_cb.isChecked()) {
			order = (String) previous_cb.getTag();
			LogUtil.d(TAG, "tvControl()-order[" + order + "]");
		}
	}
	
	/**
	 * 绑定背景音乐
	 */
	public void BindbgmEvent() {

		// Mode 5 skips the selection check, so order can still be null when its broadcast is sent.
		if (functionType != 5) {
			if (null == previous_cb) {
				LogUtil.e(TAG, "bindIrEvent()-没有选择设备动作");
				ToastUtil.showToast(context, R.string.not_select_device_action);
				return;
			} else {
				if (!previous_cb.isChecked()) {
					LogUtil.e(TAG, "bindIrEvent()-没有选择设备动作");
					ToastUtil
							.showToast(context, R.string.not_select_device_action);
					return;
				}
			}
		}
		// The dialog is shown on the UI thread before the worker starts. Modes 1 and 5 finish at
		// once and show none.
		if (functionType == 2 || functionType == 3|| functionType == 4) {
			MyDialog.show(context, progDialog);
		}
		// The work runs off the UI thread. In modes 1 and 5, finish() is called from this worker
		// thread.
		new Thread() {
			@Override
			public void run() {
				switch (functionType) {
				case 1:// APP智能联动编辑 绑定遥控
					LogUtil.d(TAG, "bindIrEvent()-order[" + order + "]");
					Intent intent = new Intent(Constat.selectdeviceaction_action);
					intent.putExtra("flag", 168);
					// The bgMusicNo extra is sent under the "deviceInfoNo" key, not the
					// deviceInfoNo field.
					intent.putExtra("deviceInfoNo", bgMusicNo);
					intent.putExtra("order", order);
					BroadcastUtil.sendBroadcast(context, intent);
					finish();
					break;
				case 2:// 模块编辑模块绑定遥控
				case 3:// 模块编辑模块绑定开关
					bindAction.bindZCL(order, bgMusicNo, 0,
							keyAction, keyNo);
					break;
				case 4:// 编辑智能场景定时

					crontab.setOrder(order);
					crontab.setDeviceIndex(bgMusicNo);
					// Direction and value are fixed at 0 for this device, matching the 0 passed to
					// bindZCL and the zeros broadcast in mode 5.
					crontab.setDirection(0);
					crontab.setValue(0);
					bindAction.bindTM(crontab);
					break;
				case 5:// APP智能联动编辑
					Intent intent_dbc = new Intent(Constat.linkage_edit_action);
					intent_dbc.putExtra("flag", 168);
					intent_dbc.putExtra("deviceInfoNo", bgMusicNo);
					intent_dbc.putExtra("order", order);
					intent_dbc.putExtra("value", 0);
					intent_dbc.putExtra("direction", 0);
					BroadcastUtil.sendBroadcast(context, intent_dbc);
					// Sends flag -3 on selectdeviceaction_action. That is the same flag MyReceiver
					// treats as a close signal on its own action.
					BroadcastUtil.sendBroadcast(context, -3,
							Constat.selectdeviceaction_action);
					finish();
					break;
				}
			}
		}.start();
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d(TAG, "onReceive()-接收到广播");
			int flag = intent.getIntExtra("flag", -1);
			LogUtil.d(TAG, "onReceive()-接收到广播flag[" + flag + "]");
			// Any other flag, including the -1 default for a missing extra, is ignored.
			if (flag == -3) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the field after unregistering ensures the receiver is unregistered at most
		// once.
		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(receiver, context);
			receiver = null;
		}
		AppManager.getAppManager().finishActivity(this);
	}
}
