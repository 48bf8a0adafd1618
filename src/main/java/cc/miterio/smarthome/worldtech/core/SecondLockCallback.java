package cc.miterio.smarthome.worldtech.core;

import android.content.Context;

import cc.miterio.smarthome.worldtech.util.LogUtil;

/**
 * Hands the answers of the second-generation door lock (cluster 0x0120) to the screen that waits
 * for them. The payload holds the command at [4], the state at [5] (0 = done) and the user id at
 * [6].
 */
public class SecondLockCallback {

	private static final String TAG = "SecondLockCallback";
	private static onLockOperCompletedListener listener;

	public interface onLockOperCompletedListener {
		void operLock(String extAddr, int cmd, int state, int userId);
	}

	public static void setLockOperCompletedListener(onLockOperCompletedListener l) {
		listener = l;
	}

	public static void dealLockBuf(Context context, String extAddr, byte[] payload) {
		if (payload == null || payload.length < 7) {
			LogUtil.e(TAG, "dealLockBuf()-数据长度不足");
			return;
		}
		int cmd = payload[4] & 0xff;
		int state = payload[5] & 0xff;
		int userId = payload[6] & 0xff;
		LogUtil.d(TAG, "dealLockBuf()-extAddr[" + extAddr + "],cmd[" + cmd + "],state[" + state + "]");
		onLockOperCompletedListener l = listener;
		if (l != null) {
			l.operLock(extAddr, cmd, state, userId);
		}
	}
}
