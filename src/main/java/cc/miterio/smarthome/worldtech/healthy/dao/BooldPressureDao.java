/*
 * Reads and writes blood pressure readings in the booldPressure table of the DBHelder database.
 * Each method takes DBHelder.LOCK, opens its own database, and closes cursor and database in
 * finally, so calls from different threads run one after another. Every row carries the id of the
 * current gateway from BoYunApplication, and every query and update filters on it, so readings
 * saved under another gateway stay out of sight.
 */
package cc.miterio.smarthome.worldtech.healthy.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.healthy.bo.BooldPressure;
import cc.miterio.smarthome.worldtech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the booldPressure table (blood pressure readings), scoped to the current
 * gateway.
 */
public class BooldPressureDao {

	private static final String TAG = "BooldPressureDao";

	private DBHelder helper;

	public BooldPressureDao(Context context) {
		helper = new DBHelder(context);
	}

	/**
	 * 保存一次血压测量; 0 成功, 1 失败
	 */
	public int insBooldPressure(BooldPressure booldPressure) {
		// rc starts at 1, so an exception returns failure just as a failed insert does.
		synchronized (DBHelder.LOCK) {
			int rc = 1;
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("bloodPressureNo", booldPressure.getBloodPressureNo());
				cv.put("memberNo", booldPressure.getMemberNo());
				cv.put("booldHigh", booldPressure.getBooldHigh());
				cv.put("booldLow", booldPressure.getBooldLow());
				cv.put("pulse", booldPressure.getPulse());
				cv.put("time", booldPressure.getTime());
				// The gateway current at insert time; the selects below find the row only while
				// that gateway is current.
				cv.put("gatewayId", BoYunApplication.getInstance().getGateway().getUdpGatewayId());
				// SQLiteDatabase.insert returns -1 on failure and the new row id otherwise.
				if (db.insert("booldPressure", null, cv) >= 0) {
					rc = 0;
				} else {
					LogUtil.e(TAG, "insBooldPressure()-添加血压数据失败");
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
	 * 成员的血压, 按时间
	 */
	public List<BooldPressure> selBooldPressuresByMemberNo(int memberNo) {
		synchronized (DBHelder.LOCK) {
			List<BooldPressure> list = new ArrayList<BooldPressure>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				// Oldest first; an error leaves the list with whatever rows were read before it,
				// possibly none.
				c = db.rawQuery("select * from booldPressure where memberNo=? and gatewayId=? order by time", new String[] {
						String.valueOf(memberNo), BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
				while (c.moveToNext()) {
					BooldPressure booldPressure = new BooldPressure();
					booldPressure.setBloodPressureNo(c.getInt(c.getColumnIndex("bloodPressureNo")));
					booldPressure.setMemberNo(c.getInt(c.getColumnIndex("memberNo")));
					booldPressure.setBooldHigh(c.getInt(c.getColumnIndex("booldHigh")));
					booldPressure.setBooldLow(c.getInt(c.getColumnIndex("booldLow")));
					booldPressure.setPulse(c.getInt(c.getColumnIndex("pulse")));
					booldPressure.setTime(c.getLong(c.getColumnIndex("time")));
					list.add(booldPressure);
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
	 * 把成员oldMemberNo的血压转给成员newMemberNo; 返回转过的条数
	 */
	public int updBooldPressureMemberNo(int oldMemberNo, int newMemberNo) {
		synchronized (DBHelder.LOCK) {
			int count = 0;
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("memberNo", newMemberNo);
				// Only the current gateway's rows move; the count is 0 when none match or an
				// exception occurs.
				count = db.update("booldPressure", cv, "memberNo=? and gatewayId=?", new String[] {
						String.valueOf(oldMemberNo), BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return count;
		}
	}
}
