/*
 * Two flows share the screen. search() runs a blocking LAN search on its own thread and posts the
 * UIDs found to the UI thread as a pick list that fills the UID field. next() checks the fields,
 * closes any earlier session, logs in as admin on channel 0 and sends the Wi-Fi request at once.
 * The reply arrives on the camera's callback thread; on success the UI thread starts the add
 * screen with UID and password and finishes, and finishing closes the session through onDestroy.
 */
package cc.miterio.smarthome.worldtech.tutk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.tutk.bo.MyCamera;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.st_LanSearchInfo;

/**
 * Sets a new camera up (opened from AddKaActivity): its UID (typed or found on the LAN) and
 * password, and the Wi-Fi network it should join. "Next" logs in to the camera, sends it the
 * Wi-Fi network and, once the camera has taken it, hands UID and password to DeviceAddActivity
 * (addDeviceType 966), which adds the camera to the gateway with a name and a room.
 */
public class KaCameraconfigActivity extends Activity implements IRegisterIOTCListener {

	private EditText uid_et;
	private EditText pwd_et;
	private EditText ssid_et;
	private EditText wifi_pwd_et;
	private TextView status_tv;
	private MyCamera camera;
	private String uid;
	/**
	 * Captured in next() and read again when the Wi-Fi reply arrives, so the add screen gets the
	 * values from the last tap, even if the fields were edited since.
	 */
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutk_camera_config);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.New_Camera);
		uid_et = (EditText) findViewById(R.id.uid_et);
		pwd_et = (EditText) findViewById(R.id.pwd_et);
		ssid_et = (EditText) findViewById(R.id.ssid_et);
		wifi_pwd_et = (EditText) findViewById(R.id.wifi_pwd_et);
		status_tv = (TextView) findViewById(R.id.status_tv);
	}

	public void back(View v) {
		finish();
	}

	public void search(View v) {
		new Thread() {
			public void run() {
				// SearchLAN blocks until the search ends, so it runs off the UI thread; only
				// showing the result is posted back.
				final st_LanSearchInfo[] found = Camera.SearchLAN();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showFound(found);
					}
				});
			}
		}.start();
	}

	private void showFound(st_LanSearchInfo[] found) {
		// A null result and an empty one both show the same no-camera toast.
		if (found == null || found.length == 0) {
			ToastUtil.showToast(this, R.string.tutk_no_camera_found);
			return;
		}
		final String[] uids = new String[found.length];
		for (int i = 0; i < found.length; i++) {
			// The UID bytes are decoded with the platform charset; trim drops leading and trailing
			// characters up to space, NUL padding included.
			uids[i] = new String(found[i].UID).trim();
		}
		new AlertDialog.Builder(this).setItems(uids, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				uid_et.setText(uids[which]);
			}
		}).show();
	}

	public void next(View v) {
		uid = uid_et.getText().toString().trim();
		pwd = pwd_et.getText().toString();
		if (uid.length() == 0) {
			ToastUtil.showToast(this, R.string.tutk_uid_null);
			return;
		}
		if (pwd.length() == 0) {
			ToastUtil.showToast(this, R.string.tutk_password_null);
			return;
		}
		// Any session from an earlier tap is closed first, so repeated taps never leave two
		// sessions feeding this listener.
		close();
		camera = new MyCamera("", uid, "admin", pwd);
		camera.registerIOTCListener(this);
		camera.connect(uid);
		camera.start(0, "admin", pwd);
		// The SSID and Wi-Fi password are sent exactly as typed; neither is checked, so empty
		// values are sent too.
		camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq
				.parseContent(0, ssid_et.getText().toString(), wifi_pwd_et.getText().toString()));
	}

	private void close() {
		if (camera != null) {
			// The session is set to null, so calling close() again, as onDestroy does after
			// next(), does nothing.
			camera.unregisterIOTCListener(this);
			camera.disconnect();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		close();
	}

	private void showStatus(final int state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				status_tv.setText(TutkCameraAdapter.statusText(KaCameraconfigActivity.this, state));
			}
		});
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		showStatus(resultCode);
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		showStatus(resultCode);
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		if (avIOCtrlMsgType != AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_RESP) {
			return;
		}
		// The result is a little-endian int at byte offset 4; non-zero shows a failure toast and
		// leaves the screen and its session open for another try.
		final int result = Packet.byteArrayToInt_Little(data, 4);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result != 0) {
					ToastUtil.showToast(KaCameraconfigActivity.this, R.string.fail);
					return;
				}
				// DeviceAddActivity is named, not imported: it joins the build with the main screen.
				Intent intent = new Intent();
				intent.setClassName(KaCameraconfigActivity.this, getPackageName() + ".activity.DeviceAddActivity");
				intent.putExtra("addDeviceType", 966);
				intent.putExtra("uid", uid);
				intent.putExtra("pwd", pwd);
				startActivity(intent);
				// Finishing triggers onDestroy, which closes the session used for setup.
				finish();
			}
		});
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int timeStamp, byte[] buf, int size, int codecId,
			byte[] sps_pps, boolean isIframe, int frmNo) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
			int frameCount, int incompleteFrameCount) {
	}
}
