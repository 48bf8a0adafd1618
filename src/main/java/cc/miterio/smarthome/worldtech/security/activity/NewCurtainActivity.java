/*
 * Supplies OpenStopCloseActivity's hooks for curtains: the device comes from the "curtaindevice"
 * extra, and getOrders returns open, stop and close in the order the base class's buttons read
 * them.
 */
package cc.miterio.smarthome.worldtech.security.activity;

import cc.miterio.smarthome.worldtech.constat.Constat;

/**
 * 窗帘（类型8、34）：开"010017"、停"010019"、关"010018"
 */
public class NewCurtainActivity extends OpenStopCloseActivity {

	@Override
	protected String getDeviceExtra() {
		return "curtaindevice";
	}

	@Override
	protected String[] getOrders() {
		return new String[] { "010017", "010019", "010018" };
	}

	@Override
	protected int getActivityFlag() {
		return Constat.CURTAINACTIVITY;
	}

	@Override
	protected String getAction() {
		return Constat.curtain_action;
	}
}
