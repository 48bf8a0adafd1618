/*
 * Supplies the shared open/stop/close screen with this device's values: its extra key, three order
 * codes, activity flag and action constant.
 */
package cc.miterio.smarthome.worldtech.security.activity;

import cc.miterio.smarthome.worldtech.constat.Constat;

/**
 * 开窗机（类型71）：开"030001"、停"030003"、关"030002"
 */
public class OpenWindowMachine extends OpenStopCloseActivity {

	@Override
	protected String getDeviceExtra() {
		return "openwindow";
	}

	@Override
	protected String[] getOrders() {
		// The codes are handed over in the order open, stop, close, so a caller indexing by
		// position gets the matching command.
		return new String[] { "030001", "030003", "030002" };
	}

	@Override
	protected int getActivityFlag() {
		return Constat.OPENWINDOWMACHINE;
	}

	@Override
	protected String getAction() {
		return Constat.openwindow_action;
	}
}
