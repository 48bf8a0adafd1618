/*
 * Collects newly joined device endpoints into devices and the list adapter, keeping the two in the
 * same order. Endpoints come from the launching intent and from later broadcasts, and duplicates
 * by extAddr plus endPoint are skipped. save gives each pending device a free record number and a
 * name, then starts Saver on the first one. Each accepted add stores the record and an offline
 * status row, advances saving and sends the next device. A failed add re-enables the button, so
 * the next press resumes at the same device.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.DeviceJoinInReq;
import cc.miterio.smarthome.worldtech.bo.DeviceStatus;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.control.TableOperate;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.DeviceStatusDao;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices that just joined the network (extra "deviceJoinInReq"; more arrive on
 * Constat.devicejoinin_action while the screen is open). Saving adds one deviceInfo record per
 * endpoint to the gateway, under the name typed, then closes the screen.
 */
public class DeviceJoinInActivity extends BaseActivity {

	private static final String TAG = "DeviceJoinInActivity";
	private List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
	private ArrayAdapter<String> adapter;
	private Saver saver;
	/**
	 * saving is the index of the next device to add; every device below it is already stored.
	 * count is devices.size() at the last press of save, so devices that arrive during a run wait
	 * for the next press.
	 */
	private int saving;
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_join_in);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.device_lv)).setAdapter(adapter);
		saver = new Saver(this);
		addDevices((DeviceJoinInReq) getIntent().getSerializableExtra("deviceJoinInReq"));
		BroadcastUtil.recBroadcast(receiver, this, Constat.devicejoinin_action);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BoYunApplication.getInstance().setActivityFlag(Constat.DEVICEJOININACTIVITY);
		MinaService.DEVICEJOININACTIVITY_RUN_TYPE = 1;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MinaService.DEVICEJOININACTIVITY_RUN_TYPE = 0;
	}

	private void addDevices(DeviceJoinInReq req) {
		if (req == null || req.getDeviceInfos() == null) {
			return;
		}
		for (DeviceInfo device : req.getDeviceInfos()) {
			boolean known = false;
			for (DeviceInfo d : devices) {
				// An endpoint is known when both its extAddr and endPoint equal those of a listed
				// device. The same endpoint repeated in a later broadcast is therefore listed
				// once.
				known |= d.getExtAddr().equals(device.getExtAddr()) && d.getEndPoint() == device.getEndPoint();
			}
			if (!known) {
				devices.add(device);
				adapter.add(device.getExtAddr() + " / " + device.getEndPoint());
			}
		}
	}

	/** Save button. */
	public void save(View v) {
		String name = ((EditText) findViewById(R.id.name_et)).getText().toString().trim();
		// A name is required even when no device is listed. With a name and an empty list, the
		// screen simply closes.
		if (name.length() == 0) {
			ToastUtil.showToast(this, R.string.device_name_null_error);
			return;
		}
		if (devices.size() == 0) {
			finish();
			return;
		}
		// getAvailableIndex picks a number that is not in nos. Adding each pick back to nos keeps
		// two devices in one run from getting the same number.
		List<Integer> nos = new DeviceInfoDao(this).selAllDeviceInfoNos();
		// The loop starts at saving, so devices already stored keep their numbers and names on a
		// retry.
		for (int i = saving; i < devices.size(); i++) {
			DeviceInfo device = devices.get(i);
			int no = StringUtil.getAvailableIndex(nos);
			nos.add(no);
			device.setDeviceInfoNo(no);
			// The suffix is the position in the whole list. With name "Lamp" and three devices,
			// the names are Lamp1, Lamp2 and Lamp3. A single device gets plain "Lamp".
			device.setDeviceName(devices.size() == 1 ? name : name + (i + 1));
		}
		// The button stays disabled until the run fails or stops with new, unsent arrivals.
		v.setEnabled(false);
		count = devices.size();
		// Only the first device is sent here; onResult sends each following one after the previous
		// add succeeds.
		saver.tableManage(devices.get(saving), 3, 0, TAG);
	}

	/** Adds the records one after another; the answers come on Constat.devicejoinin_action. */
	private class Saver extends TableOperate {

		Saver(Context context) {
			super(context);
		}

		@Override
		protected String getResultAction() {
			return Constat.devicejoinin_action;
		}

		@Override
		public void onResult(String destination, int flag, int event) {
			LogUtil.d(TAG, "onResult()-event[" + event + "]");
			// A non-zero event stops the chain without advancing saving, so the next press retries
			// this same device.
			if (event != 0) {
				ToastUtil.showToast(DeviceJoinInActivity.this, getString(R.string.createDevice_fail) + "[" + event + "]");
				findViewById(R.id.save_btn).setEnabled(true);
				return;
			}
			DeviceInfo device = devices.get(saving);
			new DeviceInfoDao(DeviceJoinInActivity.this).insDeviceInfo(device);
			DeviceStatus status = new DeviceStatus();
			status.setDeviceInfoNo(device.getDeviceInfoNo());
			// Each new device starts with a status row marked offline 1.
			status.setOffline(1);
			new DeviceStatusDao(DeviceJoinInActivity.this).insDeviceStatus(status);
			saving++;
			// There are three cases: more devices from this press remain, so the next one is sent.
			// Devices arrived during the run, so the button is re-enabled to number and send them.
			// Otherwise every device is stored and the screen closes.
			if (saving < count) {
				tableManage(devices.get(saving), 3, 0, TAG);
			} else if (saving < devices.size()) {
				findViewById(R.id.save_btn).setEnabled(true);
			} else {
				ToastUtil.showToast(DeviceJoinInActivity.this, R.string.createDevice_success);
				finish();
			}
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			addDevices((DeviceJoinInReq) intent.getSerializableExtra("deviceJoinInReq"));
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the Saver before unregistering the join-in receiver.
		saver.mFinish();
		BroadcastUtil.unregisterBroadcast(receiver, this);
	}
}
