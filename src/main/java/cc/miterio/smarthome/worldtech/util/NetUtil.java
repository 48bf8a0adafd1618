package cc.miterio.smarthome.worldtech.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/**
	 * -1 no connection; 1 a local network (Wi-Fi or Ethernet: the gateway is reached over UDP);
	 * 2 any other network (mobile: the gateway is reached through the server).
	 */
	public static int checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
			return 1;
		}
		return 2;
	}
}
