/*
 * Thin wrappers over LocalBroadcastManager: the int overloads build an Intent for the given
 * action, put their extras on it and pass it to the plain send, and receivers are registered for
 * one action per call.
 */
package cc.miterio.smarthome.worldtech.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-app broadcasts over LocalBroadcastManager. Receivers read the extras "event" and "flag".
 */
public class BroadcastUtil {

	/**
	 * Delivery stays inside this app's process.
	 */
	public static void sendBroadcast(Context context, Intent intent) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public static void sendBroadcast(Context context, int event, int flag, String action) {
		Intent intent = new Intent(action);
		intent.putExtra("event", event);
		intent.putExtra("flag", flag);
		sendBroadcast(context, intent);
	}

	/**
	 * Leaves out the event extra, so a receiver reading it gets its default value.
	 */
	public static void sendBroadcast(Context context, int flag, String action) {
		Intent intent = new Intent(action);
		intent.putExtra("flag", flag);
		sendBroadcast(context, intent);
	}

	public static void recBroadcast(BroadcastReceiver receiver, Context context, String action) {
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
	}

	/**
	 * Removes the receiver from every action it was registered for through recBroadcast.
	 */
	public static void unregisterBroadcast(BroadcastReceiver receiver, Context context) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}
}
