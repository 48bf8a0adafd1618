/*
 * Supplies the shared IR key screen with the TV's values: extra key, key-name array, order
 * numbering, device type, activity flag and action.
 */
package cc.miterio.smarthome.worldtech.security.activity;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.constat.Constat;

/**
 * 电视遥控：按键310100起，名称见tv_keyNames
 */
public class TVActivity extends IrKeyActivity {

	@Override
	protected String getDeviceExtra() {
		return "tvdevice";
	}

	@Override
	protected int getKeyNamesRes() {
		return R.array.tv_keyNames;
	}

	@Override
	protected String getOrder(int index) {
		// A key index becomes an order by plain addition, so index 0 gives "310100" and index 12
		// gives "310112"; no range check is made.
		return String.valueOf(310100 + index);
	}

	@Override
	protected int getDeviceType() {
		return 6;
	}

	@Override
	protected int getActivityFlag() {
		return Constat.TVACTIVITY;
	}

	@Override
	protected String getAction() {
		return Constat.tv_action;
	}
}
