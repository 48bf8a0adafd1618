package cc.miterio.smarthome.worldtech.healthy.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.healthy.bo.BooldPressure;
import cc.miterio.smarthome.worldtech.util.LogUtil;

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
				cv.put("gatewayId", BoYunApplication.getInstance().getGateway().getUdpGatewayId());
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
}
