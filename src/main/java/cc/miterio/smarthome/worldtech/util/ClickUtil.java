package cc.miterio.smarthome.worldtech.util;

import android.os.SystemClock;

public class ClickUtil {

	private static long lastClickTime;

	/** True when called again within 800 ms of the previous call. */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		boolean fast = now - lastClickTime < 800;
		lastClickTime = now;
		return fast;
	}
}
