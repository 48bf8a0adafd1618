/*
 * Persists gateway records and reads them back either by UDP id or by the last-login flag. Inserts
 * and updates share save, which writes every field and clears the other gateways' lastLoginFlag
 * within one transaction. The flag change is therefore kept only if the row write itself succeeds.
 * Reads map the first matching row to a Gateway. Deleting a gateway first wipes data tables
 * through VersionDao and then removes the gateway row. Errors are printed, not thrown.
 */
package cc.miterio.smarthome.worldtech.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.util.LogUtil;

/**
 * Data access for the gateway table: one row per gateway found, keyed by udpGatewayId (the table
 * has no gatewayId column). lastLoginFlag 1 marks the gateway logged in last; writing a gateway
 * with the flag set clears it on all others. Gateway.hardwareVersion is the hardwVersion column.
 */
public class GatewayDao {

	private static final String TAG = "GatewayDao";

	private DBHelder helper;
	/**
	 * Kept only to create a VersionDao when a gateway is deleted.
	 */
	private Context context;

	public GatewayDao(Context context) {
		this.context = context;
		helper = new DBHelder(context);
	}

	/**
	 * 添加网关; 0 成功, 1 失败
	 */
	public int insGateway(Gateway gateway) {
		return save(gateway, false);
	}

	/**
	 * 按udpGatewayId修改网关; 0 成功, 1 无此网关
	 */
	public int updGateway(Gateway gateway) {
		return save(gateway, true);
	}

	/**
	 * Shared write path: update selects the row by udpGatewayId, otherwise a new row is inserted;
	 * returns 0 only when row is above zero.
	 */
	private int save(Gateway gateway, boolean update) {
		synchronized (DBHelder.LOCK) {
			int rc = 1;
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				// Without setTransactionSuccessful, endTransaction rolls back both the flag reset
				// and the write.
				db.beginTransaction();
				ContentValues cv = new ContentValues();
				cv.put("gatewayNo", gateway.getGatewayNo());
				cv.put("hardwVersion", gateway.getHardwareVersion());
				cv.put("softwareVersion", gateway.getSoftwareVersion());
				cv.put("staticServerPort", gateway.getStaticServerPort());
				cv.put("staticServerIP", gateway.getStaticServerIP());
				cv.put("domainServerPort", gateway.getDomainServerPort());
				cv.put("localStaticIP", gateway.getLocalStaticIP());
				cv.put("localGateway", gateway.getLocalGateway());
				cv.put("localNetMask", gateway.getLocalNetMask());
				cv.put("DHCPmode", gateway.getDHCPmode());
				cv.put("userName", gateway.getUserName());
				cv.put("password", gateway.getPassword());
				cv.put("model", gateway.getModel());
				cv.put("myName", gateway.getMyName());
				cv.put("udpGatewayId", gateway.getUdpGatewayId());
				cv.put("udpPassword", gateway.getUdpPassword());
				cv.put("udpIp", gateway.getUdpIp());
				cv.put("udpPort", gateway.getUdpPort());
				cv.put("lastLoginFlag", gateway.getLastLoginFlag());
				cv.put("time", gateway.getTime());
				cv.put("timeZoneSet", gateway.getTimeZoneSet());
				cv.put("cc2530Version", gateway.getCc2530Version());
				cv.put("queryAllGatewayFlag", gateway.getQueryAllGatewayFlag());
				// For example, saving gateway A with flag 1 sets the flag to 0 on every other row,
				// so that selLastLoginUser then finds A alone.
				if (gateway.getLastLoginFlag() == 1) {
					db.execSQL("update gateway set lastLoginFlag = 0 where udpGatewayId <> ?",
							new Object[] { gateway.getUdpGatewayId() });
				}
				// update gives the rows changed, insert the new row id or -1
				long row = update
						? db.update("gateway", cv, "udpGatewayId=?", new String[] { gateway.getUdpGatewayId() })
						: db.insert("gateway", null, cv);
				// An update of an unknown udpGatewayId changes 0 rows and an insert error gives
				// -1; both cases give rc 1 and roll back the flag reset.
				if (row > 0) {
					rc = 0;
					db.setTransactionSuccessful();
				} else {
					LogUtil.e(TAG, "save()-保存网关失败" + gateway);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					// Ending the transaction before close commits or discards the work of this
					// call.
					db.endTransaction();
					db.close();
				}
			}
			return rc;
		}
	}

	/**
	 * 按网关ID查询, 无则为null
	 */
	public Gateway selGatewayByGatewayId(String udpGatewayId) {
		return selGateway("udpGatewayId=?", udpGatewayId);
	}

	/**
	 * 最后登录的网关, 无则为null
	 */
	public Gateway selLastLoginUser() {
		// Finds the one gateway that save left flagged 1; null if none.
		return selGateway("lastLoginFlag=?", "1");
	}

	private Gateway selGateway(String where, String arg) {
		synchronized (DBHelder.LOCK) {
			Gateway gateway = null;
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				// where only ever comes from the two fixed strings in this class; the value is
				// bound, not concatenated.
				c = db.rawQuery("select * from gateway where " + where, new String[] { arg });
				// Only the first matching row is mapped; with no row the result stays null.
				if (c.moveToFirst()) {
					gateway = new Gateway();
					gateway.setGatewayNo(c.getInt(c.getColumnIndex("gatewayNo")));
					gateway.setHardwareVersion(c.getInt(c.getColumnIndex("hardwVersion")));
					gateway.setSoftwareVersion(c.getInt(c.getColumnIndex("softwareVersion")));
					gateway.setStaticServerPort(c.getInt(c.getColumnIndex("staticServerPort")));
					gateway.setStaticServerIP(c.getString(c.getColumnIndex("staticServerIP")));
					gateway.setDomainServerPort(c.getInt(c.getColumnIndex("domainServerPort")));
					gateway.setLocalStaticIP(c.getString(c.getColumnIndex("localStaticIP")));
					gateway.setLocalGateway(c.getString(c.getColumnIndex("localGateway")));
					gateway.setLocalNetMask(c.getString(c.getColumnIndex("localNetMask")));
					gateway.setDHCPmode(c.getInt(c.getColumnIndex("DHCPmode")));
					gateway.setUserName(c.getString(c.getColumnIndex("userName")));
					gateway.setPassword(c.getString(c.getColumnIndex("password")));
					gateway.setModel(c.getString(c.getColumnIndex("model")));
					gateway.setMyName(c.getString(c.getColumnIndex("myName")));
					gateway.setUdpGatewayId(c.getString(c.getColumnIndex("udpGatewayId")));
					gateway.setUdpPassword(c.getString(c.getColumnIndex("udpPassword")));
					gateway.setUdpIp(c.getString(c.getColumnIndex("udpIp")));
					gateway.setUdpPort(c.getInt(c.getColumnIndex("udpPort")));
					gateway.setLastLoginFlag(c.getInt(c.getColumnIndex("lastLoginFlag")));
					// time is the only column read as long.
					gateway.setTime(c.getLong(c.getColumnIndex("time")));
					gateway.setTimeZoneSet(c.getInt(c.getColumnIndex("timeZoneSet")));
					gateway.setCc2530Version(c.getInt(c.getColumnIndex("cc2530Version")));
					gateway.setQueryAllGatewayFlag(c.getInt(c.getColumnIndex("queryAllGatewayFlag")));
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
			return gateway;
		}
	}

	/**
	 * After a factory reset of the current gateway: clears its data tables and table versions
	 * (through VersionDao, which works on the current gateway) and deletes its gateway row.
	 */
	public void delinfoByUdpGateWay(String udpGatewayId) {
		// These VersionDao calls run before this method takes the lock, so the table wipe and the
		// row delete below are separate steps. If the delete fails, the gateway row remains.
		VersionDao versionDao = new VersionDao(context);
		versionDao.delAllTable();
		versionDao.delTableAllData("version");
		synchronized (DBHelder.LOCK) {
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				// Deletes by the id passed in, while the VersionDao steps above work on the
				// current gateway.
				db.execSQL("delete from gateway where udpGatewayId = ?", new Object[] { udpGatewayId });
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
