package cc.miterio.smarthome.worldtech.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The gateway last found on the LAN, kept in the SharedPreferences file "user_storage": its id
 * and its address. The address is the one the app talks to (MinaService reads it).
 */
public class UserStorage {

	private static final String FILE = "user_storage";
	private static final String GATEWAY_ID = "gatewayId";
	private static final String UDP_IP = "udpIp";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static void saveGatewayId(Context context, String gatewayId) {
		prefs(context).edit().putString(GATEWAY_ID, gatewayId).commit();
	}

	public static void saveUdpIp(Context context, String udpIp) {
		prefs(context).edit().putString(UDP_IP, udpIp).commit();
	}

	/** null when none was saved. */
	public static String getGatewayId(Context context) {
		return prefs(context).getString(GATEWAY_ID, null);
	}

	/** null when none was saved. */
	public static String getUdpIp(Context context) {
		return prefs(context).getString(UDP_IP, null);
	}
}
