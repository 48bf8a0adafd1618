/*
 * The screen opens its own session in onCreate and asks for the stream with a START request on the
 * chosen channel. Each decoded frame arrives on the camera's callback thread and is posted to the
 * UI thread, which both shows it and keeps it in frame for snapshot(). Session and channel
 * callbacks overwrite the status line. onDestroy sends STOP, removes the listener and closes the
 * session, in that order.
 */
package cc.miterio.smarthome.worldtech.tutk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.tutk.bo.MyCamera;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Live view of one camera channel (extras dev_uid, dev_nickname, view_acc, view_pwd,
 * camera_channel): opens its own session, asks for the video and shows each frame. "Snapshot"
 * saves the frame on screen as a PNG under <external storage>/Snapshot/<uid>/, the folder the
 * gallery shows.
 */
public class NewNewLiveViewActivity extends Activity implements IRegisterIOTCListener {

	private static final String TAG = "NewNewLiveViewActivity";
	private MyCamera camera;
	private int channel;
	private String uid;
	private ImageView monitor_iv;
	private TextView status_tv;
	/**
	 * Null until the first frame; written and read only on the UI thread, so it always holds the
	 * frame currently on screen.
	 */
	private Bitmap frame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutk_liveview);
		Bundle extras = getIntent().getExtras();
		uid = extras.getString("dev_uid");
		channel = extras.getInt("camera_channel", 0);
		String acc = extras.getString("view_acc");
		String pwd = extras.getString("view_pwd");
		((TextView) findViewById(R.id.title_tv)).setText(extras.getString("dev_nickname"));
		monitor_iv = (ImageView) findViewById(R.id.monitor_iv);
		status_tv = (TextView) findViewById(R.id.status_tv);
		// The status handed in is shown until the first session or channel callback replaces it; a
		// missing extra leaves the line blank.
		status_tv.setText(extras.getString("conn_status"));
		camera = new MyCamera(extras.getString("dev_nickname"), uid, acc, pwd);
		camera.registerIOTCListener(this);
		camera.connect(uid);
		camera.start(channel, acc, pwd);
		camera.sendIOCtrl(channel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START,
				AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(channel));
	}

	public void back(View v) {
		finish();
	}

	public void snapshot(View v) {
		if (frame == null) {
			ToastUtil.showToast(this, R.string.tips_no_snapshot_found);
			return;
		}
		// The file name is the current time as yyyyMMddHHmmss, so two snapshots in the same second
		// share a name and the later one replaces the earlier.
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Snapshot/" + uid);
		File file = new File(folder, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png");
		try {
			// The result of mkdirs is not checked; if the folder cannot be made, opening the
			// stream throws and the catch shows the failure toast.
			folder.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			ToastUtil.showToast(this, R.string.tutk_snapshot_saved);
		} catch (Exception e) {
			LogUtil.e(TAG, "snapshot()-" + e);
			ToastUtil.showToast(this, R.string.fail);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// STOP goes out while the session is still open; after disconnect the request could no
		// longer be sent.
		camera.sendIOCtrl(channel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_STOP, AVIOCTRLDEFs.SMsgAVIoctrlAVStream.parseContent(channel));
		camera.unregisterIOTCListener(this);
		camera.disconnect();
	}

	private void showStatus(final int state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				status_tv.setText(TutkCameraAdapter.statusText(NewNewLiveViewActivity.this, state));
			}
		});
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, final Bitmap bmp) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The bitmap is stored on the UI thread, the same thread snapshot() runs on.
				frame = bmp;
				monitor_iv.setImageBitmap(bmp);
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
