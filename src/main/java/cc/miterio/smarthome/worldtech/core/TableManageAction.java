package cc.miterio.smarthome.worldtech.core;

import android.content.Context;

import cc.miterio.smarthome.worldtech.control.TableOperate;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;

/**
 * A table operation ("tm") whose result goes to the destination as a broadcast with flag 132 and
 * the result as event (0 success, 256 timeout, otherwise the gateway's code).
 */
public class TableManageAction extends TableOperate {

	private Context context;

	public TableManageAction(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onResult(String destination, int flag, int event) {
		BroadcastUtil.sendBroadcast(context, event, flag, destination);
	}
}
