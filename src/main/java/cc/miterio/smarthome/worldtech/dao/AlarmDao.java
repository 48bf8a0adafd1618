/*
 * Each method opens its own database handle from the helper, runs one statement and closes cursor
 * and handle in finally. Errors are printed and turn into the method's default result: 1 for the
 * insert, 0 for the maximum, an empty list for the queries. Inserts stamp the row with the gateway
 * id that the reads then filter on.
 */
package cc.miterio.smarthome.worldtech.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Alarm;
import cc.miterio.smarthome.worldtech.bo.AlarmList;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the alarm table. Alarm times are NTP seconds, kept as long. Every statement is
 * scoped to the current gateway's UDP id and holds DBHelder.LOCK.
 */
public class AlarmDao {

	private static final String TAG = "AlarmDao";

	private DBHelder helper;

	/**
	 * Each instance has its own helper; the shared lock, not the helper, is what keeps threads
	 * apart.
	 */
	public AlarmDao(Context context) {
		helper = new DBHelder(context);
	}

	/**
	 * 保存一条报警记录
	 * @return 0 成功, 1 失败
	 */
	public int insAlarm(Alarm alarm) {
		// Holding the shared lock serializes this statement with every other DAO method that takes
		// it, since each one opens and closes the database itself.
		synchronized (DBHelder.LOCK) {
			// Starts as failure, so an exception on the way also returns 1.
			int rc = 1;
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("alarmNo", alarm.getAlarmNo());
				cv.put("deviceInfoNo", alarm.getDeviceInfoNo());
				cv.put("alarmStatus", alarm.getAlarmStatus());
				cv.put("zoneStaues", alarm.getZoneStaues());
				cv.put("time", alarm.getTime());
				cv.put("disarmFlag", alarm.getDisarmFlag());
				cv.put("bak", alarm.getBak());
				cv.put("gatewayId", BoYunApplication.getInstance().getGateway().getUdpGatewayId());
				// SQLiteDatabase.insert returns the new row id, or -1 on error, hence the test for
				// zero or more.
				if (db.insert("alarm", null, cv) >= 0) {
					rc = 0;
				} else {
					LogUtil.e(TAG, "insAlarm()-添加报警记录失败" + alarm);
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
	 * 最大的报警编号, 无记录时为0
	 */
	public int selAlarmNoMax() {
		synchronized (DBHelder.LOCK) {
			int max = 0;
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				// An aggregate without group by yields one row even for an empty table, so
				// moveToFirst succeeds; the initial 0 remains when the query fails.
				c = db.rawQuery("select max(alarmNo) from alarm where gatewayId=?",
						new String[] { BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
				if (c.moveToFirst()) {
					max = c.getInt(0);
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
			return max;
		}
	}

	/**
	 * 某个设备的全部报警, 最新的在前; deviceType 取自设备表
	 */
	public List<Alarm> selAllAlarmsByDeviceInfoNo(int deviceInfoNo) {
		synchronized (DBHelder.LOCK) {
			List<Alarm> list = new ArrayList<Alarm>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				String gatewayId = BoYunApplication.getInstance().getGateway().getUdpGatewayId();
				// The outer join keeps alarms whose device row is missing; matching on gatewayId
				// as well stops a device with the same number under another gateway from supplying
				// the type.
				c = db.rawQuery("select alarm.*, deviceInfo.deviceType as deviceType from alarm"
						+ " left outer join deviceInfo on deviceInfo.deviceInfoNo = alarm.deviceInfoNo and deviceInfo.gatewayId = alarm.gatewayId"
						+ " where alarm.deviceInfoNo=? and alarm.gatewayId=? order by alarm.time desc",
						new String[] { String.valueOf(deviceInfoNo), gatewayId });
				while (c.moveToNext()) {
					Alarm alarm = new Alarm();
					alarm.setAlarmNo(c.getInt(c.getColumnIndex("alarmNo")));
					alarm.setDeviceInfoNo(c.getInt(c.getColumnIndex("deviceInfoNo")));
					alarm.setAlarmStatus(c.getInt(c.getColumnIndex("alarmStatus")));
					alarm.setZoneStaues(c.getInt(c.getColumnIndex("zoneStaues")));
					alarm.setTime(c.getLong(c.getColumnIndex("time")));
					alarm.setDisarmFlag(c.getInt(c.getColumnIndex("disarmFlag")));
					alarm.setBak(c.getInt(c.getColumnIndex("bak")));
					alarm.setDeviceType(c.getInt(c.getColumnIndex("deviceType")));
					list.add(alarm);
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
	 * The ten devices that alarmed last, one entry each: the time and zone status of its latest
	 * alarm, its alarm count, and its name, type and room name. Newest first.
	 */
	public List<AlarmList> selLastTenAlarms() {
		synchronized (DBHelder.LOCK) {
			List<AlarmList> list = new ArrayList<AlarmList>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				String gatewayId = BoYunApplication.getInstance().getGateway().getUdpGatewayId();
				// In SQLite the bare zoneStaues next to max(time) comes from the row holding the
				// maximum, i.e. the device's latest alarm.
				c = db.rawQuery("select a.deviceInfoNo as deviceInfoNo, a.time as time, a.zoneStaues as zoneStaues, a.total as total,"
						+ " deviceInfo.deviceName as deviceName, deviceInfo.deviceType as deviceType, floorAndRoom.name as name"
						+ " from (select deviceInfoNo, max(time) as time, zoneStaues, count(*) as total from alarm where gatewayId=? group by deviceInfoNo) a"
						+ " left outer join deviceInfo on deviceInfo.deviceInfoNo = a.deviceInfoNo and deviceInfo.gatewayId=?"
						+ " left outer join floorAndRoom on floorAndRoom.floorAndRoomNo = deviceInfo.roomNo and floorAndRoom.type = 1 and floorAndRoom.gatewayId=?"
						+ " order by a.time desc limit 10",
						new String[] { gatewayId, gatewayId, gatewayId });
				while (c.moveToNext()) {
					AlarmList alarm = new AlarmList();
					alarm.setDeviceInfoNo(c.getInt(c.getColumnIndex("deviceInfoNo")));
					alarm.setTime(c.getLong(c.getColumnIndex("time")));
					alarm.setZoneStaues(c.getInt(c.getColumnIndex("zoneStaues")));
					// total counts every alarm of the device under this gateway, not only the
					// latest one.
					alarm.setTotal(c.getInt(c.getColumnIndex("total")));
					alarm.setDeviceName(c.getString(c.getColumnIndex("deviceName")));
					alarm.setDeviceType(c.getInt(c.getColumnIndex("deviceType")));
					alarm.setName(c.getString(c.getColumnIndex("name")));
					list.add(alarm);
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
