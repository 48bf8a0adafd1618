/*
 * The stand-in camera device that com.tutk.IOTC.Camera reaches (not part of the SDK): one per
 * UID=password pair in the system property "tutk.cameras" (see Camera). For the life of the
 * process it keeps its password (IOTYPE_USER_IPCAM_SETPASSWORD_REQ changes it), the Wi-Fi network
 * it was told to join (IOTYPE_USER_IPCAM_SETWIFI_REQ) and the events it recorded, and it answers
 * the control messages of its started sessions: START/STOP (one frame a second, a grey picture
 * with its UID and the time), LISTEVENT, SETPASSWORD and SETWIFI. It does not implement the other
 * message types and leaves them unanswered.
 * recordEvent(uid, channel, type) is the camera noticing something (type 1 = motion): it stores the
 * event and reports it (IOTYPE_USER_IPCAM_EVENT_REPORT) to every session started on that channel.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CameraDevice {

	public static final String SETTING = "tutk.cameras";
	/** Devices by their "UID=password" setting, so a changed setting gives a fresh device. */
	private static final Map<String, CameraDevice> DEVICES = new HashMap<String, CameraDevice>();

	private final String uid;
	private String password;
	private String ssid;
	/** time, channel, type */
	private final List<long[]> events = new ArrayList<long[]>();
	private final List<Camera> sessions = new ArrayList<Camera>();
	private final Map<Camera, ScheduledFuture<?>> streams = new HashMap<Camera, ScheduledFuture<?>>();

	private CameraDevice(String uid, String password) {
		this.uid = uid;
		this.password = password;
	}

	private static List<String[]> setting() {
		List<String[]> pairs = new ArrayList<String[]>();
		for (String pair : System.getProperty(SETTING, "").split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				pairs.add(new String[] { pair.substring(0, eq).trim(), pair.substring(eq + 1).trim() });
			}
		}
		return pairs;
	}

	static List<String> uids() {
		List<String> uids = new ArrayList<String>();
		for (String[] pair : setting()) {
			uids.add(pair[0]);
		}
		return uids;
	}

	static synchronized CameraDevice find(String uid) {
		for (String[] pair : setting()) {
			if (pair[0].equals(uid)) {
				String key = pair[0] + "=" + pair[1];
				CameraDevice device = DEVICES.get(key);
				if (device == null) {
					device = new CameraDevice(pair[0], pair[1]);
					DEVICES.put(key, device);
				}
				return device;
			}
		}
		return null;
	}

	/** The camera with this UID records an event now; false if the setting names no such camera. */
	public static boolean recordEvent(String uid, final int channel, final int type) {
		final CameraDevice device = find(uid);
		if (device == null) {
			return false;
		}
		Camera.LIBRARY.execute(new Runnable() {
			@Override
			public void run() {
				long now = System.currentTimeMillis();
				device.events.add(new long[] { now, channel, type });
				byte[] report = new byte[20];
				System.arraycopy(AVIOCTRLDEFs.STimeDay.parseContent(now), 0, report, 0, 8);
				System.arraycopy(Packet.intToByteArray_Little(channel), 0, report, 12, 4);
				System.arraycopy(Packet.intToByteArray_Little(type), 0, report, 16, 4);
				for (Camera session : device.sessions) {
					if (session.started(channel)) {
						session.ioCtrlData(channel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_EVENT_REPORT, report);
					}
				}
			}
		});
		return true;
	}

	boolean accepts(String password) {
		return this.password.equals(password);
	}

	void attach(Camera session) {
		if (!sessions.contains(session)) {
			sessions.add(session);
		}
	}

	void detach(Camera session) {
		sessions.remove(session);
		stopStream(session);
	}

	private void stopStream(Camera session) {
		ScheduledFuture<?> stream = streams.remove(session);
		if (stream != null) {
			stream.cancel(false);
		}
	}

	void ioCtrl(final Camera session, final int channel, int type, byte[] data) {
		switch (type) {
			case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START:
				stopStream(session);
				streams.put(session, Camera.LIBRARY.scheduleAtFixedRate(new Runnable() {
					@Override
					public void run() {
						session.frameData(channel, frame());
					}
				}, 0, 1, TimeUnit.SECONDS));
				break;
			case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_STOP:
				stopStream(session);
				break;
			case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_REQ:
				ByteArrayOutputStream list = new ByteArrayOutputStream();
				int count = 0;
				for (long[] event : events) {
					if (event[1] == channel) {
						list.write(AVIOCTRLDEFs.STimeDay.parseContent(event[0]), 0, 8);
						list.write(Packet.intToByteArray_Little((int) event[2]), 0, 4);
						count++;
					}
				}
				byte[] resp = new byte[8 + list.size()];
				System.arraycopy(Packet.intToByteArray_Little(channel), 0, resp, 0, 4);
				System.arraycopy(Packet.intToByteArray_Little(count), 0, resp, 4, 4);
				System.arraycopy(list.toByteArray(), 0, resp, 8, list.size());
				session.ioCtrlData(channel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_RESP, resp);
				break;
			case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ:
				int result = -1;
				if (accepts(AVIOCTRLDEFs.string(data, 4))) {
					password = AVIOCTRLDEFs.string(data, 36);
					result = 0;
				}
				session.ioCtrlData(channel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_RESP, reply(channel, result));
				break;
			case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_REQ:
				ssid = AVIOCTRLDEFs.string(data, 4);
				session.ioCtrlData(channel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_RESP, reply(channel, 0));
				break;
			default:
				break;
		}
	}

	private static byte[] reply(int channel, int result) {
		byte[] b = AVIOCTRLDEFs.channel(channel, 8);
		System.arraycopy(Packet.intToByteArray_Little(result), 0, b, 4, 4);
		return b;
	}

	private Bitmap frame() {
		Bitmap bmp = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.DKGRAY);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(18);
		canvas.drawText(uid, 12, 30, paint);
		canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 12, 60, paint);
		return bmp;
	}
}
