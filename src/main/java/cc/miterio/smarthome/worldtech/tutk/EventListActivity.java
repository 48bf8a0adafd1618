/*
 * The screen opens its own session in onCreate and sends the list-event request straight after
 * starting the channel, not from a connected callback. Session and channel callbacks only update
 * the status line. The reply is parsed on the camera's callback thread into display strings, and
 * just the finished list is handed to the UI thread for the ListView. onDestroy removes the
 * listener and then closes the session.
 */
package cc.miterio.smarthome.worldtech.tutk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.tutk.bo.MyCamera;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The events a camera holds for a channel (extras dev_uid, dev_nickname, view_acc, view_pwd,
 * camera_channel), newest first: its own session asks the camera for the list.
 */
public class EventListActivity extends Activity implements IRegisterIOTCListener {

	private MyCamera camera;
	private int channel;
	private TextView status_tv;
	private ListView event_lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutk_eventlist);
		Bundle extras = getIntent().getExtras();
		String uid = extras.getString("dev_uid");
		String acc = extras.getString("view_acc");
		String pwd = extras.getString("view_pwd");
		channel = extras.getInt("camera_channel", 0);
		((TextView) findViewById(R.id.title_tv)).setText(extras.getString("dev_nickname"));
		status_tv = (TextView) findViewById(R.id.status_tv);
		event_lv = (ListView) findViewById(R.id.event_lv);
		camera = new MyCamera(extras.getString("dev_nickname"), uid, acc, pwd);
		camera.registerIOTCListener(this);
		camera.connect(uid);
		camera.start(channel, acc, pwd);
		// The request goes out in the same step as start, before any channel result has been seen.
		camera.sendIOCtrl(channel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_REQ,
				AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseContent(channel));
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		camera.unregisterIOTCListener(this);
		camera.disconnect();
	}

	private void showStatus(final int state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				status_tv.setText(TutkCameraAdapter.statusText(EventListActivity.this, state));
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
		if (avIOCtrlMsgType != AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_RESP) {
			return;
		}
		// A new formatter per reply, since SimpleDateFormat is not thread-safe; it uses the
		// device's default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		final List<String> events = new ArrayList<String>();
		// The event count is a little-endian int at byte offset 4; zero gives an empty list.
		int count = Packet.byteArrayToInt_Little(data, 4);
		// Each record is 12 bytes starting at offset 8: 8 bytes of time then a 4-byte type. Record
		// 2 reads time from bytes 32 to 39 and type from bytes 40 to 43.
		for (int i = 0; i < count; i++) {
			byte[] time = new byte[8];
			System.arraycopy(data, 8 + i * 12, time, 0, 8);
			int type = Packet.byteArrayToInt_Little(data, 16 + i * 12);
			// Type 1 is labelled as a motion alarm; any other type goes into the tutk_event_type
			// format with its number.
			String name = type == 1 ? getString(R.string.alerm_motion_alarm) : getString(R.string.tutk_event_type, type);
			// Inserting at index 0 reverses the reply's order: records A, B, C arrive and show as
			// C, B, A.
			events.add(0, format.format(new Date(new AVIOCTRLDEFs.STimeDay(time).getTimeInMillis())) + "  " + name);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no events the status line is replaced by the no-events text, and the list
				// is still set, empty.
				if (events.isEmpty()) {
					status_tv.setText(R.string.tutk_no_events);
				}
				event_lv.setAdapter(new ArrayAdapter<String>(EventListActivity.this, android.R.layout.simple_list_item_1, events));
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
