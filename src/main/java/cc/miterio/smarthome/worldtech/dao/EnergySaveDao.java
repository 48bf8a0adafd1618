/*
 * Lists the lights and sockets that are switched on for the gateway in use, either for all rooms
 * or for one room. A single query joins deviceJoinIn, deviceInfo and deviceStatus and takes room
 * names from floorAndRoom. The resulting rows are then filtered in Java by
 * DeviceTool.isNeedEnertyNotice before they become DeviceItem objects. On an exception the items
 * collected so far are still returned.
 */
package cc.miterio.smarthome.worldtech.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.util.DeviceTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The energy reminder: joined lights and sockets (DeviceTool.isNeedEnertyNotice) that are on
 * (deviceStatus.status > 0).
 */
public class EnergySaveDao {

	/**
	 * Opened and closed on each call, always under DBHelder.LOCK.
	 */
	private DBHelder helper;

	public EnergySaveDao(Context context) {
		helper = new DBHelder(context);
	}

	/**
	 * 开着的灯和插座; roomNo -1 为全部房间
	 */
	public List<DeviceItem> selAllOndeviceitems(int roomNo) {
		synchronized (DBHelder.LOCK) {
			List<DeviceItem> list = new ArrayList<DeviceItem>();
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = helper.getReadableDatabase();
				String gatewayId = BoYunApplication.getInstance().getGateway().getUdpGatewayId();
				// The left outer join keeps devices whose roomNo matches no room row; their
				// roomName is then null. type = 1 limits the match to rooms. distinct drops
				// duplicate rows the joins produce.
				String sql = "select distinct deviceInfo.*, deviceStatus.status as status, deviceStatus.offline as offline,"
						+ " deviceStatus.saturation as saturation, deviceStatus.hue as hue, floorAndRoom.name as roomName"
						+ " from deviceJoinIn, deviceInfo, deviceStatus left outer join floorAndRoom on floorAndRoom.gatewayId = deviceInfo.gatewayId"
						+ " and floorAndRoom.floorAndRoomNo = deviceInfo.roomNo and floorAndRoom.type = 1"
						+ " where deviceJoinIn.activeType = 3 and deviceJoinIn.extAddr = deviceInfo.extAddr and deviceJoinIn.gatewayId = deviceInfo.gatewayId"
						+ " and deviceStatus.deviceInfoNo = deviceInfo.deviceInfoNo and deviceStatus.gatewayId = deviceInfo.gatewayId"
						+ " and deviceStatus.status > 0 and deviceInfo.gatewayId = ?";
				// -1 means all rooms. For example, roomNo 2 appends "roomNo = ?" and binds "2"
				// after gatewayId, following the order of the placeholders.
				if (roomNo == -1) {
					c = db.rawQuery(sql + " order by deviceInfo.roomNo", new String[] { gatewayId });
				} else {
					c = db.rawQuery(sql + " and deviceInfo.roomNo = ? order by deviceInfo.roomNo",
							new String[] { gatewayId, String.valueOf(roomNo) });
				}
				while (c.moveToNext()) {
					int deviceType = c.getInt(c.getColumnIndex("deviceType"));
					int appDeviceId = c.getInt(c.getColumnIndex("appDeviceId"));
					// The device-kind test runs in Java, so the query still returns every device
					// that is on, and rows that fail the test are skipped here.
					if (!DeviceTool.isNeedEnertyNotice(deviceType, appDeviceId)) {
						continue;
					}
					DeviceItem item = new DeviceItem();
					item.setDeviceNo(c.getInt(c.getColumnIndex("deviceInfoNo")));
					item.setDeviceType(deviceType);
					item.setAppDeviceId(appDeviceId);
					item.setRoomNo(c.getInt(c.getColumnIndex("roomNo")));
					item.setExtAddr(c.getString(c.getColumnIndex("extAddr")));
					item.setDeviceName(c.getString(c.getColumnIndex("deviceName")));
					item.setEndPoint(c.getInt(c.getColumnIndex("endPoint")));
					item.setStatus(c.getInt(c.getColumnIndex("status")));
					item.setSaturation(c.getInt(c.getColumnIndex("saturation")));
					item.setHue(c.getInt(c.getColumnIndex("hue")));
					// The offline column is passed to setOnLine exactly as it is stored.
					item.setOnLine(c.getInt(c.getColumnIndex("offline")));
					item.setRoomName(c.getString(c.getColumnIndex("roomName")));
					list.add(item);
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
			// Rows arrive grouped by roomNo; an empty list means no matching device, or a query
			// error.
			return list;
		}
	}
}
