/*
 * Stores and reads ZigBee join records and changes sensor arm state for the gateway in use. Each
 * call opens the database through its own DBHelder, binds the current gateway's UDP id and closes
 * the database before it leaves the lock. Writes routed through execSQL get the gateway id
 * appended as the last bind argument, so any SQL passed there must end with "gatewayId=?" as its
 * final placeholder. Errors are printed and swallowed: insDeviceJoinIn reports them as 1, and the
 * void methods give no signal at all.
 */
package cc.miterio.smarthome.worldtech.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceJoinIn;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.util.LogUtil;

/**
 * Data access for deviceJoinIn (one row per device address that joined the ZigBee network;
 * activeType 3 = active) and for the sensors' arm state in sensorArmStatus, which is keyed by the
 * same address. Scoped to the current gateway's UDP id; every method holds DBHelder.LOCK.
 */
public class DeviceJoinInDao {

	/**
	 * Tag for LogUtil when an insert returns no row id.
	 */
	private static final String TAG = "DeviceJoinInDao";

	private DBHelder helper;

	public DeviceJoinInDao(Context context) {
		helper = new DBHelder(context);
	}

	/**
	 * 保存入网记录; 0 成功, 1 失败
	 */
	public int insDeviceJoinIn(DeviceJoinIn deviceJoinIn) {
		synchronized (DBHelder.LOCK) {
			// Starts as failure and becomes 0 only when insert yields a row id; an exception
			// leaves it at 1.
			int rc = 1;
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("deviceJoinInNo", deviceJoinIn.getDeviceJoinInNo());
				cv.put("extAddr", deviceJoinIn.getExtAddr());
				cv.put("capabilities", deviceJoinIn.getCapabilities());
				cv.put("activeType", deviceJoinIn.getActiveType());
				cv.put("endpointNum", deviceJoinIn.getEndpointNum());
				cv.put("actualNum", deviceJoinIn.getActualNum());
				cv.put("deviceVersion", deviceJoinIn.getDeviceVersion());
				// Stamping the current gateway's id keeps the same address under another gateway
				// from matching selDeviceJoinIn or the deletes.
				cv.put("gatewayId", BoYunApplication.getInstance().getGateway().getUdpGatewayId());
				// SQLiteDatabase.insert returns the new row id, or -1 on failure.
				if (db.insert("deviceJoinIn", null, cv) >= 0) {
					rc = 0;
				} else {
					LogUtil.e(TAG, "insDeviceJoinIn()-添加入网记录失败" + deviceJoinIn);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// db stays null if getWritableDatabase threw, so there is nothing to close.
				if (db != null) {
					db.close();
				}
			}
			return rc;
		}
	}

	/**
	 * 按设备地址查询入网记录, 无则为null
	 */
	public DeviceJoinIn selDeviceJoinIn(String extAddr) {
		synchronized (DBHelder.LOCK) {
			DeviceJoinIn deviceJoinIn = null;
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				// Nothing is deleted before insert, so an address can hold several rows; only the
				// first row the cursor yields is mapped.
				c = db.rawQuery("select * from deviceJoinIn where extAddr=? and gatewayId=?",
						new String[] { extAddr, BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
				// With no row the method returns null.
				if (c.moveToFirst()) {
					deviceJoinIn = new DeviceJoinIn();
					deviceJoinIn.setDeviceJoinInNo(c.getInt(c.getColumnIndex("deviceJoinInNo")));
					deviceJoinIn.setExtAddr(c.getString(c.getColumnIndex("extAddr")));
					deviceJoinIn.setCapabilities(c.getInt(c.getColumnIndex("capabilities")));
					deviceJoinIn.setActiveType(c.getInt(c.getColumnIndex("activeType")));
					deviceJoinIn.setEndpointNum(c.getInt(c.getColumnIndex("endpointNum")));
					deviceJoinIn.setActualNum(c.getInt(c.getColumnIndex("actualNum")));
					deviceJoinIn.setDeviceVersion(c.getInt(c.getColumnIndex("deviceVersion")));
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
			return deviceJoinIn;
		}
	}

	/**
	 * 删除某地址的入网记录
	 */
	public void delDeviceJoinByExtAddr(String extAddr) {
		// The single argument fills the first "?", and execSQL binds the gateway id to the second.
		execSQL("delete from deviceJoinIn where extAddr = ? and gatewayId=?", extAddr);
	}

	/**
	 * 全部传感器布防/撤防
	 */
	public void updAllArmStatus(int armStatus) {
		// For example, updAllArmStatus(1) runs with bind args [1, gatewayId], arming every sensor
		// row of this gateway.
		execSQL("update sensorArmStatus set armStatus = ? where gatewayId=?", armStatus);
	}

	/**
	 * 单个传感器布防/撤防; only an existing sensorArmStatus row changes.
	 */
	public void updArmStatusByAddress(int armStatus, String extAddr) {
		// Argument order must follow the placeholders: armStatus, then extAddr, then the appended
		// gateway id.
		execSQL("update sensorArmStatus set armStatus = ? where extAddr = ? and gatewayId=?", armStatus, extAddr);
	}

	/** Runs sql with args plus the current gateway id as the last parameter. */
	private void execSQL(String sql, Object... args) {
		synchronized (DBHelder.LOCK) {
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				// For example, args {armStatus, extAddr} of length 2 give bindArgs of length 3
				// with the gateway id at index 2.
				Object[] bindArgs = new Object[args.length + 1];
				System.arraycopy(args, 0, bindArgs, 0, args.length);
				bindArgs[args.length] = BoYunApplication.getInstance().getGateway().getUdpGatewayId();
				// execSQL with bind args suits statements without results, which is why the select
				// in this class uses rawQuery instead.
				db.execSQL(sql, bindArgs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}
}
