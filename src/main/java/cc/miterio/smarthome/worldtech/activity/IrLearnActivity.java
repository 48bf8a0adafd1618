/*
 * Runs one infrared learning attempt: it shows a prompt, waits up to ten seconds for a learned
 * code to arrive by broadcast, stores that code and then closes. onCreate registers MyReceiver on
 * Constat.irlearn_action and MyTMReceiver on Constat.irlearn_tm, reads the intent extras and arms
 * timeout message 29. MyReceiver handles an "iu" packet on a worker thread and inserts a
 * DeviceInfrared row. For deviceType 555 it then posts message 0x6f, and the handler starts a
 * table operation whose result MyTMReceiver returns to the caller. onDestroy clears and nulls
 * mHandler, and the handler and receiver check it for null before acting.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.CustomControl;
import cc.miterio.smarthome.worldtech.bo.DeviceInfrared;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.TableManageAction;
import cc.miterio.smarthome.worldtech.dao.DeviceInfraredDao;
import cc.miterio.smarthome.worldtech.dao.DeviceLearningDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 红外学习
 *
 */
public class IrLearnActivity extends BaseActivity {

	/**
	 * Receives learned-code broadcasts. onCreate drops any earlier instance before registering a
	 * fresh one, and onDestroy unregisters it.
	 */
	private MyReceiver receiver;
	private MyTMReceiver myTMReceiver;
	private Context context;
	/**
	 * order holds the key code split on "%": the part before it is stored with the learned code,
	 * and for deviceType 5 the part after it is shown in the tip. type is "edit" or "add" and
	 * picks the table operation for a custom key.
	 */
	private String order,type;
	private int deviceInfoNo;
	private int[] layouts = { R.id.background_ll };
	/**
	 * Chooses both the prompt text and the save path: 5, 6, 31 and 555 each get their own prompt,
	 * and only 555 goes through the table operation. It is -1 when the extra is missing.
	 */
	private int deviceType;
	private LinearLayout[] layout;
	private String TAG = "IrLearnActivity";
	private SkinSettingManager mSettingManager;
	/**
	 * Set only from the intent. The 555 path writes the learned IR number into it, and
	 * MyTMReceiver reads its device index and IR number back.
	 */
	private CustomControl customcontrol = null;
	private Map<String, String> tvOrder2NameMap;
	private Map<String, String> airOrder2NameMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.settv_about_layout);
		context = this;

		if (receiver != null) {
			BroadcastUtil.unregisterBroadcast(this.receiver, context);
			receiver = null;
		}
		receiver = new MyReceiver();
		BroadcastUtil.recBroadcast(receiver, context,
				Constat.irlearn_action);
		myTMReceiver = new MyTMReceiver();
		BroadcastUtil.recBroadcast(myTMReceiver, context,
				Constat.irlearn_tm);
		Intent intent = getIntent();
		order = intent.getStringExtra("order");
		customcontrol = (CustomControl) intent.getSerializableExtra("customcontrol");
		type = intent.getStringExtra("type");
		String t = intent.getStringExtra("ordeviceInfoNameder");
		deviceInfoNo = intent.getIntExtra("deviceInfoNo", -1);
		deviceType = intent.getIntExtra("deviceType", -1);

		LogUtil.d(TAG, "onCreate()-deviceInfoName=" + t + ",deviceInfoNo="
				+ deviceInfoNo + ",order=" + order + ",deviceType="
				+ deviceType);

		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.learn_infrared_codes);
		TextView about_tv = (TextView) findViewById(R.id.setTv_about_tv);
		String sFinal1 = "";
		if (this.deviceType == 5) {
			String format = getResources().getString(R.string.ircodelearn_tipa);
			sFinal1 += format + order.split("%")[1];
			format = getResources().getString(R.string.ircodelearn_tipb);
			sFinal1 += format;
			about_tv.setText(sFinal1 + "");
		} else if (deviceType == 6) {
			initSetTv();
			Log.e("order", order + "");
			// initSetTv must run first because it builds this map. An order outside 310100 to
			// 310131 gives null, which shows up as the text "null".
			String keyName = tvOrder2NameMap.get(order);
			String str = getResources()
					.getString(R.string.tv_learn_about);
			// The key name fills the first two placeholders and "10" fills the third, the same ten
			// seconds the timeout message below waits.
			sFinal1 = String.format(str, keyName + "", keyName + "", "10");
			about_tv.setText(sFinal1+"");
		} else if (deviceType == 31) {
			String deviceName = intent.getStringExtra("orderName");
			String str = getResources()
					.getString(R.string.stb_learn_about);
			sFinal1 = String.format(str, deviceName + "", deviceName + "", "10");
			about_tv.setText(sFinal1+"");
		}else if (deviceType == 555) {
			String keyName = intent.getStringExtra("name");
			String str = getResources()
					.getString(R.string.custom_learn_about);
			 sFinal1 = String.format(str, keyName + "", keyName + "", "10");
			about_tv.setText(sFinal1+"");
		}
		// 29: learn timeout message
		mHandler.removeMessages(29);
		// 1000 * 10 = 10000 ms. If MyReceiver has not removed message 29 by then because an "iu"
		// packet arrived, the handler shows the timeout toast and closes the screen.
		mHandler.sendEmptyMessageDelayed(29, 1000 * 10);
	}

	public void back(View v) {
		// Closes through the same teardown that the timeout and success paths use.
		onDestroy();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// onDestroy sets mHandler to null, so a message still being dispatched after teardown
			// does nothing.
			if (mHandler != null) {
				switch (msg.what) {
				case 29:
					ToastUtil.showToast(context, R.string.ircode_learn_timeout);
					onDestroy();
					break;
				// Only the worker in MyReceiver posts this, for deviceType 555 after the learned
				// code is stored. arg1 carries the IR device number.
				case 0x6f:
					if (customcontrol != null) {
						int irDeviceNo = msg.arg1;
						customcontrol.setDeviceinfraredno(irDeviceNo);
						if (type != null) {
							if (type.equals("edit")) {
								try {
									TableManageAction tableManageAction = new TableManageAction(
											context);
									// The third argument is 1 for "edit" and 0 for "add", and the
									// result comes back on Constat.irlearn_tm to MyTMReceiver. A
									// null or any other type sends nothing and leaves the screen
									// open.
									tableManageAction.tableManage(customcontrol, 25, 1,
											Constat.irlearn_tm);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if (type.equals("add")) {
								try {
									TableManageAction tableManageAction = new TableManageAction(
											context);
									tableManageAction.tableManage(customcontrol, 25, 0,
											Constat.irlearn_tm);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					}
					break;

				default:
					break;
				}
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Skins are applied again on every resume, to each view listed in layouts.
		layout = new LinearLayout[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			layout[i] = (LinearLayout) findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(this, layout[i]);
			mSettingManager.initSkins();
		}
		BoYunApplication.getInstance().setActivityFlag(Constat.IRLEARNACTIVITY);
	}

	/**
	 * 红外码学习广播
	 *
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			LogUtil.d(TAG, "onReceive()-接收到广播");
			final byte[] buf = intent.getByteArrayExtra("receData");

			if (buf != null) {
				if (mHandler != null) {
					// Only packets whose command text at offset 2 is "iu" are handled. Any other
					// broadcast is ignored and the timeout keeps running.
					String cmd = StringUtil.bytesToString(buf, 2, 4);
					if ("iu".equals(cmd)) {
						// Once the timeout is cancelled here, the screen closes only through the
						// worker below or through the table result.
						mHandler.removeMessages(29);
						new Thread() {
							public void run() {

								try {
									// Packet layout: the IR device number at offset 7, 8 bytes of
									// extension address from offset 9 read as hex, the code length
									// at offset 18, and the code bytes from offset 20.
									int irDeviceNo = StringUtil.byte2Int2(buf, 7);
									String irExtAddr = StringUtil.bytesToHexString(
											buf, 9, 8);
									int len = StringUtil.byte2Int2(buf, 18);
									// The length must fit in the bytes after the 20-byte header,
									// so a 100-byte buffer allows at most 80. Otherwise the
									// exception drops to the catch below, which shows the system
									// error toast.
									if (len < 0 || len > buf.length - 20) {
										throw new IllegalArgumentException(
												"ir length " + len);
									}
									byte[] irBuf = new byte[len];
									System.arraycopy(buf, 20, irBuf, 0, len);
									if (deviceType != 555) {
										DeviceInfraredDao deviceInfraredDao = new DeviceInfraredDao(
												IrLearnActivity.this);
										DeviceInfrared deviceInfrared = new DeviceInfrared();
										deviceInfrared.setDeviceInfraredNo(irDeviceNo);
										deviceInfrared.setDeviceAddress(irExtAddr);
										deviceInfrared.setDeviceIndex(deviceInfoNo);
										deviceInfrared.setLength(len);
										deviceInfrared.setIr(irBuf);
										// Only the key code before "%" is stored.
										deviceInfrared.setOrder(order.split("%")[0]);
										// A return of 0 from insDeviceInfrared counts as success,
										// and only then is the pending learning entry for this
										// device removed.
										if (0 == deviceInfraredDao
												.insDeviceInfrared(deviceInfrared)) {
											ToastUtil.showToast(IrLearnActivity.this,
													mHandler, R.string.learn_success);
											LogUtil.i(TAG,
													"onReceive()-红外学习成功"
															+ deviceInfrared);
											// 学习成功后，删除红外码学习表
											DeviceLearningDao deviceLearningDao = new DeviceLearningDao(
													IrLearnActivity.this);
											deviceLearningDao
													.delDeviceByDeviceIndex(deviceInfoNo);
										} else {
											ToastUtil.showToast(IrLearnActivity.this,
													mHandler, R.string.ircode_learn_fail);
											LogUtil.e(TAG, "onReceive()-添加红外失败");
										}
									} else {
										DeviceInfraredDao deviceInfraredDao = new DeviceInfraredDao(
												IrLearnActivity.this);
										DeviceInfrared deviceInfrared = new DeviceInfrared();
										deviceInfrared.setDeviceInfraredNo(irDeviceNo);
										deviceInfrared.setDeviceAddress(irExtAddr);
										deviceInfrared.setDeviceIndex(deviceInfoNo);
										deviceInfrared.setLength(len);
										deviceInfrared.setIr(irBuf);
										// Custom keys are stored under the fixed order "999999".
										// No success toast appears here, because success is
										// reported after the table operation that message 0x6f
										// starts.
										deviceInfrared.setOrder("999999");
										if (0 == deviceInfraredDao
												.insDeviceInfrared(deviceInfrared)) {
											LogUtil.i(TAG,
													"onReceive()-红外学习成功"
															+ deviceInfrared);
											// 学习成功后，删除红外码学习表
											DeviceLearningDao deviceLearningDao = new DeviceLearningDao(
													IrLearnActivity.this);
											deviceLearningDao
													.delDeviceByDeviceIndex(deviceInfoNo);
											Message msg = new Message();
											msg.what = 0x6f;
											msg.arg1 = irDeviceNo;
											// Hands the IR number to the main thread, where the
											// handler puts it in customcontrol and starts the
											// table operation.
											mHandler.sendMessage(msg);
										} else {
											ToastUtil.showToast(IrLearnActivity.this,
													mHandler, R.string.ircode_learn_fail);
											LogUtil.e(TAG, "onReceive()-添加红外失败");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastUtil.showToast(IrLearnActivity.this, mHandler,
											R.string.system_error);
								}
								try {
									// onDestroy below runs on the main thread and clears every
									// handler message still pending there. A custom key (555)
									// stays open for its table result, which MyTMReceiver
									// returns before finishing.
									Thread.sleep(100);
								} catch (InterruptedException e) {
								}
								if (deviceType != 555) runOnUiThread(new Runnable() {
									public void run() {
										onDestroy();
									}
								});
							};

						}.start();
					}
				}
			}

		}

	}

	public class MyTMReceiver extends BroadcastReceiver {
		public MyTMReceiver() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// 获得表操作的返回结果
			int flag = intent.getIntExtra("flag", -1);
			int event = intent.getIntExtra("event", -1);
			// 132 marks a table-operation result, and -3 only closes the screen.
			if (flag == 132) {
				Log.e(TAG, "event" + event + "");
				LogUtil.d(TAG, "onReceive()-返回表操作结果event[" + event + "]");
				// Event 0 is success: the learning entry for the custom key's device is removed,
				// and result code 11 with "ok" and the learned IR number goes back to the caller
				// before finishing.
				if (event == 0) {
					try {
						new DeviceLearningDao(IrLearnActivity.this)
								.delDeviceByDeviceIndex(customcontrol.getDeviceindex());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					Intent resultintent = new Intent();
					resultintent.putExtra("result", "ok");
					resultintent.putExtra("deviceinfraredno",
							customcontrol.getDeviceinfraredno());
					IrLearnActivity.this.setResult(11, resultintent);
					ToastUtil.showToast(IrLearnActivity.this, mHandler,
							R.string.learn_success);
					finish();
				} else if (event == 0x100) {
					ToastUtil.show(context, R.string.timeOut_error,
							Toast.LENGTH_LONG);

				} else {
					ToastUtil.show(context, context
							.getString(R.string.createDevice_fail)
							+ "[" + event + "]", Toast.LENGTH_LONG);
				}
			} else if (flag == -3) {
				finish();
			}
		}
	}

	/**
	 * Maps the 32 TV key codes 310100 to 310131, in order, onto the first 32 entries of
	 * tv_keyNames, so that array needs at least 32 items.
	 */
	private void initSetTv() {
		final String[] typesArr = getResources().getStringArray(
				R.array.tv_keyNames);
		tvOrder2NameMap = new HashMap<String, String>() {
			{
				put("310100", typesArr[0]);
				put("310101", typesArr[1]);
				put("310102", typesArr[2]);
				put("310103", typesArr[3]);
				put("310104", typesArr[4]);
				put("310105", typesArr[5]);
				put("310106", typesArr[6]);
				put("310107", typesArr[7]);
				put("310108", typesArr[8]);
				put("310109", typesArr[9]);
				put("310110", typesArr[10]);
				put("310111", typesArr[11]);
				put("310112", typesArr[12]);
				put("310113", typesArr[13]);
				put("310114", typesArr[14]);
				put("310115", typesArr[15]);
				put("310116", typesArr[16]);
				put("310117", typesArr[17]);
				put("310118", typesArr[18]);
				put("310119", typesArr[19]);
				put("310120", typesArr[20]);
				put("310121", typesArr[21]);
				put("310122", typesArr[22]);
				put("310123", typesArr[23]);
				put("310124", typesArr[24]);
				put("310125", typesArr[25]);
				put("310126", typesArr[26]);
				put("310127", typesArr[27]);
				put("310128", typesArr[28]);
				put("310129", typesArr[29]);
				put("310130", typesArr[30]);
				put("310131", typesArr[31]);
			}
		};
	}

	/**
	 * Maps 311000 to 311010 onto the first 11 entries of air_keyNames, then adds codes for 16 to
	 * 28 degrees under two prefixes. For example, i = 16 gives "311016" and "311116", both mapped
	 * to "16℃".
	 */
	private void setAirKeyName() {
		final String[] typesArr = getResources().getStringArray(
				R.array.air_keyNames);
		airOrder2NameMap = new HashMap<String, String>() {
			{
				put("311000", typesArr[0]);
				put("311001", typesArr[1]);
				put("311002", typesArr[2]);
				put("311003", typesArr[3]);
				put("311004", typesArr[4]);
				put("311005", typesArr[5]);
				put("311006", typesArr[6]);
				put("311007", typesArr[7]);
				put("311008", typesArr[8]);
				put("311009", typesArr[9]);
				put("311010", typesArr[10]);
				String temp = "3110";
				for (int i = 16; i < 29; i++) {
					put(temp + i, i + "℃");
				}
				temp = "3111";
				for (int i = 16; i < 29; i++) {
					put(temp + i, i + "℃");
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing every pending callback and message and then nulling the handler keeps the
		// timeout or 0x6f message from running after teardown. The null checks in the handler and
		// receiver depend on this.
		if(mHandler!=null){
			mHandler.removeCallbacksAndMessages(null);
			mHandler=null;
		}
		AppManager.getAppManager().finishActivity(this);
		// With both receivers unregistered, no learn data or table result reaches this screen
		// afterwards.
		BroadcastUtil.unregisterBroadcast(this.receiver, context);
		BroadcastUtil.unregisterBroadcast(this.myTMReceiver, context);
		if (tvOrder2NameMap != null) {
			tvOrder2NameMap.clear();
			tvOrder2NameMap = null;
		}
		if (airOrder2NameMap != null) {
			airOrder2NameMap.clear();
			airOrder2NameMap = null;
		}
		order = null;
		TAG = null;
		receiver = null;
		context = null;
		// This method is called directly from back, the timeout and the worker thread, so it ends
		// the activity itself.
		finish();
	}
}
