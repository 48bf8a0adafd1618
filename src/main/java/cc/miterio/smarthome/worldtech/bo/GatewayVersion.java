package cc.miterio.smarthome.worldtech.bo;

import java.util.ArrayList;
import java.util.List;

/** Whether a gateway or CC2530 update is available, and who is told when that changes. */
public class GatewayVersion {
	public static boolean cc2530NeedUpdate;
	public static boolean gatewayNeedUpdate;
	public static List<gatewayUpdateListener> gatewayUpdateListeners = new ArrayList<gatewayUpdateListener>();

	public static void addGatewayUpdateLister(gatewayUpdateListener listener) {
		if (!gatewayUpdateListeners.contains(listener)) {
			gatewayUpdateListeners.add(listener);
		}
	}

	public interface gatewayUpdateListener {
		void onGatewayUpdate(int type);
	}
}
