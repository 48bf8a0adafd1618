/*
 * Shows one grid button per name in backgroud_music_keyNames for the device passed in the
 * "deviceitem" extra and, on a click, turns the matching entry of ORDERS into a key value, builds
 * a frame for that device's address and endpoint into an IoBuffer and hands the bytes to
 * DcAction.zclControl along with the bgmusic_action broadcast. The reply comes back as a broadcast
 * on that same action and is handled by MyReceiver, which closes the wait dialog and reports a
 * timeout or failure. onResume marks this screen as the one in front, and onDestroy unregisters
 * the receiver and drops the screen from AppManager.
 */
package cc.miterio.smarthome.worldtech.backgroundmusic;

import android.app.Activity;
import android.app.Dialog;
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
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.DcAction;
import cc.miterio.smarthome.worldtech.core.ZCLAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.DeviceTool;
import cc.miterio.smarthome.worldtech.util.NetUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.ToastUtil;
import cc.miterio.smarthome.worldtech.util.VibratorUtil;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 背景音乐播放控制（类型272）：按键经DeviceTool.getBgMusicKey换成键值，
 * 由ZCLAction.getBgMusicZCL("040002")组包后发送
 */
public class BgMusicPlayActivity extends Activity implements OnItemClickListener {
	/** backgroud_music_keyNames各项对应的指令（310304与310303同名，不单列） */
	public static final String[] ORDERS = { "310300", "310301", "310302",
			"310303", "310305", "310306", "310307", "310308", "310309", "310310" };
	private Context context;
	/**
	 * Source of the address (extAddr, endPoint) and title of every frame this screen sends.
	 */
	private DeviceItem deviceitem;
	private DcAction dcAction;
	private ZCLAction zclAction;
	/**
	 * Wait dialog shown from a send until its reply arrives or the screen is destroyed.
	 */
	private Dialog progDialog;
	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.ir_keys);
		context = this;
		deviceitem = (DeviceItem) getIntent().getSerializableExtra("deviceitem");
		// With no device there is nothing to address, so the screen closes and returns before the
		// actions, dialog and receiver are created.
		if (deviceitem == null) {
			finish();
			return;
		}
		dcAction = new DcAction(context);
		zclAction = new ZCLAction(context);
		progDialog = MyDialog.getMyDialog(context);
		((TextView) findViewById(R.id.title_tv)).setText(deviceitem.getDeviceName());
		GridView keys_gv = (GridView) findViewById(R.id.keys_gv);
		keys_gv.setAdapter(new ArrayAdapter<String>(this, R.layout.ir_key_item,
				R.id.key_tv, getResources().getStringArray(R.array.backgroud_music_keyNames)));
		keys_gv.setOnItemClickListener(this);
		// Registered on the same action that onItemClick passes to zclControl, so replies to this
		// screen's sends reach MyReceiver.
		receiver = new MyReceiver();
		BroadcastUtil.recBroadcast(receiver, context, Constat.bgmusic_action);
	}

	@Override
	protected void onResume() {
		super.onResume();
		new SkinSettingManager(this, (LinearLayout) findViewById(R.id.background_ll)).initSkins();
		// Runs on every resume because another screen coming to the front overwrites the shared
		// flag.
		BoYunApplication.getInstance().setActivityFlag(Constat.BGMUSICPLAYACTIVITY);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A result of -1 means no network; nothing is built or sent.
		if (NetUtil.checkNet(context) == -1) {
			ToastUtil.show(context, R.string.network_error, 1);
			return;
		}
		// Starts at 17 bytes; auto-expand lets getBgMusicZCL write a longer frame without
		// overflow.
		IoBuffer zcl = IoBuffer.allocate(17);
		zcl.setAutoExpand(true);
		// The grid position indexes ORDERS, so the name list and ORDERS must stay in the same
		// order; position 4, for example, gives "310305" because "310304" is not listed.
		int ret = zclAction.getBgMusicZCL("040002", DeviceTool.getBgMusicKey(ORDERS[position]), 0,
				"0000", deviceitem.getExtAddr(), deviceitem.getEndPoint(), zcl);
		// Any non-zero result means no frame was built, so no dialog is shown and nothing is sent.
		if (ret != 0) {
			ToastUtil.show(context, R.string.system_error, 1);
			return;
		}
		// position() is the number of bytes written; it is read before flip(), which moves the
		// limit there and rewinds to 0, so get copies exactly those bytes.
		byte[] out = new byte[zcl.position()];
		zcl.flip();
		zcl.get(out);
		VibratorUtil.setVirbrator(context);
		// The dialog opens before the send so that a fast reply can close it.
		MyDialog.show(context, progDialog);
		dcAction.zclControl(out, Constat.bgmusic_action, true);
	}

	public void back(View v) {
		finish();
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			int event = intent.getIntExtra("event", -1);
			// Flag 142 is the reply to a send: event 0 closes the dialog silently, 256 reports a
			// timeout and any other value a failed command. Flag -3 closes the screen.
			if (flag == 142) {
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
		// Closes a dialog still waiting for a reply so that it does not outlive the window.
		MyDialog.dismiss(progDialog);
		BroadcastUtil.unregisterBroadcast(receiver, context);
		AppManager.getAppManager().finishActivity(this);
	}
}
