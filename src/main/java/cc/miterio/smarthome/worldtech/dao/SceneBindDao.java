/*
 * Finds and inserts scene bindings for the gateway in use, matching a binding by scene, device and
 * command string, and lists the binding numbers already taken through DBHelder.selNos. Every call
 * opens and closes its own database under DBHelder.LOCK. Errors are printed: a failed lookup
 * returns null, and a failed insert gives no signal.
 */
package cc.miterio.smarthome.worldtech.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.SceneBind;
import cc.miterio.smarthome.worldtech.db.DBHelder;

import java.util.List;

/**
 * Data access for the sceneBind table (the device actions of a scene). SceneBind.order is the
 * controlCommand column.
 */
public class SceneBindDao {

	private DBHelder helper;

	public SceneBindDao(Context context) {
		helper = new DBHelder(context);
	}

	/**
	 * 情景中某设备某命令的绑定, 无则为null
	 */
	public SceneBind selSceneBindBySceneNoAndDeviceNoAndOrder(int sceneIndex, int deviceIndex, String order) {
		synchronized (DBHelder.LOCK) {
			SceneBind sceneBind = null;
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				// All four conditions must match, including the exact command string; the gateway
				// id is bound last.
				c = db.rawQuery("select * from sceneBind where sceneIndex=? and deviceIndex=? and controlCommand=? and gatewayId=?",
						new String[] { String.valueOf(sceneIndex), String.valueOf(deviceIndex), order,
								BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
				// Only the first matching row is mapped; with no row the method returns null.
				if (c.moveToFirst()) {
					sceneBind = new SceneBind();
					sceneBind.setSceneBindNo(c.getInt(c.getColumnIndex("sceneBindNo")));
					sceneBind.setSceneIndex(c.getInt(c.getColumnIndex("sceneIndex")));
					sceneBind.setDeviceIndex(c.getInt(c.getColumnIndex("deviceIndex")));
					sceneBind.setOrder(c.getString(c.getColumnIndex("controlCommand")));
					sceneBind.setValue(c.getInt(c.getColumnIndex("value")));
					sceneBind.setDirection(c.getInt(c.getColumnIndex("direction")));
					sceneBind.setDelayTime(c.getInt(c.getColumnIndex("delayTime")));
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
			return sceneBind;
		}
	}

	/**
	 * 所有情景绑定编号 (for the next free one)
	 */
	public List<Integer> selAllSceneBindNos() {
		// Delegates to DBHelder.selNos with this table and its number column.
		return helper.selNos("sceneBind", "sceneBindNo");
	}

	/**
	 * 保存情景绑定
	 */
	public void insSceneBind(SceneBind sceneBind) {
		synchronized (DBHelder.LOCK) {
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("sceneBindNo", sceneBind.getSceneBindNo());
				cv.put("sceneIndex", sceneBind.getSceneIndex());
				cv.put("deviceIndex", sceneBind.getDeviceIndex());
				// SceneBind.order goes into controlCommand, the column that the lookup matches on.
				cv.put("controlCommand", sceneBind.getOrder());
				cv.put("value", sceneBind.getValue());
				cv.put("direction", sceneBind.getDirection());
				cv.put("delayTime", sceneBind.getDelayTime());
				cv.put("gatewayId", BoYunApplication.getInstance().getGateway().getUdpGatewayId());
				// Nothing is replaced first, so storing the same scene, device and command twice
				// leaves two rows, and the lookup returns only the first of them.
				db.insert("sceneBind", null, cv);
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
