/*
 * Reads and writes health reminder rows for the gateway the application currently holds. Each
 * method holds DBHelder.LOCK for its whole run and opens its own database from the helper. Each
 * one closes its cursor and database in finally, so nothing stays open between calls. Errors are
 * printed and turned into the starting result: the rows read so far, -1, or 1. Inserts stamp
 * gatewayId, while updates and deletes match by id alone.
 */
package cc.miterio.smarthome.worldtech.healthy.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.healthy.bo.HealthRemind;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the healthremind table (health reminders: alarmTime "HH:mm", alarmRepeat a
 * comma list of days, 1 Monday to 7 Sunday; name), scoped to the current gateway.
 */
public class HealthremindDao {

	private DBHelder helper;

	public HealthremindDao(Context context) {
		helper = new DBHelder(context);
	}

	/**
	 * 所有健康提醒
	 */
	public List<HealthRemind> selAllHealthremind() {
		// The list is built inside the lock. If the query throws partway through, the rows already
		// added are still returned.
		synchronized (DBHelder.LOCK) {
			List<HealthRemind> list = new ArrayList<HealthRemind>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				// Rows of other gateways are skipped, and the list comes back in ascending id
				// order. Any exception here, including one from reading the gateway id, leaves the
				// list empty.
				c = db.rawQuery("select * from healthremind where gatewayId=? order by id",
						new String[] { BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
				while (c.moveToNext()) {
					HealthRemind remind = new HealthRemind();
					remind.setId(c.getInt(c.getColumnIndex("id")));
					remind.setAlarmTime(c.getString(c.getColumnIndex("alarmTime")));
					remind.setAlarmRepeat(c.getString(c.getColumnIndex("alarmRepeat")));
					remind.setName(c.getString(c.getColumnIndex("name")));
					list.add(remind);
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
			return list;
		}
	}

	/**
	 * 添加健康提醒; 返回其id, 失败为-1
	 */
	public int insHealthremind(HealthRemind remind) {
		synchronized (DBHelder.LOCK) {
			int id = -1;
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				ContentValues cv = values(remind);
				cv.put("gatewayId", BoYunApplication.getInstance().getGateway().getUdpGatewayId());
				// db.insert returns the new row id, or -1 when SQLite rejects the row. That long
				// is narrowed to int here.
				id = (int) db.insert("healthremind", null, cv);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return id;
		}
	}

	/**
	 * 修改健康提醒(按id); 0 成功, 1 失败
	 */
	public int updHealthremind(HealthRemind remind) {
		synchronized (DBHelder.LOCK) {
			int rc = 1;
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				// The match is on id alone, not gatewayId. values() leaves out id and gatewayId,
				// so neither changes. Zero rows matched, for example an id already deleted, gives
				// 1.
				if (db.update("healthremind", values(remind), "id=?", new String[] { String.valueOf(remind.getId()) }) > 0) {
					rc = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return rc;
		}
	}

	/**
	 * 删除健康提醒(按id); 0 成功, 1 失败
	 */
	public int delHealthremind(int id) {
		synchronized (DBHelder.LOCK) {
			int rc = 1;
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				// A missing id deletes nothing and returns 1, the same result as an exception.
				if (db.delete("healthremind", "id=?", new String[] { String.valueOf(id) }) > 0) {
					rc = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return rc;
		}
	}

	/**
	 * Shared by insert and update. insHealthremind adds gatewayId on top.
	 */
	private ContentValues values(HealthRemind remind) {
		ContentValues cv = new ContentValues();
		cv.put("name", remind.getName());
		cv.put("alarmTime", remind.getAlarmTime());
		cv.put("alarmRepeat", remind.getAlarmRepeat());
		return cv;
	}
}
