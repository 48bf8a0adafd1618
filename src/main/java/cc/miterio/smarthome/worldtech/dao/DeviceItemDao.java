/*
 * Reads smart-home device records from the local SQLite database for the gateway the application
 * currently holds, and turns each result row into a DeviceItem. Every public method synchronizes
 * on the static DBHelder.LOCK and opens a readable database from the helper. It then builds its
 * SQL text by concatenation, walks the cursor, and closes cursor and database in a finally block,
 * so each call stands alone and calls never overlap, even across DAO instances. Device-type
 * filters arrive as int arrays that are joined into an SQL IN list, and in the methods that test
 * for it a room number of -1 drops the room filter. Some listing methods later call
 * selectDeviceStatus to overwrite the online value of certain device types, which works because
 * the lock is reentrant.
 */
package cc.miterio.smarthome.worldtech.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Every list-returning method gives back a list, never null, even when the query fails or finds
 * nothing. selectSensorbyno is the one exception: it can return null or an item with default
 * fields.
 */
public class DeviceItemDao {

	private static final String TAG = "DeviceItemDao";

	/**
	 * Each instance builds its own DBHelder from the given Context. All instances still serialize
	 * on the same class-wide DBHelder.LOCK, so creating several DAOs does not let queries run in
	 * parallel.
	 */
	private DBHelder helper;

	/**
	 * The helper is kept for the life of the DAO. Each query asks it for a readable database and
	 * closes that database before returning.
	 */
	public DeviceItemDao(Context context) {
		helper = new DBHelder(context);
	}

	/**
	 * Lists joined devices (deviceJoinIn.activeType 3) of the given types in one room of the
	 * current gateway, with their status and offline columns. This method has no -1 branch, so
	 * roomNo is always matched literally. deviceJoinIn, deviceInfo and deviceStatus are
	 * inner-joined, so a device missing a join row or a status row is not listed.
	 */
	public List<DeviceItem> selLightsByRoomNo(int[] type, int roomNo) {
		synchronized (DBHelder.LOCK) {
			List<DeviceItem> deviceItems = new ArrayList<DeviceItem>();
			SQLiteDatabase database = null;
			Cursor c = null;
			try {
				database = helper.getReadableDatabase();
				StringBuilder sb = new StringBuilder();
				// Joins the type codes into a comma list for the IN clause; for example {1, 2, 32}
				// becomes "1,2,32", with no comma before the first element. An empty array gives
				// an empty IN list, which SQLite accepts and which matches no rows. A null array
				// throws at type.length, the exception is caught, and an empty list is returned.
				int len = type.length;
				for (int i = 0; i < len; i++) {
					if (i == 0) {
						sb.append((type)[i]);
					} else {
						sb.append(","+(type)[i]+"");
					}
				}
				String types = sb.toString();
				// The gateway id from the application singleton is pasted in as a quoted literal,
				// so every result is limited to the currently selected gateway. DISTINCT here
				// applies to the whole selected row, not only to deviceInfoNo, because the
				// parentheses only wrap the first expression.
				StringBuilder sqls = new StringBuilder(
						"select distinct(deviceInfo.deviceInfoNo) ")
						.append("as deviceInfoNo, deviceInfo.extAddr as extAddr, ")
						.append("deviceInfo.endPoint as endPoint, ")
						.append("deviceInfo.deviceName as deviceName, ")
						.append("deviceInfo.appDeviceId as appDeviceId, ")
						.append("deviceInfo.deviceType as deviceType, ")
						.append("deviceInfo.roomNo as roomNo,")
						.append("deviceStatus.status as status, ")
						.append("deviceStatus.offline as offline from deviceJoinIn,deviceInfo,deviceStatus where ")
						.append("deviceJoinIn.activeType = 3 and ")
						.append("deviceJoinIn.extAddr = deviceInfo.extAddr and ")
						.append("deviceJoinIn.gatewayId = deviceInfo.gatewayId and ")
						.append("deviceInfo.deviceInfoNo = deviceStatus.deviceInfoNo and  ")
						.append("deviceInfo.gatewayId = deviceStatus.gatewayId and  ")
						.append("deviceInfo.deviceType in (").append(types)
						.append(") ").append("and deviceInfo.roomNo = ")
						.append(roomNo)
						.append(" and deviceInfo.gatewayId='")
						.append(BoYunApplication.getInstance().getGateway().getUdpGatewayId())
						.append("'");
				// No selection arguments are passed because every value is already written into
				// the SQL text.
				c = database.rawQuery(sqls.toString(), null);
				int deviceInfoNo;
				int endPoint;
				int deviceType;
				int appDeviceId;
				int status;
				int offline;
				String deviceName;
				String extAddr;
				// moveToNext starts before the first row, so the loop reads each row once and adds
				// nothing when the result is empty.
				while (c.moveToNext()) {
					deviceInfoNo = c.getInt(c.getColumnIndex("deviceInfoNo"));
					endPoint = c.getInt(c.getColumnIndex("endPoint"));
					deviceType = c.getInt(c.getColumnIndex("deviceType"));
					appDeviceId = c.getInt(c.getColumnIndex("appDeviceId"));
					status = c.getInt(c.getColumnIndex("status"));
					offline = c.getInt(c.getColumnIndex("offline"));
					deviceName = c.getString(c.getColumnIndex("deviceName"));
					extAddr = c.getString(c.getColumnIndex("extAddr"));
					DeviceItem deviceItem = new DeviceItem();
					deviceItem.setDeviceNo(deviceInfoNo);
					deviceItem.setDeviceType(deviceType);
					deviceItem.setAppDeviceId(appDeviceId);
					// The item gets the roomNo argument, which equals the row's roomNo because the
					// WHERE clause matches on it.
					deviceItem.setRoomNo(roomNo);
					deviceItem.setExtAddr(extAddr);
					deviceItem.setDeviceName(deviceName);
					deviceItem.setEndPoint(endPoint);
					deviceItem.setStatus(status);
					// The raw offline column value goes into setOnLine unchanged; no conversion
					// happens in this class.
					deviceItem.setOnLine(offline);
					deviceItems.add(deviceItem);
					LogUtil.i(TAG, "selLightsByRoomNo()-" + deviceItem);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The null checks cover the case where getReadableDatabase or rawQuery threw
				// before assignment. The cursor is closed before the database.
				if (c != null)
					c.close();
				if (database != null)
					database.close();
			}
			// Exceptions are printed and swallowed, so the caller gets whatever rows were
			// collected before the failure, possibly none.
			return deviceItems;
		}
	}

	/**
	 * Lists joined devices of the given types with room name, link quality, battery value and arm
	 * status. sensorArmStatus sits in the comma (inner) join list, so a device without an
	 * arm-status row for its extAddr is left out. floorAndRoom is outer-joined, so a missing room
	 * row only yields a null name. The status, offline, hue and saturation columns are not
	 * selected, so those item fields keep their DeviceItem defaults.
	 */
	public List<DeviceItem> selzhikongByRoomNo(int[] type, int roomNo) {
		synchronized (DBHelder.LOCK) {
			List<DeviceItem> deviceItems = new ArrayList<DeviceItem>();
			SQLiteDatabase database = null;
			Cursor c = null;
			try {
				database = helper.getReadableDatabase();
				StringBuilder sb = new StringBuilder();
				int len = type.length;
				for (int i = 0; i < len; i++) {
					if (i == 0) {
						sb.append((type)[i]);
					} else {
						sb.append(","+(type)[i]+"");
					}
				}
				String types = sb.toString();
				StringBuilder sqls = new StringBuilder(
						"select distinct(deviceInfo.deviceInfoNo) ")
						.append("as deviceInfoNo, deviceInfo.extAddr as extAddr, ")
						.append("deviceInfo.endPoint as endPoint, ")
						.append("deviceInfo.deviceName as deviceName, ")
						.append("deviceInfo.appDeviceId as appDeviceId, ")
						.append("deviceInfo.deviceType as deviceType, ")
						.append("deviceInfo.roomNo as roomNo,")
						.append("floorAndRoom.name as name, ")
						.append("deviceStatus.linkQuality as linkQuality,")
						.append("deviceStatus.batteryValue as batteryValue, ")
						.append("sensorArmStatus.armStatus as armStatus from deviceJoinIn,deviceInfo,deviceStatus,sensorArmStatus ")
						.append("left outer join floorAndRoom on ")
						.append(" deviceInfo.gatewayId = floorAndRoom.gatewayId and  ")
						.append("  deviceInfo.roomNo = floorAndRoom.floorAndRoomNo where ")
						.append(" deviceJoinIn.activeType = 3 and ")
						.append("deviceStatus.gatewayId=deviceInfo.gatewayId ")
						.append(" and deviceStatus.deviceInfoNo=deviceInfo.deviceInfoNo and  ")
						.append("sensorArmStatus.gatewayId=deviceInfo.gatewayId")
						.append("  and  sensorArmStatus.extAddr=deviceInfo.extAddr  and ")
						.append("deviceJoinIn.gatewayId = deviceInfo.gatewayId ")
						.append(" and deviceJoinIn.extAddr = deviceInfo.extAddr and ")
						.append("deviceInfo.deviceType in (").append(types)
						.append(")");
				// A roomNo of -1 lists every room; any other value adds an exact deviceInfo.roomNo
				// match. Both branches then append the same gateway filter and run the query.
				if (roomNo == -1) {
					sqls.append(" and deviceInfo.gatewayId='")
							.append(BoYunApplication.getInstance().getGateway().getUdpGatewayId())
							.append("'");
					c = database.rawQuery(sqls.toString(), null);
				} else {
					sqls.append(" and deviceInfo.roomNo = ")
							.append(roomNo)
							.append(" and deviceInfo.gatewayId='")
							.append(BoYunApplication.getInstance().getGateway().getUdpGatewayId())
							.append("'");
					c = database.rawQuery(sqls.toString(), null);
				}
				int deviceInfoNo;
				int endPoint;
				int deviceType;
				int appDeviceId;
				int linkQuality;
				int batteryValue;
				String deviceName;
				String extAddr;
				String roomName;
				int armStatus;
				// Each row becomes one item. The name column comes from the outer-joined
				// floorAndRoom and is null when the device's room has no row.
				while (c.moveToNext()) {
					deviceInfoNo = c.getInt(c.getColumnIndex("deviceInfoNo"));
					endPoint = c.getInt(c.getColumnIndex("endPoint"));
					deviceType = c.getInt(c.getColumnIndex("deviceType"));
					appDeviceId = c.getInt(c.getColumnIndex("appDeviceId"));
					armStatus = c.getInt(c.getColumnIndex("armStatus"));
					batteryValue = c.getInt(c.getColumnIndex("batteryValue"));
					linkQuality = c.getInt(c.getColumnIndex("linkQuality"));
					deviceName = c.getString(c.getColumnIndex("deviceName"));
					extAddr = c.getString(c.getColumnIndex("extAddr"));
					roomName = c.getString(c
							.getColumnIndex("name"));
					DeviceItem deviceItem = new DeviceItem();
					deviceItem.setDeviceNo(deviceInfoNo);
					deviceItem.setDeviceType(deviceType);
					deviceItem.setAppDeviceId(appDeviceId);
					// Items carry the requested roomNo, so in the all-rooms case every item
					// reports -1 even though the query also selected the real roomNo column.
					deviceItem.setRoomNo(roomNo);
					deviceItem.setExtAddr(extAddr);
					deviceItem.setDeviceName(deviceName);
					deviceItem.setEndPoint(endPoint);
					deviceItem.setRoomName(roomName);
					deviceItem.setArmStatus(armStatus);
					deviceItem.setBatteryValue(batteryValue);
					deviceItem.setLinkQuality(linkQuality);
					deviceItems.add(deviceItem);
					LogUtil.i(TAG, "selSensorByRoomNo()-" + deviceItem);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
				if (database != null)
					database.close();
			}
			return deviceItems;
		}
	}

	/**
	 * Loads one joined device by deviceInfoNo on the current gateway, with status, hue,
	 * saturation, arm status, battery, link quality and room name. floorAndRoom and
	 * sensorArmStatus are outer-joined, so missing rows there give null columns. getString returns
	 * those as null, and getInt reads them as 0.
	 */
	public DeviceItem selectSensorbyno(int deviceinfono) {
		synchronized (DBHelder.LOCK) {
			DeviceItem deviceItem = null;
			SQLiteDatabase database = null;
			Cursor c = null;
			try {
				database = helper.getReadableDatabase();
				// Unlike the room queries, deviceInfoNo is the only selector besides the join
				// conditions and gateway. The same number can appear under another gateway without
				// being returned.
				StringBuilder sqls = new StringBuilder(
						"select distinct(deviceInfo.deviceInfoNo) ")
						.append("as deviceInfoNo, deviceInfo.extAddr as extAddr, ")
						.append("deviceInfo.endPoint as endPoint, ")
						.append("deviceInfo.deviceName as deviceName, ")
						.append("deviceInfo.appDeviceId as appDeviceId, ")
						.append("deviceInfo.deviceType as deviceType, ")
						.append("deviceInfo.roomNo as roomNo,")
						.append("deviceStatus.status as status, ")
						.append("deviceStatus.offline as offline,")
						.append("deviceStatus.saturation as saturation , ")
						.append("deviceStatus.hue as hue,")
						.append("floorAndRoom.name as name, ")
						.append("deviceStatus.linkQuality as linkQuality,")
						.append("deviceStatus.batteryValue as batteryValue, ")
						.append("sensorArmStatus.armStatus as armStatus from deviceJoinIn,deviceInfo,deviceStatus ")
						.append("left outer join floorAndRoom on ")
						.append(" deviceInfo.gatewayId = floorAndRoom.gatewayId and ")
						.append(" deviceInfo.roomNo = floorAndRoom.floorAndRoomNo ")
						.append("left outer join sensorArmStatus on ")
						.append("sensorArmStatus.gatewayId=deviceInfo.gatewayId ")
						.append(" and  sensorArmStatus.extAddr=deviceInfo.extAddr ")
						.append("where ")
						.append(" deviceJoinIn.activeType = 3 and ")
						.append("deviceJoinIn.gatewayId = deviceInfo.gatewayId and ")
						.append("deviceJoinIn.extAddr = deviceInfo.extAddr and ")
						.append("deviceInfo.gatewayId = deviceStatus.gatewayId and ")
						.append("deviceInfo.deviceInfoNo = deviceStatus.deviceInfoNo and deviceInfo.deviceInfoNo = ")
						.append(deviceinfono)
						.append(" and deviceInfo.gatewayId = '")
						.append(BoYunApplication.getInstance().getGateway().getUdpGatewayId())
						.append("' ");
				c = database.rawQuery(sqls.toString(), null);
				if (c != null) {
					// Only the first row is read. If nothing matched, moveToFirst returns false
					// but the item is still created, and the first getInt throws. That exception
					// is caught, so the caller gets a DeviceItem with default fields rather than
					// null.
					c.moveToFirst();
					deviceItem = new DeviceItem();
					int deviceInfoNo = c.getInt(c.getColumnIndex("deviceInfoNo"));
					int endPoint = c.getInt(c.getColumnIndex("endPoint"));
					int deviceType = c.getInt(c.getColumnIndex("deviceType"));
					int appDeviceId = c.getInt(c.getColumnIndex("appDeviceId"));
					int status = c.getInt(c.getColumnIndex("status"));
					int offline = c.getInt(c.getColumnIndex("offline"));
					int saturation = c.getInt(c.getColumnIndex("saturation"));
					int hue = c.getInt(c.getColumnIndex("hue"));
					int armStatus = c.getInt(c.getColumnIndex("armStatus"));
					int batteryValue = c.getInt(c.getColumnIndex("batteryValue"));
					int linkQuality = c.getInt(c.getColumnIndex("linkQuality"));
					String deviceName = c
							.getString(c.getColumnIndex("deviceName"));
					String extAddr = c.getString(c.getColumnIndex("extAddr"));
					String roomName = c.getString(c
							.getColumnIndex("name"));
					deviceItem.setDeviceNo(deviceInfoNo);
					deviceItem.setDeviceType(deviceType);
					deviceItem.setAppDeviceId(appDeviceId);
					deviceItem.setExtAddr(extAddr);
					deviceItem.setDeviceName(deviceName);
					deviceItem.setEndPoint(endPoint);
					deviceItem.setStatus(status);
					deviceItem.setSaturation(saturation);
					deviceItem.setHue(hue);
					deviceItem.setOnLine(offline);
					deviceItem.setRoomName(roomName);
					deviceItem.setArmStatus(armStatus);
					deviceItem.setBatteryValue(batteryValue);
					deviceItem.setLinkQuality(linkQuality);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
				if (database != null)
					database.close();
			}
			// Null comes back only when the failure happens before the item is created, for
			// example while opening the database or running the query.
			return deviceItem;
		}
	}

	/**
	 * Sorts devices of the requested types into six lists by device type code and returns them in
	 * fixed order. deviceJoinIn and the status tables are all outer-joined, and a null activeType
	 * passes the filter, so devices with no join or status row are included, with their missing
	 * columns read as 0. A type code that none of the switch cases names is read and logged but
	 * placed in no list.
	 */
	public List<List<DeviceItem>> selicontrolSensorBytypes(int[] types) {
		// The six group lists are local and created before the lock is taken. Each one is added to
		// results exactly once, even when it ends up empty.
		List<List<DeviceItem>> results = new ArrayList<List<DeviceItem>>();
		List<DeviceItem> light = new ArrayList<DeviceItem>();
		List<DeviceItem> tvstbir = new ArrayList<DeviceItem>();
		List<DeviceItem> socket = new ArrayList<DeviceItem>();
		List<DeviceItem> door = new ArrayList<DeviceItem>();
		List<DeviceItem> security = new ArrayList<DeviceItem>();
		List<DeviceItem> environment = new ArrayList<DeviceItem>();
		synchronized (DBHelder.LOCK) {
			SQLiteDatabase database = null;
			Cursor c = null;
			try {
				database = helper.getReadableDatabase();
				StringBuilder sb = new StringBuilder();
				int len = types.length;
				for (int i = 0; i < len; i++) {
					if (i == 0) {
						sb.append((types)[i]);
					} else {
						sb.append("," + (types)[i] + "");
					}
				}
				String typestr = sb.toString();
		        String sql = new StringBuilder("select distinct(deviceInfo.deviceInfoNo) ") 
		                .append(  
		                        "as deviceInfoNo, deviceInfo.extAddr as extAddr, ")  
		                .append(  
		                        "deviceInfo.endPoint as endPoint, ")  
		                .append(  
		                        "deviceInfo.deviceName as deviceName, ")  
		                .append(  
		                        "deviceInfo.appDeviceId as appDeviceId, ")  
		                .append(  
		                        "deviceInfo.deviceType as deviceType, ")  
		                .append(  
		                        "deviceInfo.roomNo as roomNo,")  
		                .append(  
		                        "deviceStatus.status as status, ")  
		                .append(  
		                        "deviceStatus.offline as offline,")  
		                .append(  
		                        "deviceStatus.saturation as saturation , ")  
		                .append(  
		                        "deviceStatus.hue as hue,")  
		                .append(  
		                        "floorAndRoom.name as name, ")  
		                .append(  
		                        "deviceStatus.linkQuality as linkQuality,")  
		                .append(  
		                        "deviceStatus.batteryValue as batteryValue, ")  
		                .append(  
		                        "sensorArmStatus.armStatus as armStatus from deviceInfo  ")
				        .append(  
				                "left outer join deviceJoinIn on deviceJoinIn.gatewayId = deviceInfo.gatewayId and  deviceJoinIn.extAddr = deviceInfo.extAddr  ")  
		                .append(  
		                        "left outer join deviceStatus on deviceInfo.gatewayId = deviceStatus.gatewayId and deviceInfo.deviceInfoNo = deviceStatus.deviceInfoNo ")  
		                .append(  
		                        "left outer join floorAndRoom on deviceInfo.gatewayId = floorAndRoom.gatewayId and  deviceInfo.roomNo = floorAndRoom.floorAndRoomNo ")  
		                .append(  
		                        "left outer join sensorArmStatus on sensorArmStatus.gatewayId=deviceInfo.gatewayId  ")  
		                .append(  
		                        "and  sensorArmStatus.extAddr=deviceInfo.extAddr ")  
		                .append(  
		                        "where ( deviceJoinIn.activeType = 3 or deviceJoinIn.activeType is null) ")  
		                  
		                .append(  
		                        " and deviceInfo.deviceType in (")  
		                .append(typestr)  
		                .append(  
		                        ")")  
		                .append(" and deviceInfo.gatewayId='")  .append(BoYunApplication.getInstance().getGateway().getUdpGatewayId())   .append("'")
		                .toString();
				c = database.rawQuery(sql, null);// 执行查询语句
				int deviceInfoNo;
				int endPoint;
				int deviceType;
				int appDeviceId;
				int status;
				int offline;
				int saturation;
				int hue;
				int armStatus;
				int batteryValue;
				int linkQuality;
				String deviceName;
				String extAddr;
				String roomName;
				DeviceItem deviceItem;
				while (c.moveToNext()) {
					deviceInfoNo = c.getInt(c.getColumnIndex("deviceInfoNo"));
					endPoint = c.getInt(c.getColumnIndex("endPoint"));
					deviceType = c.getInt(c.getColumnIndex("deviceType"));
					// Rows whose deviceType is 65535 are skipped entirely: no item is built for
					// them and nothing is logged.
					if (deviceType != 65535) {
						appDeviceId = c.getInt(c.getColumnIndex("appDeviceId"));
						status = c.getInt(c.getColumnIndex("status"));
						offline = c.getInt(c.getColumnIndex("offline"));
						saturation = c.getInt(c.getColumnIndex("saturation"));
						hue = c.getInt(c.getColumnIndex("hue"));
						armStatus = c.getInt(c.getColumnIndex("armStatus"));
						batteryValue = c.getInt(c
								.getColumnIndex("batteryValue"));
						linkQuality = c.getInt(c.getColumnIndex("linkQuality"));
						deviceName = c
								.getString(c.getColumnIndex("deviceName"));
						extAddr = c.getString(c.getColumnIndex("extAddr"));
						roomName = c
								.getString(c.getColumnIndex("name"));
						// Here roomNo is read from the row itself, because this query has no room
						// argument to copy.
						deviceItem = new DeviceItem();
						deviceItem.setDeviceNo(deviceInfoNo);
						deviceItem.setDeviceType(deviceType);
						deviceItem.setAppDeviceId(appDeviceId);
						deviceItem
								.setRoomNo(c.getInt(c.getColumnIndex("roomNo")));
						deviceItem.setExtAddr(extAddr);
						deviceItem.setDeviceName(deviceName);
						deviceItem.setEndPoint(endPoint);
						deviceItem.setStatus(status);
						deviceItem.setSaturation(saturation);
						deviceItem.setHue(hue);
						deviceItem.setOnLine(offline);
						deviceItem.setRoomName(roomName);
						deviceItem.setArmStatus(armStatus);
						deviceItem.setBatteryValue(batteryValue);
						deviceItem.setLinkQuality(linkQuality);
						// Sort the device into its group by device type
						switch (deviceType) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 32:
							light.add(deviceItem);
							break;
						case 4:
						case 100:
							socket.add(deviceItem);
							break;
						case 5:
						case 6:
						case 7:
						case 31:
						case 555:
							tvstbir.add(deviceItem);
							break;
						case 8:
						case 34:
						case 36:
						case 71:
						case 103:
							door.add(deviceItem);
							break;
						case 18:
						case 40:
						case 41:
						case 42:
						case 46:
						case 60:
						case 70:
							security.add(deviceItem);
							break;
						case 27:
						case 37:
						case 38:
						case 43:
						case 44:
						case 45:
							environment.add(deviceItem);
							break;
						case 272:
						case 273:
							tvstbir.add(deviceItem);
							break;
						// Any other type code ends here and is dropped from every list, although
						// the logging after the switch still prints it.
						default:
							break;
						}
						LogUtil.i(TAG, "selSensorByRoomNo()-" + deviceItem);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
				if (database != null)
					database.close();
			}
			// Lists are added in this order, not in declaration order, so callers index them as
			// light 0, tvstbir 1, socket 2, door 3, security 4, environment 5.
			results.add(light);
			// selectDeviceStatus runs after this method's cursor and database are closed, while
			// DBHelder.LOCK is still held. Java monitors are reentrant, so the nested synchronized
			// block does not block. Each call replaces the item's online value with the offline
			// flag of the type 26 device that shares its extAddr, or with 0 when there is none.
			int tvstbirsize = tvstbir.size();
			for (int aa = 0; aa < tvstbirsize; aa++) {
				tvstbir.get(aa)
						.setOnLine(selectDeviceStatus(tvstbir.get(aa).getExtAddr()));
			}
			results.add(tvstbir);
			results.add(socket);
			results.add(door);
			results.add(security);
			results.add(environment);
			return results;
		}
	}

	/**
	 * Returns deviceStatus.offline for the deviceInfo row that has deviceType 26 and the given
	 * extAddr on the current gateway. Two lookups run in order: first the deviceInfoNo of that
	 * row, then the status row with that number. Only the first match of each lookup is used.
	 */
	public int selectDeviceStatus(String extAddr) {
		synchronized (DBHelder.LOCK) {
			SQLiteDatabase database = null;
			Cursor c = null;
			Cursor statusCursor = null;
			// 0 is returned both when a lookup finds nothing and when a step throws, so callers
			// cannot tell these cases from a stored 0.
			int online = 0;
			try {
				database = helper.getReadableDatabase();
				// The transaction only groups the two reads. In finally it is marked successful
				// and ended whenever the database was opened, including after an exception.
				database.beginTransaction();
				// Offline flag of the type 26 device sharing this extAddr
				c = database.rawQuery(
						"select deviceInfoNo from deviceInfo where deviceType = 26"
								+ " and extAddr = ? and gatewayId='"
								+ BoYunApplication.getInstance().getGateway().getUdpGatewayId() + "'",
						new String[] { String.valueOf(extAddr) });
				int no;
				// extAddr is bound as a selection argument, and String.valueOf turns a null
				// extAddr into the text "null". The getCount checks keep an empty result from
				// reaching getInt, which would throw on it.
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					no = c.getInt(c.getColumnIndex("deviceInfoNo"));
					// deviceInfoNo from the first lookup is pasted into the second query together
					// with the same gateway id, so the status row must belong to the same gateway.
					statusCursor = database
							.rawQuery(
									"select offline from deviceStatus where deviceInfoNo = "
											+ no + " and gatewayId='"
											+ BoYunApplication.getInstance().getGateway().getUdpGatewayId() + "'",
									null);
					if (statusCursor != null && statusCursor.getCount() > 0) {
						statusCursor.moveToFirst();
						online = statusCursor.getInt(statusCursor.getColumnIndex("offline"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleanup here ends the transaction and closes the database before closing both
				// cursors, the reverse of the order used by the plain query methods.
				if (database != null) {
					database.setTransactionSuccessful();
					database.endTransaction();
					database.close();
				}
				if (c != null)
					c.close();
				if (statusCursor != null)
					statusCursor.close();
			}
			return online;
		}
	}

	/**
	 * Lists joined devices of the given types with full status, room name and arm status. Unlike
	 * selzhikongByRoomNo, sensorArmStatus is outer-joined, so devices without an arm-status row
	 * are kept with armStatus read as 0. deviceStatus is still inner-joined, so a device needs a
	 * status row to appear. A roomNo of -1 lists all rooms.
	 */
	public List<DeviceItem> selSensorByRoomNo(int[] type, int roomNo) {
		synchronized (DBHelder.LOCK) {
			List<DeviceItem> deviceItems = new ArrayList<DeviceItem>();
			SQLiteDatabase database = null;
			Cursor c = null;
			try {
				database = helper.getReadableDatabase();
				StringBuilder sb = new StringBuilder();
				int len = type.length;
				for (int i = 0; i < len; i++) {
					if (i == 0) {
						sb.append((type)[i]);
					} else {
						sb.append(","+(type)[i]+"");
					}
				}
				String types = sb.toString();
				// The type list string is already built here. A roomNo of -1 leaves out the room
				// condition; otherwise the second query adds deviceInfo.roomNo = roomNo, and the
				// two statements select the same columns and joins.
				if (roomNo == -1) {

					String sql = new StringBuilder("select distinct(deviceInfo.deviceInfoNo) ")
					        .append("as deviceInfoNo, deviceInfo.extAddr as extAddr, ")
					        .append("deviceInfo.endPoint as endPoint, ")
					        .append("deviceInfo.deviceName as deviceName, ")
					        .append("deviceInfo.appDeviceId as appDeviceId, ")
					        .append("deviceInfo.deviceType as deviceType, ")
					        .append("deviceInfo.roomNo as roomNo, ")
					        .append("deviceStatus.status as status, ")
					        .append("deviceStatus.offline as offline,")
					        .append("deviceStatus.saturation as saturation , ")
					        .append("deviceStatus.hue as hue,")
					        .append("floorAndRoom.name as name,")
					        .append("deviceStatus.linkQuality as linkQuality,")
					        .append("deviceStatus.batteryValue as batteryValue,")
					        .append("sensorArmStatus.armStatus as armStatus from deviceJoinIn,deviceInfo,deviceStatus ")
					        .append("left outer join floorAndRoom on ")
					        .append(" deviceInfo.gatewayId = floorAndRoom.gatewayId and ")
					        .append(" deviceInfo.roomNo = floorAndRoom.floorAndRoomNo ")
					        .append("left outer join sensorArmStatus on ")
					        .append("sensorArmStatus.gatewayId=deviceInfo.gatewayId ")
					        .append(" and  sensorArmStatus.extAddr=deviceInfo.extAddr ")
					        .append("where ")
					        .append(" deviceJoinIn.activeType = 3 and ")
					        .append("deviceJoinIn.gatewayId = deviceInfo.gatewayId and ")
					        .append("deviceJoinIn.extAddr = deviceInfo.extAddr and ")
					        .append("deviceInfo.gatewayId = deviceStatus.gatewayId and ")
					        .append("deviceInfo.deviceInfoNo = deviceStatus.deviceInfoNo and deviceInfo.deviceType in (")
					        .append(types).append(")")
					        .append(" and deviceInfo.gatewayId='")
					        .append(BoYunApplication.getInstance().getGateway().getUdpGatewayId())
					        .append("'").toString();
					c = database.rawQuery(sql, null);
				} else {
					
					c = database.rawQuery(new StringBuilder("select distinct(deviceInfo.deviceInfoNo) ")
					        .append("as deviceInfoNo, deviceInfo.extAddr as extAddr, ")
					        .append("deviceInfo.endPoint as endPoint, ")
					        .append("deviceInfo.deviceName as deviceName, ")
					        .append("deviceInfo.appDeviceId as appDeviceId, ")
					        .append("deviceInfo.deviceType as deviceType, ")
					        .append("deviceInfo.roomNo as roomNo, ")
					        .append("deviceStatus.status as status, ")
					        .append("deviceStatus.offline as offline, ")
					        .append("deviceStatus.saturation as saturation, ")
					        .append("deviceStatus.hue as hue, ")
					        .append("floorAndRoom.name as name, ")
					        .append("deviceStatus.linkQuality as linkQuality, ")
					        .append("deviceStatus.batteryValue as batteryValue, ")
					        .append("sensorArmStatus.armStatus as armStatus ")
					        .append("from deviceJoinIn,deviceInfo,deviceStatus ")
					        .append("left outer join floorAndRoom on ")
					        .append("deviceInfo.gatewayId = floorAndRoom.gatewayId and ")
					        .append("deviceInfo.roomNo = floorAndRoom.floorAndRoomNo ")
					        .append("left outer join sensorArmStatus on ")
					        .append("sensorArmStatus.gatewayId=deviceInfo.gatewayId ")
					        .append("and  sensorArmStatus.extAddr=deviceInfo.extAddr ")
					        .append("where ")
					        .append("deviceJoinIn.activeType = 3 ")
					        .append(" and ")
					        .append("deviceJoinIn.gatewayId = deviceInfo.gatewayId ")
					        .append("and ")
					        .append("deviceJoinIn.extAddr = deviceInfo.extAddr ")
					        .append("and ")
					        .append("deviceInfo.gatewayId = deviceStatus.gatewayId ")
					        .append("and ")
					        .append("deviceInfo.deviceInfoNo = deviceStatus.deviceInfoNo ")
					        .append("and deviceInfo.deviceType in (")
					        .append(types)
					        .append(") ")
					        .append("and deviceInfo.roomNo = ")
					        .append(roomNo)
					        .append(" and deviceInfo.gatewayId='")
					        .append(BoYunApplication.getInstance().getGateway().getUdpGatewayId())
					        .append("'")
					        .toString(), null);
				}
				int deviceType;
				// Only deviceInfoNo, endPoint and deviceType are read before the type check, so a
				// row being skipped costs only those three reads.
				while (c.moveToNext()) {
					int deviceInfoNo = c.getInt(c.getColumnIndex("deviceInfoNo"));
					int endPoint = c.getInt(c.getColumnIndex("endPoint"));
					deviceType = c.getInt(c.getColumnIndex("deviceType"));
					// Rows with deviceType 65535 are dropped here, matching
					// selicontrolSensorBytypes; the other room methods have no such check.
					if (deviceType != 65535) {
					int appDeviceId = c.getInt(c.getColumnIndex("appDeviceId"));
					int status = c.getInt(c.getColumnIndex("status"));
					int offline = c.getInt(c.getColumnIndex("offline"));
					int saturation = c.getInt(c.getColumnIndex("saturation"));
					int hue = c.getInt(c.getColumnIndex("hue"));
					int armStatus = c.getInt(c.getColumnIndex("armStatus"));
					int batteryValue = c.getInt(c.getColumnIndex("batteryValue"));
					int linkQuality = c.getInt(c.getColumnIndex("linkQuality"));
					String deviceName = c.getString(c.getColumnIndex("deviceName"));
					String extAddr = c.getString(c.getColumnIndex("extAddr"));
					String roomName = c.getString(c.getColumnIndex("name"));
					DeviceItem deviceItem = new DeviceItem();
					deviceItem.setDeviceNo(deviceInfoNo);
					deviceItem.setDeviceType(deviceType);
					deviceItem.setAppDeviceId(appDeviceId);
					// As in the other room methods, the item carries the roomNo argument, which is
					// -1 in the all-rooms case.
					deviceItem.setRoomNo(roomNo);
					deviceItem.setExtAddr(extAddr);
					deviceItem.setDeviceName(deviceName);
					deviceItem.setEndPoint(endPoint);
					deviceItem.setStatus(status);
					deviceItem.setSaturation(saturation);
					deviceItem.setHue(hue);
					deviceItem.setOnLine(offline);
					deviceItem.setRoomName(roomName);
					deviceItem.setArmStatus(armStatus);
					deviceItem.setBatteryValue(batteryValue);
					deviceItem.setLinkQuality(linkQuality);
					deviceItems.add(deviceItem);
					LogUtil.i(TAG, "selSensorByRoomNo()-" + deviceItem);
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
				if (database != null)
					database.close();
			}
			return deviceItems;
		}
	}

	/**
	 * Reads the same columns as selSensorByRoomNo, but every table other than deviceInfo is
	 * outer-joined and a null activeType passes the filter. Devices with no join or status row
	 * therefore still appear, with their status fields read as 0. The arguments come in the order
	 * roomNo then types, the reverse of the sibling methods. After the query, items of types 5, 6,
	 * 7, 31 and 555 get their online value replaced through selectDeviceStatus.
	 */
	public List<DeviceItem> selSensorByRoomNoandtypes(int roomNo, int[] types) {

		synchronized (DBHelder.LOCK) {
			List<DeviceItem> deviceItems = new ArrayList<DeviceItem>();
			SQLiteDatabase database = null;
			Cursor c = null;
			try {
				// The type list is built before the database is opened. A null types array
				// therefore throws while database is still null, finally closes nothing, and an
				// empty list is returned.
				StringBuilder sb = new StringBuilder();
				int len = types.length;
				for (int i = 0; i < len; i++) {
					if (i == 0) {
						sb.append((types)[i]);
					} else {
						sb.append("," + (types)[i] + "");
					}
				}
				String tps = sb.toString();
				database = helper.getReadableDatabase();

				// A roomNo of -1 leaves out the room condition. The else branch appends
				// deviceInfo.roomNo = roomNo before the gateway filter.
				if (roomNo == -1) {
					String sqls = new StringBuilder("select distinct(deviceInfo.deviceInfoNo) ")
							
	                        .append("as deviceInfoNo, deviceInfo.extAddr as extAddr, ")
	                        .append("deviceInfo.endPoint as endPoint, ")
	                        .append("deviceInfo.deviceName as deviceName, ")
	                        .append("deviceInfo.appDeviceId as appDeviceId, ")
	                        .append("deviceInfo.deviceType as deviceType, ")
	                        .append("deviceInfo.roomNo as roomNo,")
	                        .append("deviceStatus.status as status, ")
	                        .append("deviceStatus.offline as offline,")
	                        .append("deviceStatus.saturation as saturation , ")
	                        .append("deviceStatus.hue as hue,")
	                        .append("floorAndRoom.name as name, ")
	                        .append("deviceStatus.linkQuality as linkQuality,")
	                        .append("deviceStatus.batteryValue as batteryValue, ")
	                        .append("sensorArmStatus.armStatus as armStatus from deviceInfo  ")
					        .append(
					                "left outer join deviceJoinIn on deviceJoinIn.gatewayId = deviceInfo.gatewayId and  deviceJoinIn.extAddr = deviceInfo.extAddr  ")  
	                        .append(
	                                "left outer join deviceStatus on deviceInfo.gatewayId = deviceStatus.gatewayId and deviceInfo.deviceInfoNo = deviceStatus.deviceInfoNo ")  
	                        .append(
	                                "left outer join floorAndRoom on deviceInfo.gatewayId = floorAndRoom.gatewayId and  deviceInfo.roomNo = floorAndRoom.floorAndRoomNo ")  
	                        .append(
	                                "left outer join sensorArmStatus on sensorArmStatus.gatewayId=deviceInfo.gatewayId  ")  
	                        .append(
	                                "and  sensorArmStatus.extAddr=deviceInfo.extAddr ")  
	                        .append(
	                                "where ( deviceJoinIn.activeType = 3 or deviceJoinIn.activeType is null) ")  
	                          
	                        .append(
	                                " and deviceInfo.deviceType in (")  
	                        .append(tps)  
	                        .append(
	                                ")")  
	                        .append(" and deviceInfo.gatewayId='")  .append(BoYunApplication.getInstance().getGateway().getUdpGatewayId())   .append("'")
							.toString();
					c = database.rawQuery(sqls, null);

				} else {
					StringBuilder sbuilder = new StringBuilder("select distinct(deviceInfo.deviceInfoNo) ")
			                .append("as deviceInfoNo, deviceInfo.extAddr as extAddr, ")
			                .append("deviceInfo.endPoint as endPoint, ")
			                .append("deviceInfo.deviceName as deviceName, ")
			                .append("deviceInfo.appDeviceId as appDeviceId, ")
			                .append("deviceInfo.deviceType as deviceType, ")
			                .append("deviceInfo.roomNo as roomNo,")
			                .append("deviceStatus.status as status, ")
			                .append("deviceStatus.offline as offline,")
			                .append("deviceStatus.saturation as saturation , ")
			                .append("deviceStatus.hue as hue,")
			                .append("floorAndRoom.name as name, ")
			                .append("deviceStatus.linkQuality as linkQuality,")
			                .append("deviceStatus.batteryValue as batteryValue, ")
			                .append("sensorArmStatus.armStatus as armStatus from deviceInfo  ")
					        .append(
					                "left outer join deviceJoinIn on deviceJoinIn.gatewayId = deviceInfo.gatewayId and  deviceJoinIn.extAddr = deviceInfo.extAddr  ")  
	                        .append(
	                                "left outer join deviceStatus on deviceInfo.gatewayId = deviceStatus.gatewayId and deviceInfo.deviceInfoNo = deviceStatus.deviceInfoNo ")  
	                        .append(
	                                "left outer join floorAndRoom on deviceInfo.gatewayId = floorAndRoom.gatewayId and  deviceInfo.roomNo = floorAndRoom.floorAndRoomNo ")  
	                        .append(
	                                "left outer join sensorArmStatus on sensorArmStatus.gatewayId=deviceInfo.gatewayId  ")  
	                        .append(
	                                "and  sensorArmStatus.extAddr=deviceInfo.extAddr ")  
	                        .append(
	                                "where ( deviceJoinIn.activeType = 3 or deviceJoinIn.activeType is null) ")  
	                          
	                        .append(
	                                " and deviceInfo.deviceType in (")  
	                        .append(tps)  
	                        .append(
	                                ")")
					        .append(" and deviceInfo.roomNo = ")
							.append(roomNo)
							.append(" and deviceInfo.gatewayId='")
							.append(BoYunApplication.getInstance().getGateway().getUdpGatewayId())
							.append("'")
							;
					c = database.rawQuery(sbuilder.toString(), null);

				}
				int deviceInfoNo;
				int endPoint;
				int deviceType;
				int appDeviceId;
				int status;
				int offline;
				int saturation;
				int hue;
				int armStatus;
				int batteryValue;
				int linkQuality;
				String deviceName;
				String extAddr;
				String roomname;
				while (c.moveToNext()) {
					deviceInfoNo = c.getInt(c.getColumnIndex("deviceInfoNo"));
					endPoint = c.getInt(c.getColumnIndex("endPoint"));
					deviceType = c.getInt(c.getColumnIndex("deviceType"));
					appDeviceId = c.getInt(c.getColumnIndex("appDeviceId"));
					status = c.getInt(c.getColumnIndex("status"));
					offline = c.getInt(c.getColumnIndex("offline"));
					saturation = c.getInt(c.getColumnIndex("saturation"));
					hue = c.getInt(c.getColumnIndex("hue"));
					armStatus = c.getInt(c.getColumnIndex("armStatus"));
					batteryValue = c.getInt(c.getColumnIndex("batteryValue"));
					linkQuality = c.getInt(c.getColumnIndex("linkQuality"));
					deviceName = c.getString(c.getColumnIndex("deviceName"));
					extAddr = c.getString(c.getColumnIndex("extAddr"));
					roomname = c.getString(c.getColumnIndex("name"));
					DeviceItem deviceItem = new DeviceItem();
					deviceItem.setDeviceNo(deviceInfoNo);
					deviceItem.setDeviceType(deviceType);
					deviceItem.setAppDeviceId(appDeviceId);
					// The roomNo argument is stored, not the row's value, so all-rooms results
					// carry -1.
					deviceItem.setRoomNo(roomNo);
					deviceItem.setExtAddr(extAddr);
					deviceItem.setDeviceName(deviceName);
					deviceItem.setEndPoint(endPoint);
					deviceItem.setSaturation(saturation);
					deviceItem.setStatus(status);
					deviceItem.setHue(hue);
					deviceItem.setOnLine(offline);
					deviceItem.setRoomName(roomname);
					deviceItem.setArmStatus(armStatus);
					deviceItem.setBatteryValue(batteryValue);
					deviceItem.setLinkQuality(linkQuality);
					deviceItems.add(deviceItem);
					LogUtil.i(TAG, "selSensorByRoomNo()-" + deviceItem);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
				if (database != null)
					database.close();
			}
			// deviceItems was created at the top and is never reassigned, so it cannot be null
			// here. Both branches return the same list, and the loop only runs when there is
			// something to update.
			if (deviceItems != null && deviceItems.size() > 0) {
				int size = deviceItems.size();
				int type;
				for (int i = 0; i < size; i++) {
					type = deviceItems.get(i).getDeviceType();
					// Only these five codes are updated, each through a separate
					// selectDeviceStatus call that opens its own database. Codes 272 and 273,
					// which selicontrolSensorBytypes also puts in tvstbir, keep the value read
					// from deviceStatus.offline here.
					if (type == 5
							|| type == 6
							|| type == 7
							|| type == 31
							|| type == 555) {
						deviceItems.get(i).setOnLine(selectDeviceStatus(deviceItems.get(i).getExtAddr()));
					}
				}
				return deviceItems;
			} else {
				return deviceItems;
			}
		}
	}

	/**
	 * Lists every joined device that has a status row, of any type, in one room or, with -1, in
	 * all rooms. deviceStatus.offline is selected twice under the same alias. Both columns hold
	 * the same value, so whichever one getColumnIndex finds gives the same result.
	 */
	public List<DeviceItem> selSensorByRoomNo(int roomNo) {
		synchronized (DBHelder.LOCK) {
			List<DeviceItem> deviceItems = new ArrayList<DeviceItem>();
			SQLiteDatabase database = null;
			Cursor c = null;
			try {
				database = helper.getReadableDatabase();
				// With -1 the WHERE clause ends with the gateway filter; otherwise
				// deviceInfo.roomNo = roomNo is added before it. No deviceType condition exists in
				// either branch.
				if (roomNo == -1) {
					StringBuilder sb = new StringBuilder(
							"select distinct(deviceInfo.deviceInfoNo) ")
							.append("as deviceInfoNo, deviceInfo.extAddr as extAddr, ")
							.append("deviceInfo.endPoint as endPoint, ")
							.append("deviceInfo.deviceName as deviceName, ")
							.append("deviceInfo.appDeviceId as appDeviceId, ")
							.append("deviceInfo.deviceType as deviceType, ")
							.append("deviceInfo.roomNo as roomNo,")
							.append("deviceStatus.status as status, ")
							.append("deviceStatus.offline as offline,")
							.append("deviceStatus.saturation as saturation , ")
							.append("deviceStatus.hue as hue,")
							.append("floorAndRoom.name as name, ")
							.append("deviceStatus.linkQuality as linkQuality,")
							.append("deviceStatus.batteryValue as batteryValue, ")
							.append("sensorArmStatus.armStatus as armStatus,")
							.append("deviceStatus.offline as offline from deviceJoinIn,deviceInfo,deviceStatus ")
							.append("left outer join floorAndRoom on ")
							.append(" deviceInfo.gatewayId = floorAndRoom.gatewayId and ")
							.append(" deviceInfo.roomNo = floorAndRoom.floorAndRoomNo ")
							.append("left outer join sensorArmStatus on ")
							.append("sensorArmStatus.gatewayId=deviceInfo.gatewayId ")
							.append(" and  sensorArmStatus.extAddr=deviceInfo.extAddr ")
							.append("where ")
							.append(" deviceJoinIn.activeType = 3 and ")
							.append("deviceJoinIn.gatewayId = deviceInfo.gatewayId and ")
							.append("deviceJoinIn.extAddr = deviceInfo.extAddr and ")
							.append("deviceInfo.gatewayId = deviceStatus.gatewayId and ")
							.append("deviceInfo.deviceInfoNo = deviceStatus.deviceInfoNo and ")
							.append("deviceInfo.gatewayId='")
							.append(BoYunApplication.getInstance().getGateway().getUdpGatewayId())
							.append("'");
					c = database.rawQuery(sb.toString(), null);
				} else {
					StringBuilder sb = new StringBuilder(
							"select distinct(deviceInfo.deviceInfoNo) ")
							.append("as deviceInfoNo, deviceInfo.extAddr as extAddr, ")
							.append("deviceInfo.endPoint as endPoint, ")
							.append("deviceInfo.deviceName as deviceName, ")
							.append("deviceInfo.appDeviceId as appDeviceId, ")
							.append("deviceInfo.deviceType as deviceType, ")
							.append("deviceInfo.roomNo as roomNo, ")
							.append("deviceStatus.status as status, ")
							.append("deviceStatus.offline as offline, ")
							.append("deviceStatus.saturation as saturation , ")
							.append("deviceStatus.hue as hue,")
							.append("floorAndRoom.name as name, ")
							.append("deviceStatus.linkQuality as linkQuality,")
							.append("deviceStatus.batteryValue as batteryValue, ")
							.append("sensorArmStatus.armStatus as armStatus,")
							.append("deviceStatus.offline as offline ")
							.append("from deviceJoinIn,deviceInfo,deviceStatus ")
							.append("left outer join floorAndRoom on ")
							.append("deviceInfo.gatewayId = floorAndRoom.gatewayId and ")
							.append("deviceInfo.roomNo = floorAndRoom.floorAndRoomNo ")
							.append("left outer join sensorArmStatus on ")
							.append("sensorArmStatus.gatewayId=deviceInfo.gatewayId ")
							.append("and  sensorArmStatus.extAddr=deviceInfo.extAddr ")
							.append("where ")
							.append("deviceJoinIn.activeType = 3 ")
							.append(" and ")
							.append("deviceJoinIn.gatewayId = deviceInfo.gatewayId ")
							.append("and ")
							.append("deviceJoinIn.extAddr = deviceInfo.extAddr ")
							.append("and ")
							.append("deviceInfo.gatewayId = deviceStatus.gatewayId ")
							.append("and ")
							.append("deviceInfo.deviceInfoNo = deviceStatus.deviceInfoNo ")
							.append("and deviceInfo.roomNo = ").append(roomNo)
							.append(" and  deviceInfo.gatewayId='")
							.append(BoYunApplication.getInstance().getGateway().getUdpGatewayId())
							.append("'");
					c = database.rawQuery(sb.toString(), null);
				}
				int deviceInfoNo;
				int endPoint;
				int deviceType;
				int appDeviceId;
				int status;
				int offline;
				int saturation;
				int hue;
				int armStatus;
				int batteryValue;
				int linkQuality;
				String deviceName;
				String extAddr;
				String roomName;
				// Every row becomes an item, including type 65535 rows, which this method does not
				// filter.
				while (c.moveToNext()) {
					deviceInfoNo = c.getInt(c.getColumnIndex("deviceInfoNo"));
					endPoint = c.getInt(c.getColumnIndex("endPoint"));
					deviceType = c.getInt(c.getColumnIndex("deviceType"));
					appDeviceId = c.getInt(c.getColumnIndex("appDeviceId"));
					status = c.getInt(c.getColumnIndex("status"));
					offline = c.getInt(c.getColumnIndex("offline"));
					saturation = c.getInt(c.getColumnIndex("saturation"));
					hue = c.getInt(c.getColumnIndex("hue"));
					armStatus = c.getInt(c.getColumnIndex("armStatus"));
					batteryValue = c.getInt(c.getColumnIndex("batteryValue"));
					linkQuality = c.getInt(c.getColumnIndex("linkQuality"));
					deviceName = c.getString(c.getColumnIndex("deviceName"));
					extAddr = c.getString(c.getColumnIndex("extAddr"));
					roomName = c.getString(c.getColumnIndex("name"));
					DeviceItem deviceItem = new DeviceItem();
					deviceItem.setDeviceNo(deviceInfoNo);
					deviceItem.setDeviceType(deviceType);
					deviceItem.setAppDeviceId(appDeviceId);
					// The roomNo argument is stored, so all-rooms results report -1 rather than
					// the row's room.
					deviceItem.setRoomNo(roomNo);
					deviceItem.setExtAddr(extAddr);
					deviceItem.setDeviceName(deviceName);
					deviceItem.setEndPoint(endPoint);
					deviceItem.setStatus(status);
					deviceItem.setSaturation(saturation);
					deviceItem.setHue(hue);
					deviceItem.setOnLine(offline);
					deviceItem.setRoomName(roomName);
					deviceItem.setArmStatus(armStatus);
					deviceItem.setBatteryValue(batteryValue);
					deviceItem.setLinkQuality(linkQuality);
					deviceItems.add(deviceItem);
					LogUtil.i(TAG, "selSensorByRoomNo()-" + deviceItem);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
				if (database != null)
					database.close();
			}
			return deviceItems;
		}
	}
	
	/**
	 * Single-type variant of selSensorByRoomNo, with the same joins, columns and -1 room rule,
	 * comparing deviceType with = instead of IN. For example, type 4 and roomNo 2 append
	 * "deviceInfo.deviceType =4 and deviceInfo.roomNo = 2" before the gateway filter.
	 */
	public List<DeviceItem> selSensorByRoomNoandtype(int type, int roomNo) {
		synchronized (DBHelder.LOCK) {
			List<DeviceItem> deviceItems = new ArrayList<DeviceItem>();
			SQLiteDatabase database = null;
			Cursor c = null;
			try {
				database = helper.getReadableDatabase();
				// Both branches select the same columns, including offline twice. They differ only
				// in whether the room condition follows the type condition.
				if (roomNo == -1) {
					StringBuilder sb = new StringBuilder(
							"select distinct(deviceInfo.deviceInfoNo) ")
							.append("as deviceInfoNo, deviceInfo.extAddr as extAddr, ")
							.append("deviceInfo.endPoint as endPoint, ")
							.append("deviceInfo.deviceName as deviceName, ")
							.append("deviceInfo.appDeviceId as appDeviceId, ")
							.append("deviceInfo.deviceType as deviceType, ")
							.append("deviceInfo.roomNo as roomNo,")
							.append("deviceStatus.status as status, ")
							.append("deviceStatus.offline as offline,")
							.append("deviceStatus.saturation as saturation , ")
							.append("deviceStatus.hue as hue,")
							.append("floorAndRoom.name as name, ")
							.append("deviceStatus.linkQuality as linkQuality,")
							.append("deviceStatus.batteryValue as batteryValue, ")
							.append("sensorArmStatus.armStatus as armStatus,")
							.append("deviceStatus.offline as offline from deviceJoinIn,deviceInfo,deviceStatus ")
							.append("left outer join floorAndRoom on ")
							.append(" deviceInfo.gatewayId = floorAndRoom.gatewayId and ")
							.append(" deviceInfo.roomNo = floorAndRoom.floorAndRoomNo ")
							.append("left outer join sensorArmStatus on ")
							.append("sensorArmStatus.gatewayId=deviceInfo.gatewayId ")
							.append(" and  sensorArmStatus.extAddr=deviceInfo.extAddr ")
							.append("where ")
							.append(" deviceJoinIn.activeType = 3 and ")
							.append("deviceJoinIn.gatewayId = deviceInfo.gatewayId and ")
							.append("deviceJoinIn.extAddr = deviceInfo.extAddr and ")
							.append("deviceInfo.gatewayId = deviceStatus.gatewayId and ")
							.append("deviceInfo.deviceInfoNo = deviceStatus.deviceInfoNo and ")
							.append("deviceInfo.deviceType = ")
							.append(type)
							.append(" and deviceInfo.gatewayId='")
							.append(BoYunApplication.getInstance().getGateway().getUdpGatewayId())
							.append("'");
					c = database.rawQuery(sb.toString(), null);
				} else {
					StringBuilder sb = new StringBuilder(
							"select distinct(deviceInfo.deviceInfoNo) ")
							.append("as deviceInfoNo, deviceInfo.extAddr as extAddr, ")
							.append("deviceInfo.endPoint as endPoint, ")
							.append("deviceInfo.deviceName as deviceName, ")
							.append("deviceInfo.appDeviceId as appDeviceId, ")
							.append("deviceInfo.deviceType as deviceType, ")
							.append("deviceInfo.roomNo as roomNo, ")
							.append("deviceStatus.status as status, ")
							.append("deviceStatus.offline as offline,")
							.append("deviceStatus.saturation as saturation , ")
							.append("deviceStatus.hue as hue,")
							.append("floorAndRoom.name as name, ")
							.append("deviceStatus.linkQuality as linkQuality,")
							.append("deviceStatus.batteryValue as batteryValue, ")
							.append("sensorArmStatus.armStatus as armStatus,")
							.append("deviceStatus.offline as offline from deviceJoinIn,deviceInfo,deviceStatus ")
							.append("left outer join floorAndRoom on ")
							.append(" deviceInfo.gatewayId = floorAndRoom.gatewayId and ")
							.append(" deviceInfo.roomNo = floorAndRoom.floorAndRoomNo ")
							.append("left outer join sensorArmStatus on ")
							.append("sensorArmStatus.gatewayId=deviceInfo.gatewayId ")
							.append(" and  sensorArmStatus.extAddr=deviceInfo.extAddr ")
							.append("where ")
							.append(" deviceJoinIn.activeType = 3 and ")
							.append("deviceJoinIn.gatewayId = deviceInfo.gatewayId and ")
							.append("deviceJoinIn.extAddr = deviceInfo.extAddr and ")
							.append("deviceInfo.gatewayId = deviceStatus.gatewayId and ")
							.append("deviceInfo.deviceInfoNo = deviceStatus.deviceInfoNo and ")
							.append("deviceInfo.deviceType =")
							.append(type)
							.append(" and deviceInfo.roomNo = ")
							.append(roomNo)
							.append(" and  deviceInfo.gatewayId='")
							.append(BoYunApplication.getInstance().getGateway().getUdpGatewayId())
							.append("'");
					c = database.rawQuery(sb.toString(), null);
				}
				int deviceInfoNo;
				int endPoint;
				int deviceType;
				int appDeviceId;
				int status;
				int offline;
				int saturation;
				int hue;
				int armStatus;
				int batteryValue;
				int linkQuality;
				String deviceName;
				String extAddr;
				String roomName;
				while (c.moveToNext()) {
					deviceInfoNo = c.getInt(c.getColumnIndex("deviceInfoNo"));
					endPoint = c.getInt(c.getColumnIndex("endPoint"));
					deviceType = c.getInt(c.getColumnIndex("deviceType"));
					appDeviceId = c.getInt(c.getColumnIndex("appDeviceId"));
					status = c.getInt(c.getColumnIndex("status"));
					offline = c.getInt(c.getColumnIndex("offline"));
					saturation = c.getInt(c.getColumnIndex("saturation"));
					hue = c.getInt(c.getColumnIndex("hue"));
					armStatus = c.getInt(c.getColumnIndex("armStatus"));
					batteryValue = c.getInt(c.getColumnIndex("batteryValue"));
					linkQuality = c.getInt(c.getColumnIndex("linkQuality"));
					deviceName = c.getString(c.getColumnIndex("deviceName"));
					extAddr = c.getString(c.getColumnIndex("extAddr"));
					roomName = c.getString(c.getColumnIndex("name"));
					DeviceItem deviceItem = new DeviceItem();
					deviceItem.setDeviceNo(deviceInfoNo);
					deviceItem.setDeviceType(deviceType);
					deviceItem.setAppDeviceId(appDeviceId);
					// The roomNo argument is stored, so all-rooms results carry -1.
					deviceItem.setRoomNo(roomNo);
					deviceItem.setExtAddr(extAddr);
					deviceItem.setDeviceName(deviceName);
					deviceItem.setEndPoint(endPoint);
					deviceItem.setStatus(status);
					deviceItem.setSaturation(saturation);
					deviceItem.setHue(hue);
					deviceItem.setOnLine(offline);
					deviceItem.setRoomName(roomName);
					deviceItem.setArmStatus(armStatus);
					deviceItem.setBatteryValue(batteryValue);
					deviceItem.setLinkQuality(linkQuality);
					deviceItems.add(deviceItem);
					LogUtil.i(TAG, "selSensorByRoomNo()-" + deviceItem);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
				if (database != null)
					database.close();
			}
			return deviceItems;
		}
	}

	/**
	 * Lists every deviceInfo row sharing the given extAddr on the current gateway, without
	 * checking the join or status tables. Room names come from a separate floorAndRoom query per
	 * row, and online is set to 1 for each item.
	 */
	public List<DeviceItem> selDeviceItemsByExtAddr(String extAddr) {
		synchronized (DBHelder.LOCK) {
			List<DeviceItem> deviceListItems = new ArrayList<DeviceItem>();
			SQLiteDatabase database = null;
			Cursor c = null;
			try {
				database = helper.getReadableDatabase();
				// The transaction wraps the outer query and the per-row room lookups. Finally
				// marks it successful and ends it whenever the database was opened.
				database.beginTransaction();
				// extAddr is a bound argument, as in selectDeviceStatus; a null argument is bound
				// as the text "null".
				c = database
						.rawQuery(
								"select distinct(deviceInfo.deviceInfoNo) as deviceInfoNo, deviceInfo.extAddr as extAddr, "
										+ "deviceInfo.endPoint as endPoint, deviceInfo.deviceName as deviceName, "
										+ "deviceInfo.appDeviceId as appDeviceId, deviceInfo.deviceType as deviceType, deviceInfo.roomNo as roomNo "
										+ "from deviceInfo "
										+ "where deviceInfo.extAddr = ?"
										+ " and deviceInfo.gatewayId = '"
										+ BoYunApplication.getInstance().getGateway().getUdpGatewayId()
										+ "'", new String[] { String.valueOf(extAddr) });
				while (c.moveToNext()) {
					DeviceItem deviceListItem = new DeviceItem();
					int deviceInfoNo = c.getInt(c
							.getColumnIndex("deviceInfoNo"));
					String deviceName = c.getString(c
							.getColumnIndex("deviceName"));
					int appDeviceId = c.getInt(c.getColumnIndex("appDeviceId"));
					int deviceType = c.getInt(c.getColumnIndex("deviceType"));
					int endPoint = c.getInt(c.getColumnIndex("endPoint"));
					int roomNo = c.getInt(c.getColumnIndex("roomNo"));
					// A second cursor opens for each row while the outer cursor is still open, and
					// it is closed right after reading. Its query also requires floorAndRoom.type
					// = 1, a condition the join-based methods do not apply.
					Cursor room_c = database
							.query("floorAndRoom", null,
									"floorAndRoomNo=? and type = 1 and gatewayId=?",
									new String[] { String.valueOf(roomNo), BoYunApplication.getInstance().getGateway().getUdpGatewayId() },
									null, null, null);
					// If no room row matches, the room name stays unset on the item rather than
					// being set to an empty string.
					if (room_c.moveToFirst()) {
						String roomName = room_c.getString(room_c
								.getColumnIndex("name"));
						deviceListItem.setRoomName(roomName);
					}
					room_c.close();
					deviceListItem.setDeviceNo(deviceInfoNo);
					deviceListItem.setDeviceName(deviceName);
					deviceListItem.setAppDeviceId(appDeviceId);
					deviceListItem.setDeviceType(deviceType);
					deviceListItem.setEndPoint(endPoint);
					// extAddr comes from the argument, which equals the row's value because of the
					// WHERE clause.
					deviceListItem.setExtAddr(extAddr);
					deviceListItem.setRoomNo(roomNo);
					deviceListItem.setOnLine(1);
					deviceListItems.add(deviceListItem);
				}
				// Returning from inside try still runs finally, so the transaction is ended and
				// the database closed before the caller receives the list.
				return deviceListItems;
			} catch (Exception e) {
				e.printStackTrace();
				return deviceListItems;
			} finally {
				if (database != null) {
					database.setTransactionSuccessful();
					database.endTransaction();
					database.close();
				}
				if (c != null)
					c.close();

			}
		}
	}

	/**
	 * Lists the joined devices, cameras and health devices of the current gateway.
	 */
	public List<DeviceItem> selAllDeviceItems(Context context) {
		// The list is built in three passes inside one transaction. Device rows ordered by room
		// come first, then camera rows, then health device rows, so the list is sorted by room
		// only within the first part.
		synchronized (DBHelder.LOCK) {
			List<DeviceItem> deviceListItems = new ArrayList<DeviceItem>();
			SQLiteDatabase database = null;
			Cursor c = null;
			Cursor curst = null;
			Cursor camera = null;
			Cursor camera_c = null;
			Cursor healthDeviceCursor = null;
			try {
				// The transaction spans all three table reads and is ended in finally whether or
				// not a read failed.
				database = helper.getReadableDatabase();
				database.beginTransaction();
				// deviceJoinIn is left-joined, so a device with no join row is listed too.
				// Results come out ordered by room number.
				String sql = new StringBuilder(
						"select distinct(deviceInfo.deviceInfoNo) ")
						.append("as deviceInfoNo, deviceInfo.extAddr as extAddr, ")
						.append("deviceInfo.endPoint as endPoint, ")
						.append("deviceInfo.deviceName as deviceName, ")
						.append("deviceInfo.appDeviceId as appDeviceId, ")
						.append("deviceInfo.deviceType as deviceType, ")
						.append("deviceInfo.roomNo as roomNo, ")
						.append("floorAndRoom.name as name  ")
						.append("from deviceInfo ")
						 .append("left outer join deviceJoinIn on deviceJoinIn.gatewayId = deviceInfo.gatewayId and  deviceJoinIn.extAddr = deviceInfo.extAddr  ")  
				        
				        .append(  
				                "left outer join floorAndRoom on deviceInfo.gatewayId = floorAndRoom.gatewayId and  deviceInfo.roomNo = floorAndRoom.floorAndRoomNo ")  
				        
				        .append(  
				                "where ( deviceJoinIn.activeType = 3 or deviceJoinIn.activeType is null) ")  
				          
				        .append(" and deviceInfo.gatewayId ='")
						.append(BoYunApplication.getInstance().getGateway().getUdpGatewayId())
						.append("'")
						.append(" order by deviceInfo.roomNo").toString();
				c = database.rawQuery(sql, null);
				while (c.moveToNext()) {
					DeviceItem deviceListItem = new DeviceItem();
					int deviceInfoNo = c.getInt(c
							.getColumnIndex("deviceInfoNo"));
					String deviceName = c.getString(c
							.getColumnIndex("deviceName"));
					String extAddr = c.getString(c.getColumnIndex("extAddr"));
					int appDeviceId = c.getInt(c.getColumnIndex("appDeviceId"));
					int deviceType = c.getInt(c.getColumnIndex("deviceType"));
					int endPoint = c.getInt(c.getColumnIndex("endPoint"));
					int roomNo = c.getInt(c.getColumnIndex("roomNo"));
					String name = c.getString(c
							.getColumnIndex("name"));
					// A device without a matching floorAndRoom row gets an empty room name rather
					// than null, unlike the other listing methods, which pass null through.
					if (name == null) {
						name = "";
					}
					deviceListItem.setDeviceNo(deviceInfoNo);
					deviceListItem.setDeviceName(deviceName);
					deviceListItem.setAppDeviceId(appDeviceId);
					deviceListItem.setDeviceType(deviceType);
					deviceListItem.setEndPoint(endPoint);
					deviceListItem.setExtAddr(extAddr);
					deviceListItem.setRoomNo(roomNo);
					deviceListItem.setRoomName(name);
					// Online is set to 1 here because this query reads no status table.
					deviceListItem.setOnLine(1);
					// 二路设备过滤
					if ((deviceType == 8 || appDeviceId == 14 || deviceType == 32 || appDeviceId == 264
							|| deviceType == 35 || appDeviceId == 13) && endPoint == 0x02) {
						// Rows with endPoint 2 and deviceType 8, 32 or 35, or appDeviceId 14, 264
						// or 13, end up here. They are logged but not added, so endpoint 2 of
						// those devices never appears while their other endpoints do.
						Log.d(TAG, "窗帘的二路不显示在设备列表中");
						LogUtil.d(TAG,
								"selAllDeviceInfo()-deviceInfo="
										+ deviceListItem);
					} else {
						deviceListItems.add(deviceListItem);
						LogUtil.i(TAG, "selAllDeviceInfo()-deviceInfo="
								+ deviceListItem);
					}
					// appDeviceId 11 rows are logged once more through LogUtil.e, whether or not
					// the filter above dropped them.
					if (appDeviceId == 11) {
						LogUtil.e(TAG, "selAllDeviceItems()-deviceListItem="
								+ deviceListItem);
					}
				}
				// 查询所有的摄像头
				camera = database.rawQuery("select * from camera where gatewayId='"+BoYunApplication.getInstance().getGateway().getUdpGatewayId()+"'", null);
				while (camera.moveToNext()) {
					DeviceItem deviceListItem = new DeviceItem();
					int cameraNo = camera.getInt(camera.getColumnIndex("cameraNo"));
					int roomNo = camera.getInt(camera.getColumnIndex("roomNo"));
					int ctype = camera.getInt(camera.getColumnIndex("type"));
					int state = camera.getInt(camera.getColumnIndex("state"));
					String cameraname = camera.getString(camera.getColumnIndex("name"));
					// Camera numbers are shifted by 10000, so camera 3 becomes device number
					// 10003. This keeps them apart from deviceInfoNo values as long as those stay
					// below 10000.
					deviceListItem.setDeviceNo(cameraNo + 10000);
					// Camera types 3, 4 and 5 map to device types 16, 17 and 19 and take the
					// stored state as their online value. Any other camera type becomes device
					// type 14 with online set to 1.
					if (ctype == 3) {
						deviceListItem.setDeviceType(16);
						deviceListItem.setOnLine(state);
					}else if(ctype == 4){
						deviceListItem.setDeviceType(17);
						deviceListItem.setOnLine(state);
					}else if(ctype == 5){
						deviceListItem.setDeviceType(19);
						deviceListItem.setOnLine(state);
					}else {
						deviceListItem.setDeviceType(14);
						deviceListItem.setOnLine(1);
					}
					deviceListItem.setDeviceName(cameraname);
					deviceListItem.setRoomNo(roomNo);
					// One room lookup runs per camera. If several rows match, the loop keeps the
					// last name; if none match, the room name stays unset. The cursor is closed
					// each iteration before the next one is opened.
					camera_c=database.rawQuery("select * from floorAndRoom where floorAndRoomNo ="+roomNo+" and gatewayId='"+BoYunApplication.getInstance().getGateway().getUdpGatewayId()+"'", null);
					while(camera_c.moveToNext()){
						String roomname=camera_c.getString(camera_c.getColumnIndex("name"));
						deviceListItem.setRoomName(roomname);
					}
					camera_c.close();
					deviceListItems.add(deviceListItem);
					LogUtil.d(TAG, "selAllDeviceItems()-"+deviceListItem);
				}
				
				//查询所有的健康设备
				healthDeviceCursor = database.rawQuery("select * from healthDevices where gatewayId='"+BoYunApplication.getInstance().getGateway().getUdpGatewayId()+"'", null);
				while (healthDeviceCursor.moveToNext()) {
					DeviceItem deviceListItem = new DeviceItem();
					int deviceNo = healthDeviceCursor.getInt(healthDeviceCursor
							.getColumnIndex("deviceNo"));
					String deviceName = healthDeviceCursor.getString(healthDeviceCursor
							.getColumnIndex("deviceName"));

					// Health device numbers are shifted by 20000, so device 5 becomes 20005. Room,
					// endpoint and online are not set for these items.
					deviceListItem.setDeviceNo(deviceNo + 20000);
					
					int type = healthDeviceCursor.getInt(healthDeviceCursor
							.getColumnIndex("deviceType"));
					deviceListItem.setDeviceType(type);

					String extAddr = healthDeviceCursor.getString(healthDeviceCursor
							.getColumnIndex("extAddr"));
					deviceListItem.setDeviceName(deviceName);
					deviceListItem.setExtAddr(extAddr);
					deviceListItems.add(deviceListItem);
					LogUtil.d(TAG, "selAllDeviceItems()-"+deviceListItem);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
				return deviceListItems;
			} finally {
				// Cleanup ends the transaction and closes the database first, then each cursor
				// that was opened.
				if (database != null) {
					database.setTransactionSuccessful();
					database.endTransaction();
					database.close();
				}
				if (c != null)
					c.close();
				if (curst != null)
					curst.close();
				if(camera != null)
					camera.close();
				if(camera_c != null)
					camera_c.close();
				if(healthDeviceCursor != null){
					healthDeviceCursor.close();
				}
			}
			return deviceListItems;
		}
	}

	/**
	 * 查询全部离线设备
	 */
	public List<DeviceItem> selAllOfflineDeviceItems() {
		// Selects joined devices whose deviceStatus.offline is 0 and whose type is in a fixed
		// list, ordered by room. Each item gets setOnLine(0), the same value the other methods
		// would pass through from the offline column.
		synchronized (DBHelder.LOCK) {
			List<DeviceItem> deviceListItems = new ArrayList<DeviceItem>();
			SQLiteDatabase database = null;
			Cursor c = null;
			Cursor cu = null;
			try {
				database = helper.getReadableDatabase();
				database.beginTransaction();

				// The SQL is assembled piece by piece. Floor and room names come from an outer
				// join, so a device without a room row keeps a null roomName.
				StringBuffer sbf = new StringBuffer();
				sbf.append("select distinct(deviceInfo.deviceInfoNo) ");
				sbf.append("as deviceInfoNo, deviceInfo.extAddr as extAddr, ");
				sbf.append("deviceInfo.endPoint as endPoint, ");
				sbf.append("deviceInfo.deviceName as deviceName, ");
				sbf.append("deviceInfo.appDeviceId as appDeviceId, ");
				sbf.append("deviceInfo.deviceType as deviceType, ");
				sbf.append("deviceInfo.roomNo as roomNo, ");
				sbf.append("floorAndRoom.name as roomName ");
				sbf.append("from deviceJoinIn,deviceInfo,deviceStatus ");
				sbf.append("left outer join floorAndRoom on ");
				sbf.append(" deviceInfo.gatewayId = floorAndRoom.gatewayId and ");
				sbf.append(" deviceInfo.roomNo = floorAndRoom.floorAndRoomNo ");
				sbf.append("where ");
				sbf.append("deviceJoinIn.activeType = 3 and ");
				sbf.append("deviceJoinIn.gatewayId = deviceInfo.gatewayId and ");
				sbf.append("deviceJoinIn.extAddr = deviceInfo.extAddr and ");
				sbf.append("deviceStatus.gatewayId =deviceInfo.gatewayId and  ");
				sbf.append("deviceStatus.deviceInfoNo =deviceInfo.deviceInfoNo and ");
				// offline = 0 is the only status condition. The gateway literal is compared
				// against deviceStatus, which the preceding join ties to deviceInfo's gateway.
				sbf.append("deviceStatus.offline=0  and  ");
				sbf.append("deviceStatus.gatewayId='"
						+ BoYunApplication.getInstance().getGateway().getUdpGatewayId() + "'");
				// The accepted device types are literals in the SQL text, so changing which types
				// count as offline candidates means editing this list. The type list of
				// selicontrolSensorBytypes is separate.
				sbf.append("and deviceInfo.deviceType in(");
				sbf.append("0, 1, 2, 3,26,32, 4, 100, 8, 71, 34, ");
				sbf.append("18, 40, 41, 42,60, 70, ");
				sbf.append("27, 37, 38, 43, 44, 45, ");
				sbf.append("272,273, 103)");
				sbf.append("  order by deviceInfo.roomNo ");
				String sql = sbf.toString();

				c = database.rawQuery(sql, null);
				while (c.moveToNext()) {
					DeviceItem deviceListItem = new DeviceItem();
					int deviceInfoNo = c.getInt(c
							.getColumnIndex("deviceInfoNo"));
					String deviceName = c.getString(c
							.getColumnIndex("deviceName"));
					String extAddr = c.getString(c.getColumnIndex("extAddr"));
					int appDeviceId = c.getInt(c.getColumnIndex("appDeviceId"));
					int deviceType = c.getInt(c.getColumnIndex("deviceType"));
					int endPoint = c.getInt(c.getColumnIndex("endPoint"));
					int roomNo = c.getInt(c.getColumnIndex("roomNo"));
					String roomName = c.getString(c
							.getColumnIndex("roomName"));

					deviceListItem.setDeviceNo(deviceInfoNo);
					deviceListItem.setDeviceName(deviceName);
					deviceListItem.setAppDeviceId(appDeviceId);
					deviceListItem.setDeviceType(deviceType);
					deviceListItem.setEndPoint(endPoint);
					deviceListItem.setExtAddr(extAddr);
					deviceListItem.setRoomNo(roomNo);
					deviceListItem.setRoomName(roomName);
					// Online is set to the constant 0, since every row passed the offline = 0
					// condition.
					deviceListItem.setOnLine(0);
					// 二路设备过滤
					if ((deviceType == 8 || appDeviceId == 14 || deviceType == 35 || appDeviceId == 13
							|| deviceType == 100 || appDeviceId == 35 || deviceType == 32 || appDeviceId == 264)
							&& endPoint == 0x02) {
						// Endpoint 2 rows of deviceType 8, 35, 100 or 32, or of appDeviceId 14,
						// 13, 35 or 264, end up here and are not added. This list adds type 100
						// and appDeviceId 35 to the set that selAllDeviceItems filters.
						Log.d(TAG, "窗帘的二路不显示在设备列表中");
						LogUtil.d(TAG,
								"selAllDeviceInfo()-deviceInfo="
										+ deviceListItem);
					} else {
						deviceListItems.add(deviceListItem);
						LogUtil.i(TAG, "selAllDeviceInfo()-deviceInfo="
								+ deviceListItem);
					}
					if (appDeviceId == 11) {
						LogUtil.e(TAG, "selAllDeviceItems()-deviceListItem="
								+ deviceListItem);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return deviceListItems;
			} finally {
				if (database != null) {
					database.setTransactionSuccessful();
					database.endTransaction();
					database.close();
				}
				if (c != null)
					c.close();
				if (cu != null)
					cu.close();
			}
			return deviceListItems;
		}
	}

	/**
	 * 查询低电量设备列表
	 */
	public List<DeviceItem> selAllPowerLowDeviceItems() {
		// Selects joined devices of eleven fixed types whose deviceStatus.batteryValue is exactly
		// 128, ordered by room. Any other battery value, higher or lower, is excluded.
		synchronized (DBHelder.LOCK) {
			List<DeviceItem> deviceListItems = new ArrayList<DeviceItem>();
			SQLiteDatabase database = null;
			Cursor c = null;
			Cursor cu = null;
			try {
				StringBuilder sb = new StringBuilder();
				// The same join loop as elsewhere turns this array into
				// "37,38,39,40,41,42,60,27,43,44,45" for the IN clause; editing the array changes
				// the query.
				int[] types = new int[] { 37, 38, 39, 40, 41, 42, 60, 27, 43, 44, 45 };
				int len = types.length;
				for (int i = 0; i < len; i++) {
					if (i == 0) {
						sb.append((types)[i]);
					} else {
						sb.append(","+(types)[i]+"");
					}
				}
				String typestr = sb.toString();
				database = helper.getReadableDatabase();
				database.beginTransaction();
				// deviceJoinIn and deviceStatus are inner-joined, so a device needs an active join
				// row and a status row to be listed. floorAndRoom is outer-joined for the name.
				String sql = new StringBuilder(
						"select distinct(deviceInfo.deviceInfoNo) ")
						.append("as deviceInfoNo, deviceInfo.extAddr as extAddr, ")
						.append("deviceInfo.endPoint as endPoint, ")
						.append("deviceInfo.deviceName as deviceName, ")
						.append("deviceInfo.appDeviceId as appDeviceId, ")
						.append("deviceInfo.deviceType as deviceType, ")
						.append("deviceInfo.roomNo as roomNo, ")
						.append(" deviceStatus.batteryValue as batteryValue, ")
						.append("floorAndRoom.name as roomName ")
											  
						.append("from deviceJoinIn,deviceInfo,deviceStatus ")
						.append("left outer join floorAndRoom ")
						.append("  on deviceInfo.gatewayId = floorAndRoom.gatewayId ")
						.append("  and  deviceInfo.roomNo = floorAndRoom.floorAndRoomNo ")
						.append("where deviceJoinIn.activeType = 3 and ")
						.append("deviceJoinIn.gatewayId = deviceInfo.gatewayId and ")
						.append(" deviceJoinIn.extAddr = deviceInfo.extAddr and ")
						.append("deviceStatus.gatewayId =deviceInfo.gatewayId and  ")
						.append("deviceStatus.deviceInfoNo =deviceInfo.deviceInfoNo and ")
						.append("deviceStatus.batteryValue=128 and deviceInfo.deviceType in(")
						.append(typestr)
						.append(")  ")
						.append(" and deviceInfo.gatewayId='").append(BoYunApplication.getInstance().getGateway().getUdpGatewayId())
						.append("'")
						.append(" order by deviceInfo.roomNo ").toString();
				c = database.rawQuery(sql, null);
				while (c.moveToNext()) {
					DeviceItem deviceListItem = new DeviceItem();
					int deviceInfoNo = c.getInt(c
							.getColumnIndex("deviceInfoNo"));
					String deviceName = c.getString(c
							.getColumnIndex("deviceName"));
					String extAddr = c.getString(c.getColumnIndex("extAddr"));
					int appDeviceId = c.getInt(c.getColumnIndex("appDeviceId"));
					int deviceType = c.getInt(c.getColumnIndex("deviceType"));
					int endPoint = c.getInt(c.getColumnIndex("endPoint"));
					int roomNo = c.getInt(c.getColumnIndex("roomNo"));
					String roomName = c.getString(c
							.getColumnIndex("roomName"));
					deviceListItem.setDeviceNo(deviceInfoNo);
					deviceListItem.setDeviceName(deviceName);
					deviceListItem.setAppDeviceId(appDeviceId);
					deviceListItem.setDeviceType(deviceType);
					deviceListItem.setEndPoint(endPoint);
					deviceListItem.setExtAddr(extAddr);
					deviceListItem.setRoomNo(roomNo);
					deviceListItem.setRoomName(roomName);
					// Online is set to 1 because the query has no condition on the offline column.
					deviceListItem.setOnLine(1);
					deviceListItems.add(deviceListItem);
					LogUtil.i(TAG, "selAllDeviceInfo()-deviceInfo="
							+ deviceListItem);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return deviceListItems;
			} finally {
				if (database != null) {
					database.setTransactionSuccessful();
					database.endTransaction();
					database.close();
				}
				if (c != null)
					c.close();
				if (cu != null)
					cu.close();
			}
			return deviceListItems;
		}
	}

	/**
	 * Lists deviceInfo rows of the given types with only their room name, joining neither
	 * deviceJoinIn nor deviceStatus. Devices therefore appear whatever their join or status state.
	 * A roomNo of -1 lists all rooms.
	 */
	public List<DeviceItem> selTvAirDevicesByRoomNo(int[] type, int roomNo) {
		synchronized (DBHelder.LOCK) {
			List<DeviceItem> deviceItems = new ArrayList<DeviceItem>();
			SQLiteDatabase database = null;
			Cursor c = null;
			String sql;
			try {
				database = helper.getReadableDatabase();
				StringBuilder sb = new StringBuilder();
				int len = type.length;
				for (int i = 0; i < len; i++) {
					if (i == 0) {
						sb.append((type)[i]);
					} else {
						sb.append(","+(type)[i]+"");
					}
				}
				String types = sb.toString();
				// With -1 the WHERE clause holds only the type and gateway conditions; otherwise
				// deviceInfo.roomNo = roomNo is added between them.
				if (roomNo == -1) {
					
					 sql = new StringBuilder("select distinct(deviceInfo.deviceInfoNo) ") 
	                            .append(  
	                                    "as deviceInfoNo, deviceInfo.extAddr as extAddr, ")  
	                            .append(  
	                                    "deviceInfo.endPoint as endPoint, ")  
	                            .append(  
	                                    "deviceInfo.deviceName as deviceName, ")  
	                            .append(  
	                                    "deviceInfo.appDeviceId as appDeviceId, ")  
	                            .append(  
	                                    "deviceInfo.deviceType as deviceType, ")  
	                            .append("deviceInfo.roomNo as roomNo,")  
	                            .append("floorAndRoom.name as name ")
					            .append(  
					                    "from deviceInfo ")  
	                            .append(  
	                                    "left outer join floorAndRoom on deviceInfo.gatewayId = floorAndRoom.gatewayId and   deviceInfo.roomNo = floorAndRoom.floorAndRoomNo ")  
	                        
	                            .append(  
	                                    "where  deviceInfo.deviceType in (")  
	                            .append(types)  
	                            .append(  
	                                    ")")  
	                        .append(" and deviceInfo.gatewayId='")  .append(BoYunApplication.getInstance().getGateway().getUdpGatewayId())   .append("'")
					    .toString();
					c = database.rawQuery(sql, null);

				} else {
					
					 sql = new StringBuilder("select distinct(deviceInfo.deviceInfoNo) ")  
		                        .append("as deviceInfoNo, deviceInfo.extAddr as extAddr, ")  
		                        .append("deviceInfo.endPoint as endPoint, ")
		                        .append("deviceInfo.deviceName as deviceName, ")
		                        .append("deviceInfo.appDeviceId as appDeviceId, ")
		                        .append("deviceInfo.deviceType as deviceType, ")
		                        .append("deviceInfo.roomNo as roomNo, ")
		                        .append("floorAndRoom.name as name ")
					            .append("from deviceInfo ")
					            .append("left outer join floorAndRoom on deviceInfo.gatewayId = floorAndRoom.gatewayId ")  
		                        .append(" and  deviceInfo.roomNo = floorAndRoom.floorAndRoomNo ") 
		                        .append("where   deviceInfo.deviceType in (")  
		                        .append(types)  
		                        .append(") ")  
		                        .append("and deviceInfo.roomNo = ")
                                .append(roomNo)  
		                        .append(" and deviceInfo.gatewayId='")  .append(BoYunApplication.getInstance().getGateway().getUdpGatewayId())   .append("'")
					    .toString();
					c = database.rawQuery(sql, null);
				}
				int deviceInfoNo;
				int endPoint;
				int deviceType;
				int appDeviceId;
				int status;
				int offline;
				int saturation;
				int hue;
				int armStatus;
				int batteryValue;
				int linkQuality;
				String deviceName;
				String extAddr;
				String roomName;
				while (c.moveToNext()) {
					deviceInfoNo = c.getInt(c.getColumnIndex("deviceInfoNo"));
					endPoint = c.getInt(c.getColumnIndex("endPoint"));
					deviceType = c.getInt(c.getColumnIndex("deviceType"));
					appDeviceId = c.getInt(c.getColumnIndex("appDeviceId"));
					// No status table is read, so these fields take fixed values: online is set to
					// 1 and status, saturation, hue, arm status, battery and link quality to 0.
					status = 0;
					offline = 1;
					saturation = 0;
					hue = 0;
					armStatus = 0;
					batteryValue = 0;
					linkQuality = 0;
					deviceName = c.getString(c.getColumnIndex("deviceName"));
					extAddr = c.getString(c.getColumnIndex("extAddr"));
					roomName = c.getString(c
							.getColumnIndex("name"));
					DeviceItem deviceItem = new DeviceItem();
					deviceItem.setDeviceNo(deviceInfoNo);
					deviceItem.setDeviceType(deviceType);
					deviceItem.setAppDeviceId(appDeviceId);
					// The roomNo argument is stored, so all-rooms results report -1 even though
					// the row's roomNo column was selected.
					deviceItem.setRoomNo(roomNo);
					deviceItem.setExtAddr(extAddr);
					deviceItem.setDeviceName(deviceName);
					deviceItem.setEndPoint(endPoint);
					deviceItem.setStatus(status);
					deviceItem.setSaturation(saturation);
					deviceItem.setHue(hue);
					deviceItem.setOnLine(offline);
					deviceItem.setRoomName(roomName);
					deviceItem.setArmStatus(armStatus);
					deviceItem.setBatteryValue(batteryValue);
					deviceItem.setLinkQuality(linkQuality);
					deviceItems.add(deviceItem);
					LogUtil.i(TAG, "selSensorByRoomNo()-" + deviceItem);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
				if (database != null)
					database.close();
			}
			return deviceItems;
		}
	}

}
