/*
 * Most lookups are thin wrappers that pass a condition and its arguments to selDeviceInfos, which
 * adds the gateway filter, orders by deviceInfoNo and maps rows through read; first turns such a
 * list into its lowest-numbered row or null. selAllDeviceInfoByTypes builds its own three-table
 * query. Inserts and deletes each open a handle, run one statement and close it in finally,
 * turning errors into a printed stack trace.
 */
package cc.miterio.smarthome.worldtech.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the deviceInfo table: one row per endpoint of a device (deviceInfoNo), several
 * rows can share one extAddr. DeviceInfo.offline is not a column here; only
 * selAllDeviceInfoByTypes fills it, from deviceStatus. A roomNo of -1 means all rooms. Every
 * statement is scoped to the current gateway's UDP id and holds DBHelder.LOCK.
 */
public class DeviceInfoDao {

	private static final String TAG = "DeviceInfoDao";

	private DBHelder helper;

	public DeviceInfoDao(Context context) {
		helper = new DBHelder(context);
	}

	/**
	 * 保存设备信息; 0 成功, 1 失败
	 */
	public int insDeviceInfo(DeviceInfo deviceInfo) {
		synchronized (DBHelder.LOCK) {
			// rc stays 1 both when insert returns -1 and when an exception is thrown.
			int rc = 1;
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				// deviceInfoNo comes from the caller, not from the database, so the caller chooses
				// the number.
				cv.put("deviceInfoNo", deviceInfo.getDeviceInfoNo());
				cv.put("extAddr", deviceInfo.getExtAddr());
				cv.put("endPoint", deviceInfo.getEndPoint());
				cv.put("deviceName", deviceInfo.getDeviceName());
				cv.put("appDeviceId", deviceInfo.getAppDeviceId());
				cv.put("deviceType", deviceInfo.getDeviceType());
				cv.put("roomNo", deviceInfo.getRoomNo());
				cv.put("minRange", deviceInfo.getMinRange());
				cv.put("maxRange", deviceInfo.getMaxRange());
				cv.put("standardIrNo", deviceInfo.getStandardIrNo());
				cv.put("inClusters", deviceInfo.getInClusters());
				cv.put("outClusters", deviceInfo.getOutClusters());
				cv.put("gatewayId", BoYunApplication.getInstance().getGateway().getUdpGatewayId());
				if (db.insert("deviceInfo", null, cv) >= 0) {
					rc = 0;
				} else {
					LogUtil.e(TAG, "insDeviceInfo()-添加设备失败" + deviceInfo);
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
	 * 按设备编号查询, 无则为null
	 */
	public DeviceInfo selectDeviceInfoByDeviceInfoNo(int deviceInfoNo) {
		return first(selDeviceInfos("deviceInfoNo=?", String.valueOf(deviceInfoNo)));
	}

	/**
	 * 按地址和端点查询, 无则为null
	 */
	public DeviceInfo selDeviceByAddressAndEndPoint(String extAddr, int endPoint) {
		// Each placeholder takes its argument in order: extAddr first, endPoint second, then the
		// gateway id that selDeviceInfos appends.
		return first(selDeviceInfos("extAddr=? and endPoint=?", extAddr, String.valueOf(endPoint)));
	}

	/**
	 * 同一地址下的所有设备
	 */
	public List<DeviceInfo> selDeviceByAddress(String extAddr) {
		return selDeviceInfos("extAddr=?", extAddr);
	}

	public List<DeviceInfo> selAllDevicesByDeviceType(int deviceType) {
		return selDeviceInfos("deviceType=?", String.valueOf(deviceType));
	}

	public List<DeviceInfo> selAllDevicesByDeviceTypeAndRoomNo(int deviceType, int roomNo) {
		// -1 drops the room condition and falls back to filtering by type alone.
		if (roomNo == -1) {
			return selAllDevicesByDeviceType(deviceType);
		}
		return selDeviceInfos("deviceType=? and roomNo=?", String.valueOf(deviceType), String.valueOf(roomNo));
	}

	public List<DeviceInfo> selAllDevicesByRoomNo(int roomNo) {
		if (roomNo == -1) {
			// A null condition selects every device of the gateway.
			return selDeviceInfos(null);
		}
		return selDeviceInfos("roomNo=?", String.valueOf(roomNo));
	}

	public List<DeviceInfo> selAllDeviceInfoByappDeviceIdAndEndPoint(int appDeviceId, int endPoint) {
		return selDeviceInfos("appDeviceId=? and endPoint=?", String.valueOf(appDeviceId), String.valueOf(endPoint));
	}

	/**
	 * 所有设备编号, 升序
	 */
	public List<Integer> selAllDeviceInfoNos() {
		// The list is already ascending because selDeviceInfos orders by deviceInfoNo; whole rows
		// are loaded only to take their numbers.
		List<Integer> list = new ArrayList<Integer>();
		for (DeviceInfo deviceInfo : selDeviceInfos(null)) {
			list.add(deviceInfo.getDeviceInfoNo());
		}
		return list;
	}

	/**
	 * The number of the IR transponder (deviceType 26) at this address, which sends the codes of
	 * the custom remote sharing the address; -1 when there is none.
	 */
	public int selectNoBytypeadd(String extAddr) {
		// The type 26 test is written into the condition, so only extAddr is bound; if two such
		// devices share the address, the lower number wins.
		DeviceInfo irDevice = first(selDeviceInfos("extAddr=? and deviceType=26", extAddr));
		return irDevice == null ? -1 : irDevice.getDeviceInfoNo();
	}

	/**
	 * Joined devices (activeType 3) of these types with a status row, in one room or all (-1);
	 * offline carries deviceStatus.offline (1 = online).
	 */
	public List<DeviceInfo> selAllDeviceInfoByTypes(int[] types, int roomNo) {
		synchronized (DBHelder.LOCK) {
			List<DeviceInfo> list = new ArrayList<DeviceInfo>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				List<String> args = new ArrayList<String>();
				// The comma joins are inner joins: a device is listed only if its address has a
				// deviceJoinIn row with activeType 3 and it has a deviceStatus row, all under the
				// same gateway; distinct removes repeats that several matching join rows for one
				// address would produce.
				StringBuilder sql = new StringBuilder("select distinct deviceInfo.*, deviceStatus.offline as offline")
						.append(" from deviceInfo, deviceJoinIn, deviceStatus where deviceJoinIn.activeType = 3")
						.append(" and deviceJoinIn.extAddr = deviceInfo.extAddr and deviceJoinIn.gatewayId = deviceInfo.gatewayId")
						.append(" and deviceStatus.deviceInfoNo = deviceInfo.deviceInfoNo and deviceStatus.gatewayId = deviceInfo.gatewayId")
						.append(" and deviceInfo.deviceType in (");
				// One placeholder per type, comma separated; types {1, 2} with roomNo 5 give "in
				// (?,?) and deviceInfo.roomNo = ? and deviceInfo.gatewayId = ?" with args ["1",
				// "2", "5", gateway id].
				for (int i = 0; i < types.length; i++) {
					sql.append(i == 0 ? "?" : ",?");
					args.add(String.valueOf(types[i]));
				}
				sql.append(")");
				if (roomNo != -1) {
					sql.append(" and deviceInfo.roomNo = ?");
					args.add(String.valueOf(roomNo));
				}
				sql.append(" and deviceInfo.gatewayId = ? order by deviceInfo.deviceInfoNo");
				// Arguments are added in the order their placeholders appear in the text, so the
				// gateway id must come last.
				args.add(BoYunApplication.getInstance().getGateway().getUdpGatewayId());
				c = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
				while (c.moveToNext()) {
					DeviceInfo deviceInfo = read(c);
					// offline comes from the alias in the select list, a column that read does not
					// look at.
					deviceInfo.setOffline(c.getInt(c.getColumnIndex("offline")));
					list.add(deviceInfo);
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
	 * 删除同一地址下的所有设备
	 */
	public void delDeviceByExtAddr(String extAddr) {
		synchronized (DBHelder.LOCK) {
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				// Removes every endpoint row sharing the address, for the current gateway only.
				db.execSQL("delete from deviceInfo where extAddr = ? and gatewayId=?",
						new Object[] { extAddr, BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * 删除一个设备
	 */
	public void delDeviceByDeviceInfoNo(int deviceInfoNo) {
		synchronized (DBHelder.LOCK) {
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				db.execSQL("delete from deviceInfo where deviceInfoNo = ? and gatewayId=?",
						new Object[] { deviceInfoNo, BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	private static DeviceInfo first(List<DeviceInfo> list) {
		// An empty list gives null, otherwise element 0, which has the lowest deviceInfoNo because
		// every query here sorts by it.
		return list.size() > 0 ? list.get(0) : null;
	}

	/** Rows of the current gateway matching where (null = all), by device number. */
	private List<DeviceInfo> selDeviceInfos(String where, String... whereArgs) {
		synchronized (DBHelder.LOCK) {
			List<DeviceInfo> list = new ArrayList<DeviceInfo>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				// Copies the caller's arguments and appends the gateway id as the final one,
				// matching "gatewayId=?" at the end of the query; "extAddr=? and endPoint=?" with
				// (addr, "3") binds [addr, "3", gateway id].
				String[] args = new String[whereArgs.length + 1];
				System.arraycopy(whereArgs, 0, args, 0, whereArgs.length);
				args[whereArgs.length] = BoYunApplication.getInstance().getGateway().getUdpGatewayId();
				// With a null condition the text reduces to "where gatewayId=?" and whereArgs is
				// empty, so only the gateway id is bound.
				c = db.rawQuery("select * from deviceInfo where " + (where == null ? "" : where + " and ")
						+ "gatewayId=? order by deviceInfoNo", args);
				while (c.moveToNext()) {
					list.add(read(c));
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
	 * Columns are looked up by name, so this also serves the joined query whose select list starts
	 * with deviceInfo.*; it leaves offline unset.
	 */
	private static DeviceInfo read(Cursor c) {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setDeviceInfoNo(c.getInt(c.getColumnIndex("deviceInfoNo")));
		deviceInfo.setExtAddr(c.getString(c.getColumnIndex("extAddr")));
		deviceInfo.setEndPoint(c.getInt(c.getColumnIndex("endPoint")));
		deviceInfo.setDeviceName(c.getString(c.getColumnIndex("deviceName")));
		deviceInfo.setAppDeviceId(c.getInt(c.getColumnIndex("appDeviceId")));
		deviceInfo.setDeviceType(c.getInt(c.getColumnIndex("deviceType")));
		deviceInfo.setRoomNo(c.getInt(c.getColumnIndex("roomNo")));
		deviceInfo.setMinRange(c.getInt(c.getColumnIndex("minRange")));
		deviceInfo.setMaxRange(c.getInt(c.getColumnIndex("maxRange")));
		deviceInfo.setStandardIrNo(c.getInt(c.getColumnIndex("standardIrNo")));
		deviceInfo.setInClusters(c.getString(c.getColumnIndex("inClusters")));
		deviceInfo.setOutClusters(c.getString(c.getColumnIndex("outClusters")));
		return deviceInfo;
	}
}
