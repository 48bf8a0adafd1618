package cc.miterio.smarthome.worldtech.healthy.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.healthy.bo.Weight;
import cc.miterio.smarthome.worldtech.util.LogUtil;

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
}
