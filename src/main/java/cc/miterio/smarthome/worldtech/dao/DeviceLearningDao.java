package cc.miterio.smarthome.worldtech.dao;

import android.content.Context;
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
