/*
 * The screen opens a private camera session in onCreate, logging in with the stored password, and
 * the listener callbacks keep the state field and the status line current. save() sends a
 * set-password request only when the field is filled and the channel is connected. The reply
 * reaches receiveIOCtrlData on the camera's thread and is handed to the UI thread, which closes
 * the progress dialog and, on success, stores the password and finishes. onDestroy removes the
 * listener before closing the session.
 */
package cc.miterio.smarthome.worldtech.tutk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.OCamera;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.dao.CameraDao;
import cc.miterio.smarthome.worldtech.tutk.bo.MyCamera;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

/**
 * A camera's settings (extras dev_uid, dev_nickname, view_acc, view_pwd, camera_channel): changes
 * the camera's own password over its own session and, once the camera has taken it, stores it
 * with the camera (CameraDao) and returns RESULT_OK with the request's extras and the new
 * view_pwd.
 */
public class EditCDeviceActivity extends Activity implements IRegisterIOTCListener {

	private MyCamera camera;
	private String uid;
	private String oldPwd;
	private String newPwd;
	private int channel;
	/**
	 * Written on the camera's callback thread and read by save() on the UI thread, hence volatile;
	 * it holds the channel's code once connected, or a session failure code.
	 */
	private volatile int state;
	private TextView status_tv;
	private EditText pwd_et;
	private Dialog progDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutk_edit_device);
		Bundle extras = getIntent().getExtras();
		uid = extras.getString("dev_uid");
		// The old password is needed twice: to log in to the session and as the current password
		// inside the set-password request.
		oldPwd = extras.getString("view_pwd");
		channel = extras.getInt("camera_channel", 0);
		String acc = extras.getString("view_acc");
		((TextView) findViewById(R.id.title_tv)).setText(extras.getString("dev_nickname"));
		((TextView) findViewById(R.id.uid_tv)).setText(uid);
		status_tv = (TextView) findViewById(R.id.status_tv);
		pwd_et = (EditText) findViewById(R.id.pwd_et);
		progDialog = MyDialog.getMyDialog(this);
		camera = new MyCamera(extras.getString("dev_nickname"), uid, acc, oldPwd);
		camera.registerIOTCListener(this);
		camera.connect(uid);
		// connect and start only begin the work; their outcome arrives later through
		// receiveSessionInfo and receiveChannelInfo.
		camera.start(channel, acc, oldPwd);
	}

	public void back(View v) {
		finish();
	}

	public void save(View v) {
		newPwd = pwd_et.getText().toString();
		// The empty check comes first, so a blank field shows the password prompt even while the
		// camera is still connecting.
		if (newPwd.length() == 0) {
			ToastUtil.showToast(this, R.string.tutk_password_null);
		} else if (state != Camera.CONNECTION_STATE_CONNECTED) {
			// The toast uses the same text as the status line, e.g. state 5 shows the
			// wrong-password text; a code statusText has no entry for gives an empty toast.
			ToastUtil.showToast(this, TutkCameraAdapter.statusText(this, state));
		} else {
			// The dialog is dismissed only when the set-password reply arrives or in onDestroy; no
			// timeout is set here.
			MyDialog.show(this, progDialog);
			camera.sendIOCtrl(channel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ,
					AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(channel, oldPwd, newPwd));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed before the session closes, so callbacks produced while
		// disconnecting do not run against the finishing screen.
		camera.unregisterIOTCListener(this);
		camera.disconnect();
		MyDialog.dismiss(progDialog);
	}

	private void showStatus(final int state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				status_tv.setText(TutkCameraAdapter.statusText(EditCDeviceActivity.this, state));
			}
		});
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		// The channel, not the session, tells when the camera can take the password.
		if (resultCode != Camera.CONNECTION_STATE_CONNECTED) {
			state = resultCode;
		}
		showStatus(resultCode);
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		state = resultCode;
		showStatus(resultCode);
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		if (avIOCtrlMsgType != AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_RESP) {
			return;
		}
		// The reply's result is a little-endian int at byte offset 4; zero is treated as success,
		// any other value as failure.
		final int result = Packet.byteArrayToInt_Little(data, 4);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyDialog.dismiss(progDialog);
				if (result != 0) {
					ToastUtil.showToast(EditCDeviceActivity.this, R.string.fail);
					return;
				}
				CameraDao cameraDao = new CameraDao(EditCDeviceActivity.this);
				OCamera oCamera = cameraDao.selCameraByUid(uid);
				// With no stored row for this UID the camera's password has still changed, only
				// nothing is saved locally; the result is returned either way.
				if (oCamera != null) {
					oCamera.setPassword(newPwd);
					cameraDao.updCameraPassword(oCamera);
				}
				ToastUtil.showToast(EditCDeviceActivity.this, R.string.update_success);
				// The incoming intent is returned with all its extras, view_pwd overwritten with
				// the new password.
				setResult(RESULT_OK, getIntent().putExtra("view_pwd", newPwd));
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
