/*
 * Stores and reads weight readings per member of the current gateway, and moves readings from one
 * member number to another. Each method holds DBHelder.LOCK for its whole run and opens and closes
 * its own database. A Weight's weight field is stored in the weightData column. Its time is stored
 * as a long and sets the reading order. Failures are printed and come back as 1, an empty list, or
 * a count of 0.
 */
package cc.miterio.smarthome.worldtech.healthy.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.healthy.bo.Weight;
import cc.miterio.smarthome.worldtech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the weightRecord table (weight readings; Weight.weight is the weightData
 * column), scoped to the current gateway.
 */
public class WeightDao {

	private static final String TAG = "WeightDao";

	private DBHelder helper;

	public WeightDao(Context context) {
		helper = new DBHelder(context);
	}

	/**
	 * 保存一次体重测量; 0 成功, 1 失败
	 */
	public int insWeight(Weight weight) {
		synchronized (DBHelder.LOCK) {
			int rc = 1;
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("weightNo", weight.getWeightNo());
				cv.put("memberNo", weight.getMemberNo());
				cv.put("weightData", weight.getWeight());
				cv.put("time", weight.getTime());
				cv.put("gatewayId", BoYunApplication.getInstance().getGateway().getUdpGatewayId());
				// insert returns -1 when SQLite rejects the row, and that case is logged here. An
				// exception skips this log and still returns 1.
				if (db.insert("weightRecord", null, cv) >= 0) {
					rc = 0;
				} else {
					LogUtil.e(TAG, "insWeight()-添加体重数据失败");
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
	 * 成员的体重, 按时间
	 */
	public List<Weight> selWeightsByMemberNo(int memberNo) {
		synchronized (DBHelder.LOCK) {
			List<Weight> list = new ArrayList<Weight>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				// Ascending time puts the oldest reading first. Readings of the same member number
				// under another gateway are excluded.
				c = db.rawQuery("select * from weightRecord where memberNo=? and gatewayId=? order by time", new String[] {
						String.valueOf(memberNo), BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
				while (c.moveToNext()) {
					Weight weight = new Weight();
					weight.setWeightNo(c.getInt(c.getColumnIndex("weightNo")));
					weight.setMemberNo(c.getInt(c.getColumnIndex("memberNo")));
					weight.setWeight(c.getInt(c.getColumnIndex("weightData")));
					weight.setTime(c.getLong(c.getColumnIndex("time")));
					list.add(weight);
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
	 * 把成员oldMemberNo的体重转给成员newMemberNo; 返回转过的条数
	 */
	public int updWeightMemberNo(int oldMemberNo, int newMemberNo) {
		// The count is the number of rows moved. 0 means either nothing matched or the update
		// threw.
		synchronized (DBHelder.LOCK) {
			int count = 0;
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("memberNo", newMemberNo);
				// Only the current gateway's rows move. If newMemberNo already has readings, both
				// sets end up under that one number.
				count = db.update("weightRecord", cv, "memberNo=? and gatewayId=?", new String[] {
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
