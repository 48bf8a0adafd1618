/*
 * Counts the existing key bindings of a remote and stores new ones for the gateway in use, and
 * lists the binding numbers already used through DBHelder.selNos. Each call opens and closes its
 * own database under DBHelder.LOCK. A count followed by an insert runs as two separate lock
 * sections, not as one atomic step.
 */
package cc.miterio.smarthome.worldtech.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.RemoteBind;
import cc.miterio.smarthome.worldtech.db.DBHelder;

import java.util.List;

/**
 * Data access for the remoteBind table: what each key of a remote or key panel does.
 */
public class RemoteBindDao {

	private DBHelder helper;

	public RemoteBindDao(Context context) {
		helper = new DBHelder(context);
	}

	/**
	 * 某设备某按键某动作已有的绑定数
	 */
	public int selCountByKeyNoAndKeyAction(int deviceIndex, int keyNo, int keyAction) {
		synchronized (DBHelder.LOCK) {
			int count = 0;
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				// count(*) yields one row even when nothing matches; the moveToFirst guard leaves
				// count at 0 only if the query fails.
				c = db.rawQuery("select count(*) from remoteBind where deviceIndex=? and keyNo=? and keyAction=? and gatewayId=?",
						new String[] { String.valueOf(deviceIndex), String.valueOf(keyNo), String.valueOf(keyAction),
								BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
				if (c.moveToFirst()) {
					count = c.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return count;
		}
	}

	/**
	 * 所有遥控绑定编号 (for the next free one)
	 */
	public List<Integer> selAllRemoteBindNos() {
		// Delegates to DBHelder.selNos with this table and its number column.
		return helper.selNos("remoteBind", "remoteBindNo");
	}

	/**
	 * 保存遥控绑定
	 */
	public void insRemoteBind(RemoteBind remoteBind) {
		synchronized (DBHelder.LOCK) {
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("remoteBindNo", remoteBind.getRemoteBindNo());
				cv.put("deviceIndex", remoteBind.getDeviceIndex());
				cv.put("keyNo", remoteBind.getKeyNo());
				cv.put("keyAction", remoteBind.getKeyAction());
				cv.put("bindDeviceIndex", remoteBind.getBindDeviceIndex());
				// RemoteBind.order is stored in the controlCommand column.
				cv.put("controlCommand", remoteBind.getOrder());
				cv.put("value", remoteBind.getValue());
				cv.put("direction", remoteBind.getDirection());
				// The gateway stamp lets selCountByKeyNoAndKeyAction find this row again.
				cv.put("gatewayId", BoYunApplication.getInstance().getGateway().getUdpGatewayId());
				// Nothing is returned; a caller can confirm the row by calling
				// selCountByKeyNoAndKeyAction.
				db.insert("remoteBind", null, cv);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}
}
