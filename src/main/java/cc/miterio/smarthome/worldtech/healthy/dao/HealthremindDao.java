package cc.miterio.smarthome.worldtech.healthy.dao;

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
 * comma list of days), scoped to the current gateway.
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
		synchronized (DBHelder.LOCK) {
			List<HealthRemind> list = new ArrayList<HealthRemind>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				c = db.rawQuery("select * from healthremind where gatewayId=? order by id",
						new String[] { BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
				while (c.moveToNext()) {
					HealthRemind remind = new HealthRemind();
					remind.setId(c.getInt(c.getColumnIndex("id")));
					remind.setAlarmTime(c.getString(c.getColumnIndex("alarmTime")));
					remind.setAlarmRepeat(c.getString(c.getColumnIndex("alarmRepeat")));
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
}
