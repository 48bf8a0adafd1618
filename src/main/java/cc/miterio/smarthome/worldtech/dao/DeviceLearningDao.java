package cc.miterio.smarthome.worldtech.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.db.DBHelder;

import java.io.IOException;

/**
 * Data access for the deviceLearning table: the IR codes a device is still learning.
 */
public class DeviceLearningDao {

	private DBHelder helper;

	public DeviceLearningDao(Context context) {
		helper = new DBHelder(context);
	}

	/**
	 * Records that a device started learning an order: its row replaces any earlier one.
	 */
	public void insDeviceLearning(int deviceIndex, String orderId, long createTime) {
		synchronized (DBHelder.LOCK) {
			SQLiteDatabase db = helper.getWritableDatabase();
			try {
				String gatewayId = BoYunApplication.getInstance().getGateway().getUdpGatewayId();
				db.execSQL("delete from deviceLearning where deviceIndex = ? and gatewayId=?",
						new Object[] { deviceIndex, gatewayId });
				db.execSQL("insert into deviceLearning (deviceIndex, orderId, gatewayId, createTime) values (?,?,?,?)",
						new Object[] { deviceIndex, orderId, gatewayId, createTime });
			} finally {
				db.close();
			}
		}
	}

	/**
	 * @return whether a device other than deviceIndex started learning after the given time
	 */
	public boolean isOtherLearning(int deviceIndex, long since) {
		synchronized (DBHelder.LOCK) {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select deviceIndex from deviceLearning where deviceIndex <> ? and gatewayId=? and createTime > ?",
						new String[] { String.valueOf(deviceIndex),
								BoYunApplication.getInstance().getGateway().getUdpGatewayId(), String.valueOf(since) });
				return cursor.moveToFirst();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
		}
	}

	/**
	 * 删除某设备的学习记录. Exceptions from execSQL reach the caller.
	 */
	public void delDeviceByDeviceIndex(int deviceIndex) throws IOException {
		synchronized (DBHelder.LOCK) {
			SQLiteDatabase db = helper.getWritableDatabase();
			try {
				db.execSQL("delete from deviceLearning where deviceIndex = ? and gatewayId=?",
						new Object[] { deviceIndex, BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
			} finally {
				db.close();
			}
		}
	}
}
