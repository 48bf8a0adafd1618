/*
 * Each wrapper checks Debug.isDebug on every call and passes String.valueOf(msg), so a null
 * message is logged as the text "null".
 */
package cc.miterio.smarthome.worldtech.util;

import android.util.Log;

import cc.miterio.smarthome.worldtech.constat.Debug;

/**
 * Log wrappers; nothing is written unless Debug.isDebug is set.
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		if (Debug.isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (Debug.isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (Debug.isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (Debug.isDebug) {
			Log.w(tag, String.valueOf(msg));
		}
	}
}
