package cc.miterio.smarthome.worldtech.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The gateway changed one of its tables ("tu", tableNo at [7-8] low byte first): the table is read
 * again, and when that is done the screen in front gets flag 255, event 257 (refresh). Tables
 * announced while a read runs wait for it and are read in turn.
 */
public class TableUpdateAction {

	private static final String TAG = "TableUpdateAction";
	private Context context;
	private ReadTables readTables;
	private static final List<Integer> pending = new ArrayList<Integer>();
	private static boolean reading;

	public TableUpdateAction(Context context) {
		this.context = context;
	}

	public void tableUpdate(byte[] buf, int type) {
		if (buf == null || buf.length < 9) {
			return;
		}
		int tableNo = StringUtil.byte2Int2(buf, 7);
		LogUtil.d(TAG, "tableUpdate()-tableNo[" + tableNo + "]");
		synchronized (TableUpdateAction.class) {
			if (!pending.contains(tableNo)) {
				pending.add(tableNo);
			}
			if (reading) {
				return;
			}
			reading = true;
		}
		readNext();
	}

	/** Reads the next announced table; one read at a time, as every read hears all "rt" replies. */
	private void readNext() {
		int tableNo;
		synchronized (TableUpdateAction.class) {
			if (pending.isEmpty()) {
				reading = false;
				return;
			}
			tableNo = pending.remove(0);
		}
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
			readNext();
		}
	};
}
