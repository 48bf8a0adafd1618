/*
 * Lists every device of type 36 by name, in the same order as locks, so a tapped row position
 * indexes locks directly. A tap has ZCLAction build a frame for that lock in an expanding buffer
 * and sends the written bytes through DcAction. The answer arrives on Constat.doorlock_action,
 * where only flag 142 is handled.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.DcAction;
import cc.miterio.smarthome.worldtech.core.ZCLAction;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * The door locks (device type 36); tapping one opens it ("020003"). Closes itself once a door
 * opened.
 */
public class DoorLockActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private List<DeviceInfo> locks;
	private DcAction dcAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.door_lock_list);
		locks = new DeviceInfoDao(this).selAllDevicesByDeviceType(36);
		List<String> names = new ArrayList<String>();
		for (DeviceInfo lock : locks) {
			names.add(lock.getDeviceName());
		}
		ListView lock_lv = (ListView) findViewById(R.id.lock_lv);
		lock_lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lock_lv.setOnItemClickListener(this);
		dcAction = new DcAction(this);
		BroadcastUtil.recBroadcast(receiver, this, Constat.doorlock_action);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BoYunApplication.getInstance().setActivityFlag(Constat.DOORLOCKACTIVITY);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Starts at 17 bytes; auto-expand lets getZCL write a longer frame without overflowing.
		IoBuffer zcl = IoBuffer.allocate(17);
		zcl.setAutoExpand(true);
		// A non-zero return means no frame was built, so nothing is sent.
		if (new ZCLAction(this).getZCL("020003", 0, 0, locks.get(position).getDeviceInfoNo(), zcl) != 0) {
			ToastUtil.showToast(this, R.string.opend_door_failed);
			return;
		}
		// After writing, the position equals the frame length. flip sets the limit there and
		// rewinds, so get copies exactly the written bytes: 20 bytes written gives out.length of
		// 20.
		byte[] out = new byte[zcl.position()];
		zcl.flip();
		zcl.get(out);
		dcAction.zclControl(out, Constat.doorlock_action, true);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Answers with any other flag are ignored.
			if (intent.getIntExtra("flag", -1) != 142) {
				return;
			}
			int event = intent.getIntExtra("event", -1);
			if (event == 0) {
				ToastUtil.showToast(context, R.string.opend_door_success);
				finish();
			} else if (event == 256) {
				ToastUtil.showToast(context, R.string.timeOut_error);
			} else {
				ToastUtil.showToast(context, context.getString(R.string.opend_door_failed) + "[" + event + "]");
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the DcAction before unregistering the receiver.
		dcAction.mFinish();
		BroadcastUtil.unregisterBroadcast(receiver, this);
	}
}
