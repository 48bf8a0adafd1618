/*
 * Drives login in three stages, each reported as a broadcast on Constat.login_action: discovery
 * frames (flag 255), the login result (flag 135) and the table-read result (flag 10002). gateways
 * and the adapter rows share indices, so the checked list position picks the gateway to log in to.
 * search sends the query on a new thread and schedules searchTimeout to report an empty result.
 * The login button is disabled from a press until a failure re-enables it; success leaves the
 * screen.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.app.UserStorage;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.constat.DelayTime;
import cc.miterio.smarthome.worldtech.core.CmdManage;
import cc.miterio.smarthome.worldtech.core.LoginAction;
import cc.miterio.smarthome.worldtech.core.ReadTables;
import cc.miterio.smarthome.worldtech.dao.GatewayDao;
import cc.miterio.smarthome.worldtech.dao.VersionDao;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.mina.SocketType;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关登录: the app's start screen. It asks the network for gateways ("qa", sent where the gateway
 * address setting points, the broadcast address by default), lists those that answer (MinaClientHandler
 * stores each in the gateway table and passes the frame on to Constat.login_action), logs in to
 * the one picked with its password (LoginAction, flag 135), reads its tables (ReadTables, flag
 * 10002), keeps it as the last login and opens MainActivity. A refused login stays here.
 */
public class GatewayLoginActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "GatewayLoginActivity";
	private Context context;
	private TextView state_tv;
	private ListView gateway_lv;
	private EditText password_et;
	private Button login_btn;
	private ArrayAdapter<String> adapter;
	/**
	 * Parallel to the adapter: entry i is the gateway shown in row i.
	 */
	private List<Gateway> gateways = new ArrayList<Gateway>();
	private GatewayDao gatewayDao;
	private LoginAction loginAction;
	private ReadTables readTables;
	/**
	 * Set when the login button is pressed and used by loginSucceeded once the login is accepted.
	 */
	private Gateway loginGateway;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gateway_login);
		context = this;
		state_tv = (TextView) findViewById(R.id.login_state_tv);
		gateway_lv = (ListView) findViewById(R.id.login_gateway_lv);
		password_et = (EditText) findViewById(R.id.login_password_et);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		findViewById(R.id.login_search_btn).setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				new ArrayList<String>());
		gateway_lv.setAdapter(adapter);
		gatewayDao = new GatewayDao(context);
		loginAction = new LoginAction(context);
		readTables = new ReadTables(context);
		BroadcastUtil.recBroadcast(receiver, context, Constat.login_action);
		// The service is started and switched to UDP before the first search, so the query goes
		// out on that socket.
		startService(new Intent(context, MinaService.class));
		MinaService.setSocketType(SocketType.UDP, context);
		BoYunApplication.getInstance().setActivityFlag(Constat.LOGINACTIVITY);
		search();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BoYunApplication.getInstance().setActivityFlag(Constat.LOGINACTIVITY);
	}

	/** Sends "qa"; whoever answers within the UDP timeout is listed. */
	private void search() {
		state_tv.setText(R.string.searching_tip);
		// Removing the pending timeout first means a repeated search restarts the wait rather than
		// running two timers.
		handler.removeCallbacks(searchTimeout);
		handler.postDelayed(searchTimeout, DelayTime.UDP_TIMEOUT_TIME);
		// The send runs on its own thread, which keeps the network write off the UI thread.
		new Thread() {
			public void run() {
				MinaService.send(CmdManage.getQueryAllGateway());
			}
		}.start();
	}

	private Runnable searchTimeout = new Runnable() {
		@Override
		public void run() {
			// The no-gateway text appears only if the list is still empty when the wait ends.
			// Gateways from earlier searches count as found.
			state_tv.setText(gateways.isEmpty() ? getString(R.string.login_no_gateway) : "");
		}
	};

	/** A gateway that answered "qa", as MinaClientHandler stored it. */
	private void addGateway(String gatewayId) {
		// Only gateways already stored in the gateway table are listed; an id with no row is
		// ignored.
		Gateway gateway = gatewayDao.selGatewayByGatewayId(gatewayId);
		if (gateway == null) {
			return;
		}
		String name = gateway.getMyName();
		// A named gateway shows its name over its id, for example "Home\nA1B2"; an unnamed one
		// shows just "A1B2".
		String label = name == null || name.equals("") ? gatewayId : name + "\n" + gatewayId;
		// A gateway that answers again is replaced at the same index in both lists, so positions
		// stay aligned and the checked row still points to it.
		for (int i = 0; i < gateways.size(); i++) {
			if (gateways.get(i).getUdpGatewayId().equals(gatewayId)) {
				gateways.set(i, gateway);
				adapter.remove(adapter.getItem(i));
				adapter.insert(label, i);
				return;
			}
		}
		gateways.add(gateway);
		adapter.add(label);
		// The first gateway to appear is checked automatically, so the user can log in without
		// tapping a row.
		if (gateway_lv.getCheckedItemPosition() == ListView.INVALID_POSITION) {
			gateway_lv.setItemChecked(0, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_search_btn:
			search();
			break;
		case R.id.login_btn:
			int position = gateway_lv.getCheckedItemPosition();
			// The position is also bounded by gateways.size(), so a stale check cannot index past
			// the list.
			if (position == ListView.INVALID_POSITION || position >= gateways.size()) {
				ToastUtil.showToast(context, R.string.login_choose_gateway);
				return;
			}
			String password = password_et.getText().toString().trim();
			if (password.equals("")) {
				ToastUtil.showToast(context, R.string.password_null_error);
				return;
			}
			loginGateway = gateways.get(position);
			loginGateway.setUdpPassword(password);
			// Disabled so a second press cannot start a parallel login; loginFailed re-enables it.
			login_btn.setEnabled(false);
			state_tv.setText("");
			loginAction.login(loginGateway.getUdpGatewayId(), password, Constat.login_action);
			break;
		default:
			break;
		}
	}

	/** Logged in: the gateway becomes the current one and the last login, then its tables are read. */
	private void loginSucceeded() {
		loginGateway.setLastLoginFlag(1);
		gatewayDao.updGateway(loginGateway);
		UserStorage.saveGatewayId(context, loginGateway.getUdpGatewayId());
		UserStorage.saveUdpIp(context, loginGateway.getUdpIp());
		BoYunApplication.getInstance().setGateway(loginGateway);
		VersionDao versionDao = new VersionDao(context);
		// The version table gets its initial rows only when it is empty.
		if (versionDao.selAllTable().size() == 0) {
			versionDao.insVersion();
		}
		state_tv.setText(R.string.login_reading);
		// Only table 14 is read here; completion comes back as flag 10002.
		readTables.read(new int[] { 14 }, Constat.login_action, 1);
	}

	private void loginFailed(int resId) {
		login_btn.setEnabled(true);
		state_tv.setText(resId);
		ToastUtil.showToast(context, resId);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			int event = intent.getIntExtra("event", -1);
			LogUtil.d(TAG, "onReceive()-flag[" + flag + "],event[" + event + "]");
			if (flag == 255) {
				byte[] buf = intent.getByteArrayExtra("receData");
				// Only frames longer than 18 bytes whose command field is "qa" count as gateway
				// answers. The id is the trimmed hex form of the bytes read from offset 7.
				if (buf != null && buf.length > 18 && "qa".equals(StringUtil.bytesToString(buf, 2, 4))) {
					addGateway(StringUtil.bytesToHexString(buf, 7, 12).trim());
				}
			} else if (flag == 135) {
				if (event == 0) {
					loginSucceeded();
				} else if (event == 256) {
					// Event 256 is a timeout; any other non-zero event is reported as a wrong
					// password.
					loginFailed(R.string.timeOut_error);
				} else {
					loginFailed(R.string.login_wrong_password);
				}
			} else if (flag == 10002) {
				// Event 255 means the read finished and MainActivity opens. Any other event
				// re-enables login, although the gateway is already saved as the last login.
				if (event == 255) {
					startActivity(new Intent(GatewayLoginActivity.this, MainActivity.class));
					finish();
				} else {
					loginFailed(R.string.login_read_fail);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending timeout so it cannot touch state_tv after the screen is destroyed.
		handler.removeCallbacks(searchTimeout);
		BroadcastUtil.unregisterBroadcast(receiver, context);
		loginAction.mFinish();
		readTables.mFinish();
	}
}
