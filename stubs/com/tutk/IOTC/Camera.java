/*
 * Stand-in for the TUTK IOTC SDK's Camera, written from the app's callers: no network and no native
 * library. The cameras it reaches are the stand-in camera devices (CameraDevice) that the system
 * property "tutk.cameras" names, a comma-separated list of UID=password pairs, e.g.
 *     -Dtutk.cameras=CAMSTANDIN0000000001=888888,CAMSTANDIN0000000002=123456
 * Everything runs on one "IOTC" library thread, which is also the thread that calls the listeners:
 * - connect(uid): session CONNECTING, then CONNECTED (LAN mode) if the setting names that UID,
 *   else UNKNOWN_DEVICE.
 * - start(channel, account, password): on a connected session the channel reports CONNECTING, then
 *   CONNECTED if the password is the camera's own, else WRONG_PASSWORD.
 * - sendIOCtrl on a started channel goes to the camera, which answers through receiveIOCtrlData.
 * - disconnect(): ends the session; nothing more is reported for it.
 * SearchLAN() finds every camera the setting names.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class Camera {

	public static final int CONNECTION_STATE_CONNECTING = 1;
	public static final int CONNECTION_STATE_CONNECTED = 2;
	public static final int CONNECTION_STATE_UNKNOWN_DEVICE = 4;
	public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;
	/** getSessionMode() of a session that found its camera on the LAN. */
	private static final int SESSION_MODE_LAN = 2;

	static final ScheduledExecutorService LIBRARY = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "IOTC");
			t.setDaemon(true);
			return t;
		}
	});

	private final List<IRegisterIOTCListener> listeners = new CopyOnWriteArrayList<IRegisterIOTCListener>();
	private volatile CameraDevice device;
	private final Set<Integer> channels = new HashSet<Integer>();

	/** The stand-in has no library to load. */
	public static void init() {
	}

	public static void uninit() {
	}

	public static st_LanSearchInfo[] SearchLAN() {
		List<String> uids = CameraDevice.uids();
		st_LanSearchInfo[] found = new st_LanSearchInfo[uids.size()];
		for (int i = 0; i < found.length; i++) {
			found[i] = new st_LanSearchInfo();
			found[i].UID = uids.get(i).getBytes();
		}
		return found;
	}

	public void registerIOTCListener(IRegisterIOTCListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterIOTCListener(IRegisterIOTCListener listener) {
		listeners.remove(listener);
	}

	public void connect(final String uid) {
		LIBRARY.execute(new Runnable() {
			@Override
			public void run() {
				close();
				sessionInfo(CONNECTION_STATE_CONNECTING);
				device = CameraDevice.find(uid);
				sessionInfo(device != null ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_UNKNOWN_DEVICE);
			}
		});
	}

	public void start(final int channel, String account, final String password) {
		LIBRARY.execute(new Runnable() {
			@Override
			public void run() {
				CameraDevice d = device;
				if (d == null) {
					return;
				}
				channelInfo(channel, CONNECTION_STATE_CONNECTING);
				if (d.accepts(password)) {
					channels.add(channel);
					d.attach(Camera.this);
					channelInfo(channel, CONNECTION_STATE_CONNECTED);
				} else {
					channelInfo(channel, CONNECTION_STATE_WRONG_PASSWORD);
				}
			}
		});
	}

	public void sendIOCtrl(final int channel, final int type, final byte[] data) {
		LIBRARY.execute(new Runnable() {
			@Override
			public void run() {
				CameraDevice d = device;
				if (d != null && channels.contains(channel)) {
					d.ioCtrl(Camera.this, channel, type, data);
				}
			}
		});
	}

	public void disconnect() {
		LIBRARY.execute(new Runnable() {
			@Override
			public void run() {
				close();
			}
		});
	}

	/** SESSION_MODE_LAN while connected, -1 otherwise. */
	public int getSessionMode() {
		return device != null ? SESSION_MODE_LAN : -1;
	}

	private void close() {
		if (device != null) {
			device.detach(this);
		}
		device = null;
		channels.clear();
	}

	boolean started(int channel) {
		return channels.contains(channel);
	}

	void sessionInfo(int state) {
		for (IRegisterIOTCListener l : listeners) {
			l.receiveSessionInfo(this, state);
		}
	}

	void channelInfo(int channel, int state) {
		for (IRegisterIOTCListener l : listeners) {
			l.receiveChannelInfo(this, channel, state);
		}
	}

	void ioCtrlData(int channel, int type, byte[] data) {
		for (IRegisterIOTCListener l : listeners) {
			l.receiveIOCtrlData(this, channel, type, data);
		}
	}

	void frameData(int channel, Bitmap bmp) {
		for (IRegisterIOTCListener l : listeners) {
			l.receiveFrameData(this, channel, bmp);
		}
	}
}
