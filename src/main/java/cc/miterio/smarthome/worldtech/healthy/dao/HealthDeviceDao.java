/*
 * Looks up health devices in the healthDevices table: their numbers through DBHelder.selNos, and a
 * single device by UID for the current gateway under DBHelder.LOCK.
 */
package cc.miterio.smarthome.worldtech.healthy.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.healthy.bo.HealthDevices;

import java.util.List;

/**
 * Data access for the healthDevices table (scales and blood pressure meters). A health device's
 * UID is kept in the extAddr column.
 */
public class HealthDeviceDao {

	private DBHelder helper;

	public HealthDeviceDao(Context context) {
		helper = new DBHelder(context);
	}

	/**
	 * 所有健康设备编号
	 */
	public List<Integer> selAllHealthDevicesNos() {
		return helper.selNos("healthDevices", "deviceNo");
	}

	/**
	 * 按UID(即extAddr)查询, 无则为null
	 */
	public HealthDevices selHealthDevicesByUid(String uid) {
		synchronized (DBHelder.LOCK) {
			HealthDevices device = null;
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				// Because of the gateway filter, a UID stored under another gateway is not found.
				c = db.rawQuery("select * from healthDevices where extAddr=? and gatewayId=?",
						new String[] { uid, BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
				// Only the first matching row is read; with no match, or on an exception, the
				// method returns null.
				if (c.moveToFirst()) {
					device = new HealthDevices();
					device.setDeviceNo(c.getInt(c.getColumnIndex("deviceNo")));
					device.setDeviceName(c.getString(c.getColumnIndex("deviceName")));
					device.setExtAddr(c.getString(c.getColumnIndex("extAddr")));
					device.setDeviceType(c.getInt(c.getColumnIndex("deviceType")));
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
			return device;
		}
	}
}
