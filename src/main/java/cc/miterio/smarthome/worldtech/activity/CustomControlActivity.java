/*
 * Keeps customControls, the grid's data, in step with the customname rows for this device and
 * gateway; loadKeys replaces it on every resume and after the re-read that follows learning. A
 * tapped key with no stored code is routed into learning as an "edit", and a key named in the "+"
 * dialog is learned as an "add", with an id from StringUtil.getAvailableIndex. Learning sends its
 * command from a worker thread before opening IrLearnActivity. The follow-up read of table 25
 * reports back by broadcast on Constat.customControlActivity, and the grid reloads only for flag
 * 10002 with event 255.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.CustomControlFragmentAdapter;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.CustomControl;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.Cmd;
import cc.miterio.smarthome.worldtech.core.CmdManage;
import cc.miterio.smarthome.worldtech.core.DeviceLearningAction;
import cc.miterio.smarthome.worldtech.core.ReadTables;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.CommunicateUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.NetUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;
import cc.miterio.smarthome.worldtech.util.VibratorUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 自定义红外遥控（类型555）：列出设备的自定义按键（customname表），点击发送该键的红外码；
 * 标题栏"+"输入键名后学习新键（IrLearnActivity类型555，返回结果11），学习成功后重读customname表。
 */
public class CustomControlActivity extends Activity implements OnItemClickListener {
	private static final String TAG = "CustomControlActivity";
	/** 自定义键学习时使用的指令 */
	private static final String CUSTOM_ORDER = "999999";
	/**
	 * Request code that onActivityResult matches to recognise the learning screen's result.
	 */
	private static final int LEARN_REQUEST = 1;
	/**
	 * The activity itself, also used from the worker thread in learn and by the receiver.
	 */
	private Context context;
	/** 自定义遥控设备编号 */
	private int deviceno;
	/** 红外转发器设备编号 */
	private int irdeviceno;
	/**
	 * Replaced, never changed in place, by loadKeys; onItemClick indexes it by grid position, so
	 * it must be the same list the adapter shows.
	 */
	private List<CustomControl> customControls = new ArrayList<CustomControl>();
	private CustomControlFragmentAdapter adapter;
	private ReadTables readTables;
	/**
	 * A single progress dialog, shown during the table re-read and dismissed by the receiver or by
	 * onDestroy.
	 */
	private Dialog progDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.customcontrol);
		context = this;
		Intent intent = getIntent();
		// DeviceControlActivity passes both numbers for type 555 devices; irdeviceno is used only
		// when a new key is created.
		deviceno = intent.getIntExtra("deviceno", -1);
		irdeviceno = intent.getIntExtra("irdeviceno", -1);
		((TextView) findViewById(R.id.title_tv)).setText(intent.getStringExtra("name"));
		TextView right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setText("+");
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddKey();
			}
		});
		readTables = new ReadTables(context);
		progDialog = MyDialog.getMyDialog(context);
		GridView customcontrol_gv = (GridView) findViewById(R.id.customcontrol_gv);
		adapter = new CustomControlFragmentAdapter(context, customControls);
		customcontrol_gv.setAdapter(adapter);
		customcontrol_gv.setOnItemClickListener(this);
		// One receiver takes both the re-read results on this screen's action and the gateway
		// replies on Cmd.IC; onReceive separates them by action and flag.
		BroadcastUtil.recBroadcast(receiver, context, Constat.customControlActivity);
		BroadcastUtil.recBroadcast(receiver, context, Cmd.IC);
	}

	@Override
	protected void onResume() {
		super.onResume();
		new SkinSettingManager(this, (LinearLayout) findViewById(R.id.background_ll)).initSkins();
		// Reloading on resume also covers the return from IrLearnActivity, whatever its result.
		loadKeys();
	}

	/**
	 * 读出本设备在customname表中的按键
	 */
	private void loadKeys() {
		List<CustomControl> list = new ArrayList<CustomControl>();
		// Reads hold DBHelder.LOCK so they don't overlap other users of that lock; the cursor and
		// the database are closed in finally, even when the query throws.
		synchronized (DBHelder.LOCK) {
			SQLiteDatabase db = new DBHelder(context).getReadableDatabase();
			Cursor c = null;
			try {
				// Rows are filtered by device and by the current gateway's UDP id and sorted by
				// id, so the grid order follows key id.
				c = db.rawQuery("select id, deviceInfraredNo, name, irdeviceindex, deviceInfoNo from customname"
						+ " where deviceInfoNo = ? and gatewayId = ? order by id", new String[] {
						String.valueOf(deviceno),
						BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
				while (c.moveToNext()) {
					CustomControl cc = new CustomControl();
					cc.setCustomcontrolid(c.getInt(0));
					cc.setDeviceinfraredno(c.getInt(1));
					cc.setName(c.getString(2));
					cc.setIrdeviceindex(c.getInt(3));
					cc.setDeviceindex(c.getInt(4));
					list.add(cc);
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "loadKeys()-" + e.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
				db.close();
			}
		}
		// Setting the field and the adapter to the same new list keeps onItemClick's lookups
		// matched to what the grid shows.
		customControls = list;
		adapter.setData(customControls);
	}

	/**
	 * 本网关已用的自定义键编号
	 */
	private List<Integer> usedIds() {
		List<Integer> ids = new ArrayList<Integer>();
		synchronized (DBHelder.LOCK) {
			SQLiteDatabase db = new DBHelder(context).getReadableDatabase();
			Cursor c = null;
			try {
				// Collects ids across every device of this gateway, not just this one, so a new
				// key's id is unique within the gateway.
				c = db.rawQuery("select id from customname where gatewayId = ?",
						new String[] { BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
				while (c.moveToNext()) {
					ids.add(c.getInt(0));
				}
			} finally {
				if (c != null) {
					c.close();
				}
				db.close();
			}
		}
		return ids;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CustomControl cc = customControls.get(position);
		// The network check comes before any lookup; -1 aborts with the network-error toast.
		if (NetUtil.checkNet(context) == -1) {
			ToastUtil.show(context, R.string.network_error, 1);
			return;
		}
		// Looks up the stored code for this key's infrared number on this device; null means
		// nothing has been learned yet, so the key is learned again as an edit.
		byte[] out = CmdManage.getCustomByDeviceInfoNo(context, cc.getDeviceinfraredno(), deviceno);
		if (out == null) {
			ToastUtil.show(context, R.string.ir_not_set, 0);
			learn(cc, "edit");
		} else {
			VibratorUtil.setVirbrator(context);
			// A non-zero return shows the failure toast at once; a failure reported later on
			// Cmd.IC shows the same toast from the receiver.
			if (CommunicateUtil.send(out) != 0) {
				ToastUtil.show(context, R.string.sendCmd_fail, 1);
			}
		}
	}

	private void showAddKey() {
		final EditText name_et = new EditText(context);
		name_et.setSingleLine(true);
		new AlertDialog.Builder(context).setTitle(R.string.customremote)
				.setView(name_et)
				.setNegativeButton(R.string.ctl_cancel, null)
				.setPositiveButton(R.string.ctl_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The length is measured in GBK bytes, falling back to the platform
						// charset if GBK is unavailable. For example, a three-character Chinese
						// name counts as 6 bytes, so 20 bytes allows about 10 Chinese or 20 ASCII
						// characters.
						String name = name_et.getText().toString().trim();
						int len;
						try {
							len = name.getBytes("GBK").length;
						} catch (Exception e) {
							len = name.getBytes().length;
						}
						// A name that is empty after trimming is rejected before the length test.
						if (name.length() == 0) {
							ToastUtil.show(context, R.string.device_name_null_error, 1);
						} else if (len > 20) {
							ToastUtil.show(context, R.string.device_name_tooLong_error, 1);
						} else {
							CustomControl cc = new CustomControl();
							// The id is chosen from the ids already used anywhere on this gateway.
							cc.setCustomcontrolid(StringUtil.getAvailableIndex(usedIds()));
							cc.setIrdeviceindex(irdeviceno);
							cc.setDeviceindex(deviceno);
							cc.setName(name);
							learn(cc, "add");
						}
					}
				}).show();
	}

	/**
	 * 发送学习指令，再进入红外学习界面；type为"add"（新键）或"edit"（重学）
	 */
	private void learn(final CustomControl cc, final String type) {
		if (NetUtil.checkNet(context) == -1) {
			ToastUtil.show(context, R.string.network_error, 1);
			return;
		}
		// The learn command is built and sent off the UI thread; the failure toast is posted back
		// with runOnUiThread.
		new Thread() {
			public void run() {
				// Starts at 10 bytes and grows automatically, so the command is as long as
				// whatever deviceLearning writes.
				IoBuffer irLearnBuf = IoBuffer.allocate(10);
				irLearnBuf.setAutoExpand(true);
				int ret = new DeviceLearningAction(context).deviceLearning(deviceno,
						CUSTOM_ORDER, irLearnBuf);
				if (ret != 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(context, R.string.irs_learnning_error);
						}
					});
					return;
				}
				// position() is the number of bytes written; flip then lets get copy exactly those
				// bytes from the start.
				byte[] irLearnOut = new byte[irLearnBuf.position()];
				irLearnBuf.flip();
				irLearnBuf.get(irLearnOut);
				CommunicateUtil.send(irLearnOut);
				Intent intent = new Intent(context, IrLearnActivity.class);
				intent.putExtra("order", CUSTOM_ORDER);
				intent.putExtra("deviceInfoNo", deviceno);
				intent.putExtra("deviceType", 555);
				intent.putExtra("name", cc.getName());
				// The key itself and the add-or-edit type travel with the intent to the learning
				// screen.
				intent.putExtra("customcontrol", cc);
				intent.putExtra("type", type);
				startActivityForResult(intent, LEARN_REQUEST);
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, including a cancelled learn, leaves the grid as it is until the next
		// reload on resume.
		if (requestCode == LEARN_REQUEST && resultCode == 11) {
			// 学习成功，重读customname表
			MyDialog.show(context, progDialog);
			// Table 25 is read with this screen's action as the reply target; the receiver's flag
			// 10002 branch closes the dialog.
			readTables.read(new int[] { 25 }, Constat.customControlActivity, 1);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both default to -1, so a broadcast without them matches none of the flag branches.
			int flag = intent.getIntExtra("flag", -1);
			int event = intent.getIntExtra("event", -1);
			if (Cmd.IC.equals(intent.getAction())) {
				// 网关对红外码发送的应答，[7]为结果，0为成功
				byte[] buf = intent.getByteArrayExtra("receData");
				// Missing or short replies are ignored; for example, a 9-byte reply with buf[7]
				// equal to 1 shows the failure toast.
				if (buf != null && buf.length > 7 && buf[7] != 0) {
					ToastUtil.show(context, R.string.sendCmd_fail, 1);
				}
			} else if (flag == 10002) {
				MyDialog.dismiss(progDialog);
				if (event == 255) {
					loadKeys();
				} else {
					ToastUtil.show(context, R.string.timeOut_error, 1);
				}
			} else if (flag == -3) {
				// A flag of -3 closes this screen.
				finish();
			}
		}
	};

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These calls undo, in one place, what onCreate set up: the dialog, the receiver and the
		// ReadTables helper.
		MyDialog.dismiss(progDialog);
		BroadcastUtil.unregisterBroadcast(receiver, context);
		readTables.mFinish();
		AppManager.getAppManager().finishActivity(this);
	}
}
