/*
 * Supplies the shared IR key screen with the set-top box's values: extra key, key-name array,
 * order numbering, device type, activity flag and action.
 */
package cc.miterio.smarthome.worldtech.security.activity;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.constat.Constat;

/**
 * 机顶盒遥控：按键310200起，名称见stb_keyNames（IrTool.getSTBOrderName）
 */
public class StbActivity extends IrKeyActivity {

	@Override
	protected String getDeviceExtra() {
		return "stbdevice";
	}

	@Override
	protected int getKeyNamesRes() {
		return R.array.stb_keyNames;
	}

	@Override
	protected String getOrder(int index) {
		// A key index becomes an order by plain addition, so index 0 gives "310200" and index 7
		// gives "310207"; the index is used as is, with no range check.
		return String.valueOf(310200 + index);
	}

	@Override
	protected int getDeviceType() {
		return 31;
	}

	@Override
	protected int getActivityFlag() {
		return Constat.STBSETACTIVITY;
	}

	@Override
	protected String getAction() {
		return Constat.stbSet_action;
	}
}
