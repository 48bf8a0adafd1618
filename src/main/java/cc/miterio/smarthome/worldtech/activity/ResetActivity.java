/*
 * Runs the factory reset screen, which starts a reset only after the user enters the project
 * password in a popup. A tap on the OK button opens the popup for a simple reset, and a long press
 * of 10 seconds or more opens it for a deep reset. restoreFlag carries that choice into
 * confirmPwd, which hands it to RestoreFactoryAction. The result comes back later as a broadcast
 * on Constat.reset_action, and rsReceiver reports a failure or, on success, closes the tracked
 * activities, deletes the stored gateway record and opens GatewayLoginActivity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.RestoreFactoryAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.custom.view.RepeatButton;
import cc.miterio.smarthome.worldtech.dao.GatewayDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.NetUtil;
import cc.miterio.smarthome.worldtech.util.PhoneTool;
import cc.miterio.smarthome.worldtech.util.PopupWindowUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.ToastUtil;
import cc.miterio.smarthome.worldtech.util.VibratorUtil;

import java.util.List;

public class ResetActivity extends Activity implements View.OnClickListener {
	private final String TAG = "ResetActivity";
	private PopupWindow popupWindow;
	private View view;
	/**
	 * Sends the reset request; it is released with mFinish in onDestroy.
	 */
	private RestoreFactoryAction restoreFactoryAction;
	private rsReceiver receiver;
	private TextView about_tv;
	private EditText pwd_et;
	private Dialog progDialog;
	/**
	 * 0 selects a simple reset and 1 a deep one; it is set each time the popup opens and read by
	 * confirmPwd.
	 */
	private int restoreFlag;
	private LinearLayout[] layout;
	private SkinSettingManager mSettingManager;
	/**
	 * Ids of the layouts that get the current skin in onResume.
	 */
	private int[] layouts=new int[]{
			R.id.background_ll,
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.reset);
		receiver = new rsReceiver();
		// Registered here, before any reset can be started, so the result broadcast for
		// Constat.reset_action reaches rsReceiver.
		BroadcastUtil.recBroadcast(receiver, this,Constat.reset_action);
		restoreFactoryAction = new RestoreFactoryAction(this);
		progDialog = MyDialog.getMyDialog(this);
		initTitle();
		Button cancle_btn = (Button) findViewById(R.id.cancel_btn);
		cancle_btn.setOnClickListener(this);
		RepeatButton ok_btn = (RepeatButton) findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(this);
		// Long presses go to MyRepeatListener with a 1000 ms interval, apart from the plain click
		// handled in onClick.
		ok_btn.setRepeatListener(new MyRepeatListener(), 1000);
		// The popup content is inflated once and reused, so about_tv and pwd_et belong to this
		// view, not to the activity layout.
		view = LayoutInflater.from(this).inflate(
				R.layout.reset_password_layout, null);
		about_tv = (TextView) view.findViewById(R.id.about_tv);
		pwd_et = (EditText) view.findViewById(R.id.pwd_et);
		int[] temp = PhoneTool.obtainResolution(this);
		// Sized against a 480x800 reference with integer division: on a 1080x1920 screen this
		// gives 1080*440/480 = 990 by 1920*500/800 = 1200 pixels.
		popupWindow = new PopupWindow(view, temp[0] * 440 / 480, temp[1] * 500
				/ 800);
		PopupWindowUtil.initPopup(popupWindow, this.getResources().getDrawable(R.drawable.tra_bg),0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume so a skin changed on another screen is applied on return;
		// mSettingManager ends up holding only the last layout's manager.
		layout = new LinearLayout[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			layout[i] = (LinearLayout) findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(this, layout[i]);
			mSettingManager.initSkins();
		}
		BoYunApplication.getInstance().setActivityFlag(Constat.RESETACTIVITY);// 当前页面标识
	}
	public void back(View v){
		this.finish();
	}
	private void initTitle() {
		
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.reset);
		
		ImageButton right_tv = (ImageButton) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn:
			// The isShowing check stops a second tap from reopening the popup, and a plain tap
			// always selects the simple reset.
			if (popupWindow != null && !popupWindow.isShowing()) {
				restoreFlag = 0;
				about_tv.setText(R.string.reset_simple);
				popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.cancel_btn:
			finish();
			break;
		}
	}

	// 确定恢复出厂设置
	public void confirmPwd(View view) {
		// A -1 result is treated as no network, and nothing is sent.
		int net = NetUtil.checkNet(this);
		if (net == -1) {
			ToastUtil.show(this, R.string.network_error, Toast.LENGTH_LONG);
			return;
		}
		String pwd = pwd_et.getText().toString().trim();
		// Input is trimmed first, so spaces around the password are ignored.
		if ("888888".equals(pwd)) {// 工程密码正确
			VibratorUtil.setVirbrator(this);// 手机震动
			MyDialog.show(this, progDialog);
			// The restoreFlag chosen when the popup opened decides the reset type, and the outcome
			// arrives as a broadcast that rsReceiver handles, where the progress dialog is
			// dismissed.
			restoreFactoryAction.reset(restoreFlag, Constat.reset_action, true);
		} else {
			ToastUtil.showToast(this, R.string.projectPwd_error);
			LogUtil.e(TAG, "工程密码不正确，不能恢复出厂");
		}
	}

	// 退出
	public void canclePwd(View view) {
		PopupWindowUtil.disPopup(popupWindow);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered first so a late result broadcast cannot arrive while the fields below are
		// being cleared.
		BroadcastUtil.unregisterBroadcast(receiver, this);
		MyDialog.dismiss(progDialog);
		AppManager.getAppManager().finishActivity(this);
		progDialog = null;
		if (restoreFactoryAction != null) {
			restoreFactoryAction.mFinish();
			restoreFactoryAction = null;
		}
		if (pwd_et != null) {
			pwd_et.destroyDrawingCache();
			pwd_et = null;
		}
		if (about_tv != null) {
			about_tv.destroyDrawingCache();
			about_tv = null;
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = null;
		view = null;
	}

	public class MyRepeatListener implements RepeatButton.RepeatListener {
		@Override
		public void onRepeat(View view, long duration, int repeatcount) {
			LogUtil.d(TAG, "长按事件:" + duration);
			if (popupWindow != null && !popupWindow.isShowing()) {
				// Acts only on the call whose repeatcount is -1; other calls only log. With
				// duration 12000 it sets flag 1, with exactly 10000 it also sets 1 because the
				// first test is >=, and with 3000 it sets 0.
				if (repeatcount == -1) {
					if (duration >= 10000) {
						restoreFlag = 1;
						about_tv.setText(R.string.reset_depth);
					} else if (duration <= 10000) {
						restoreFlag = 0;
						about_tv.setText(R.string.reset_simple);
					}
					popupWindow.showAtLocation(ResetActivity.this.view, Gravity.CENTER, 0, 0);
				}
			}
		}
	}

	private class rsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as -1, which matches no handled flag, so such a broadcast is
			// ignored.
			int flag = intent.getIntExtra("flag", -1);
			int event = intent.getIntExtra("event", -1);
			LogUtil.i(TAG, "onReceive()-恢复出厂设置接收到广播flag["+flag+"],event["+event+"]");
			// Only flag 150 carries a reset result; flag -3 just closes this screen, and any other
			// flag does nothing.
			if (flag == 150) {
				MyDialog.dismiss(progDialog);
				if (event == 0) {
					PopupWindowUtil.disPopup(popupWindow);
					finish();
					// Every activity in the application's list is finished as well, so no older
					// screen stays open after the reset.
					List<Activity> aList=BoYunApplication.getInstance().getActivities();
					if(aList!=null&&aList.size()>0){
						for(Activity activity:aList){
							activity.finish();
						}
					}
					ToastUtil.show(ResetActivity.this, R.string.reset_success, Toast.LENGTH_LONG);
					// Deletes the stored record for the current gateway's UDP id before the login
					// screen is started.
					GatewayDao gatewayDao=new GatewayDao(context);
					gatewayDao.delinfoByUdpGateWay(BoYunApplication.getInstance().getGateway().getUdpGatewayId());		
					Intent intent1 = new Intent(context, GatewayLoginActivity.class);
				    startActivity(intent1);
				} else if (event == 0x100) {// 超时
					ToastUtil.show(context, R.string.timeOut_error, Toast.LENGTH_LONG);
				} else {
					// Any event other than 0 or 0x100 is reported as a failed reset.
					ToastUtil.show(context, context.getString(R.string.reset_fail), Toast.LENGTH_LONG);
				}
			} else if(flag == -3){
				ResetActivity.this.finish();
			}
		}
	}
}
