/*
 * Crash screen whose intent carries the app version and an error message. The restart button
 * ignores fast repeated taps and then branches on the checkbox. When it is ticked, a background
 * thread posts the report and, for result codes 1 to 5, starts the app's launcher intent with
 * FLAG_ACTIVITY_CLEAR_TOP before finishing. When it is unticked, the launcher intent starts at
 * once and the screen finishes. onDestroy drops the drawables and view references and removes the
 * activity from AppManager.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.util.ClickUtil;
import cc.miterio.smarthome.worldtech.util.HttpUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误报告界面主要是用于发送错误报告时显示内容
 * 
 */
public class ErrorReportActivity extends Activity {

	private final String TAG = "ErrorReportActivity";
	/**
	 * Endpoint that receives the form built by getErrInfoMap as an HTTP POST.
	 */
	private final String errReportUrl = "http://errorlog.example:8888/errorLogUpload/errorUpLoad";

	private CheckBox errReport_Ck;
	private Button restart_bt;
	/** 换肤 **/
	private LinearLayout[] layout;
	private int[] layouts = new int[] { R.id.background_ll };
	private SkinSettingManager mSettingManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.boyun_error_tip);

		Log.d(TAG, "生命周期方法onCreate");
		initObject();
	}

	@Override
	protected void onStart() {

		super.onStart();
		Log.d(TAG, "生命周期方法onStart");
	}

	@Override
	protected void onResume() {

		// Builds a new SkinSettingManager for each id in layouts and applies the skin to that
		// view.
		layout = new LinearLayout[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			layout[i] = (LinearLayout) findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(ErrorReportActivity.this,
					layout[i]);
			mSettingManager.initSkins();
		}
		super.onResume();
		Log.d(TAG, "生命周期方法onResume");
	}

	@Override
	protected void onPause() {

		super.onPause();
		Log.d(TAG, "生命周期方法onPause");
	}

	@Override
	protected void onStop() {

		super.onStop();
		Log.d(TAG, "生命周期方法onStop");
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Releases the views after super.onDestroy, then removes the activity from AppManager.
		releaseResource();
		Log.d(TAG, "生命周期方法onDestroy");
		// 结束Activity&从堆栈中移除
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Builds the POST fields: remark from the version extra, error from the errorMessage extra and
	 * a fixed type of "04"; a missing extra is stored as a null value.
	 */
	private Map<String, String> getErrInfoMap() {
		Intent intent = getIntent();
		String version = intent.getStringExtra("version");
		String errorMessage = intent.getStringExtra("errorMessage");
		Map<String, String> map = new HashMap<String, String>();
		map.put("remark", version);
		map.put("error", errorMessage);
		map.put("type", "04");
		Log.d(TAG, map.toString());
		return map;
	}

	private void initObject() {
		errReport_Ck = (CheckBox) findViewById(R.id.err_report_ck);
		restart_bt = (Button) findViewById(R.id.restart_bt);
		restart_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap soon after the previous one is only logged and does nothing else.
				if (ClickUtil.isFastDoubleClick()) {
					Log.e(TAG, "短时间内多次点击");
					// 短时间内多次点击
				} else {
					if (errReport_Ck.isChecked()) {
						Log.d(TAG, "错误发??报告checkbox选中");
						// The HTTP post runs off the main thread; getErrInfoMap reads the intent
						// from this thread.
						new Thread() {@Override
						public void run() {
							int result = HttpUtil.HttpClientDoPost(
									getErrInfoMap(), errReportUrl);
							// Codes 1 to 5 all relaunch the app the same way and differ only in
							// the log line; any other code skips the relaunch.
							switch (result) {
							case 1:
								Intent intent = getBaseContext()
										.getPackageManager()
										.getLaunchIntentForPackage(
												getBaseContext()
														.getPackageName());
								// CLEAR_TOP brings the launcher activity back to the top of an
								// existing task instead of stacking another copy over this screen.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								Log.d(TAG, "提交错误报告成功后退出应用程序");
								break;
							case 2:
								Intent intent2 = getBaseContext()
										.getPackageManager()
										.getLaunchIntentForPackage(
												getBaseContext()
														.getPackageName());
								intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent2);
								Log.d(TAG, "提交错误报告失败后??出应用程??");
								break;
							case 3:
								Intent intent3 = getBaseContext()
										.getPackageManager()
										.getLaunchIntentForPackage(
												getBaseContext()
														.getPackageName());
								intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent3);
								Log.d(TAG, "连接到服务器提交数据后返回码??00????应用程序\t");
								break;
							case 4:
								Intent intent4 = getBaseContext()
										.getPackageManager()
										.getLaunchIntentForPackage(
												getBaseContext()
														.getPackageName());
								intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent4);
								Log.d(TAG, "未能连接到服务器提交数据后??出应用程??");
								break;
							case 5:
								Intent intent5 = getBaseContext()
										.getPackageManager()
										.getLaunchIntentForPackage(
												getBaseContext()
														.getPackageName());
								intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent5);
								Log.d(TAG, "连接到服务器但超时后????应用程序");
								break;
							}
							// Runs after the switch for any result, so the screen closes even when
							// no relaunch was started.
							finish();
						};
						}.start();

					} else {
						/*
						 * 跳转到主页面
						 */
						// With the box unchecked no report is sent.
						Intent intent = getBaseContext().getPackageManager()
								.getLaunchIntentForPackage(
										getBaseContext().getPackageName());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						// Finishes right after the relaunch without waiting for anything.
						finish();
					}
				}
			}
		});
	}

	/**
	 * Clears drawables and references; restart_bt is not null-checked, so it relies on initObject
	 * having set it in onCreate.
	 */
	private void releaseResource() {

		if (errReport_Ck != null) {
			errReport_Ck.setButtonDrawable(null);
			errReport_Ck.destroyDrawingCache();
			errReport_Ck = null;
		}
		restart_bt.setBackgroundDrawable(null);
		restart_bt.destroyDrawingCache();
		restart_bt = null;
	}
}
