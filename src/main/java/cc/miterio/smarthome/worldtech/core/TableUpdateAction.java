package cc.miterio.smarthome.worldtech.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

/**
 * The gateway changed one of its tables ("tu", tableNo at [7-8] low byte first): the table is read
 * again, and when that is done the screen in front gets flag 255, event 257 (refresh).
 */
public class TableUpdateAction {

	private static final String TAG = "TableUpdateAction";
	private Context context;
	private ReadTables readTables;

	public TableUpdateAction(Context context) {
		this.context = context;
	}

	public void tableUpdate(byte[] buf, int type) {
		if (buf == null || buf.length < 9) {
			return;
		}
		int tableNo = StringUtil.byte2Int2(buf, 7);
		LogUtil.d(TAG, "tableUpdate()-tableNo[" + tableNo + "]");
		readTables = new ReadTables(context);
		BroadcastUtil.recBroadcast(receiver, context, Constat.tableUpdateAction);
		readTables.read(new int[] { tableNo }, Constat.tableUpdateAction, 1);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("flag", -1) != 10002) {
				return;
			}
			BroadcastUtil.unregisterBroadcast(this, context);
			readTables.mFinish();
			if (intent.getIntExtra("event", -1) == 255) {
				Intent refresh = new Intent(Constat.getFlag(BoYunApplication.getInstance().getActivityFlag()));
				refresh.putExtra("flag", 255);
				refresh.putExtra("event", 257);
				BroadcastUtil.sendBroadcast(context, refresh);
			}
		}
	};
}
