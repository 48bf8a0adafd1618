/*
 * Exercises the DAO classes against a Robolectric-backed SQLite database, with the application's
 * current gateway as the owner of the rows written. Each test writes through one DAO and reads
 * through another, so the assertions cover single-table round trips and the joins between device,
 * join-in, status, room, floor and alarm tables. The useGateway helper swaps the application's
 * gateway partway through a test, to show that rows with equal numbers under two gateways stay
 * apart. The tests switch back to GW1 before reading GW1's data.
 */
package cc.miterio.smarthome.worldtech.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Alarm;
import cc.miterio.smarthome.worldtech.bo.AlarmList;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.DeviceInfrared;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.bo.DeviceJoinIn;
import cc.miterio.smarthome.worldtech.bo.DeviceStatus;
import cc.miterio.smarthome.worldtech.bo.Floor;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.bo.Room;
import cc.miterio.smarthome.worldtech.db.DBHelder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The DAOs write and read back through DBHelder's schema, each row under the current gateway. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	/**
	 * Robolectric's application context, handed to each DAO and to DBHelder.
	 */
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Each test starts with GW1 as the current gateway, so rows written before any switch
		// belong to GW1.
		useGateway("GW1");
	}

	@Test
	public void gatewaySavedAndFoundAsLastLogin() {
		GatewayDao dao = new GatewayDao(context);
		Gateway a = gateway("GW1", 1);
		a.setHardwareVersion(3);
		a.setTime(3900000000L);
		// insGateway is expected to return 0 on success.
		assertEquals(0, dao.insGateway(a));
		assertEquals(0, dao.insGateway(gateway("GW2", 1)));
		// Inserting GW2 with last-login flag 1 makes it the last login, and the next check expects
		// GW1, inserted with flag 1, to read back with 0.
		assertEquals("GW2", dao.selLastLoginUser().getUdpGatewayId());
		Gateway stored = dao.selGatewayByGatewayId("GW1");
		assertEquals(0, stored.getLastLoginFlag());
		assertEquals(3, stored.getHardwareVersion());
		// 3900000000 exceeds Integer.MAX_VALUE (2147483647), so this checks that the time survives
		// as a long.
		assertEquals(3900000000L, stored.getTime());
		stored.setLastLoginFlag(1);
		stored.setUdpIp("127.0.0.1");
		// Setting the flag back to 1 makes GW1 the last login again, as the read of its address on
		// the next line shows.
		assertEquals(0, dao.updGateway(stored));
		assertEquals("127.0.0.1", dao.selLastLoginUser().getUdpIp());
		// Updating an unknown gateway returns 1 and, as the next line shows, does not insert it.
		assertEquals(1, dao.updGateway(gateway("GW3", 0)));
		assertNull(dao.selGatewayByGatewayId("GW3"));

		// a factory reset drops the gateway and its data, not another gateway's
		new RoomDao(context).insRoom(room(1, "Kitchen", 0));
		// Room number 1 now exists under both GW1 and GW2, so the reset below must tell them apart
		// by gateway.
		useGateway("GW2");
		new RoomDao(context).insRoom(room(1, "Hall", 0));
		useGateway("GW1");
		dao.delinfoByUdpGateWay("GW1");
		assertNull(dao.selGatewayByGatewayId("GW1"));
		assertEquals(0, new RoomDao(context).selRoomNum());
		useGateway("GW2");
		assertEquals("Hall", new RoomDao(context).selRoomByRoomNo(1).getName());
	}

	@Test
	public void deviceJoinedWithStatusAndRoomFoundByDeviceItemDao() {
		new RoomDao(context).insRoom(room(1, "Kitchen", 0));
		// Lamp, device 5, gets join-in, info and status rows; its status 80 and offline value 1
		// are read back below.
		addDevice(5, "00AA", 0, "Lamp", 80);
		// an IR remote has a device row but no join row of its own
		new DeviceInfoDao(context).insDeviceInfo(device(6, "00BB", 5, "Air"));
		// Device 7 belongs to GW2 and must stay out of every GW1 result below.
		useGateway("GW2");
		addDevice(7, "00CC", 0, "Other", 1);
		useGateway("GW1");

		DeviceItemDao itemDao = new DeviceItemDao(context);
		// Only the lamp comes back, since device 6 has type 5 and device 7 is under another
		// gateway; the status row's offline value 1 is read back as onLine 1.
		List<DeviceItem> lights = itemDao.selLightsByRoomNo(new int[] { 0, 1 }, 1);
		assertEquals(1, lights.size());
		assertEquals(80, lights.get(0).getStatus());
		assertEquals(1, lights.get(0).getOnLine());
		// The full list includes device 6 even though it has no join-in or status row, and the
		// room name is joined from room 1.
		List<DeviceItem> all = itemDao.selAllDeviceItems(context);
		assertEquals("[5, 6]", deviceNos(all));
		assertEquals("Kitchen", all.get(0).getRoomName());
		// With argument -1 only device 5 is returned; device 6, which lacks join-in and status
		// rows, is left out.
		List<DeviceItem> on = new EnergySaveDao(context).selAllOndeviceitems(-1);
		assertEquals("[5]", deviceNos(on));
		assertEquals("Kitchen", on.get(0).getRoomName());

		// Deleting by extended address removes device 5's info row along with its join-in and
		// status rows, leaving device 6.
		new DeleteDeviceDao(context).deleteDeviceInfo("00AA");
		assertEquals("[6]", deviceNos(itemDao.selAllDeviceItems(context)));
		assertNull(new DeviceJoinInDao(context).selDeviceJoinIn("00AA"));
		assertNull(new DeviceStatusDao(context).selectDeviceInfoByDeviceInfoNo(5));
	}

	@Test
	public void learnedIrCodeKeptPerGateway() throws Exception {
		DeviceInfraredDao dao = new DeviceInfraredDao(context);
		assertEquals(0, dao.insDeviceInfrared(irCode(1, "010001")));
		useGateway("GW2");
		assertEquals(0, dao.insDeviceInfrared(irCode(1, "010002")));
		// A second insert under the same number in GW2 is the one the lookup returns.
		assertEquals(0, dao.insDeviceInfrared(irCode(1, "010003")));
		assertEquals("010003", dao.selDeviceInfraredByIrNo(1).getOrder());
		useGateway("GW1");
		assertEquals("010001", dao.selDeviceInfraredByIrNo(1).getOrder());
	}

	@Test
	public void roomsAndFloors() {
		// The floor row is inserted directly through SQLiteDatabase rather than a DAO, so its
		// gatewayId column is set by hand to the current gateway.
		SQLiteDatabase db = new DBHelder(context).getWritableDatabase();
		ContentValues floor = new ContentValues();
		floor.put("floorAndRoomNo", 9);
		floor.put("type", 2);
		floor.put("name", "Ground");
		floor.put("gatewayId", "GW1");
		db.insert("floorAndRoom", null, floor);
		db.close();
		RoomDao rooms = new RoomDao(context);
		rooms.insRoom(room(1, "Kitchen", 9));
		rooms.insRoom(room(2, "Hall", 9));

		List<Floor> floors = new FloorDao(context).selAllFloor();
		assertEquals(1, floors.size());
		assertEquals("Ground", floors.get(0).getName());
		assertEquals(2, rooms.selRoomNum());
		// The room item's floor name comes from the floor row whose number matches the room's
		// floorIndex 9.
		assertEquals("Ground", rooms.selAllRoomItem().get(0).getFloorName());
		// updRoom returns 0 for an existing room, and the rename is visible to the next lookup.
		assertEquals(0, rooms.updRoom(room(1, "Pantry", 9)));
		assertEquals("Pantry", rooms.selRoomByRoomNo(1).getName());
		rooms.delRoom(2);
		assertNull(rooms.selRoomByRoomNo(2));
		assertEquals(1, rooms.selAllRoomByFloorNo(9).size());
	}

	@Test
	public void tableVersions() {
		VersionDao dao = new VersionDao(context);
		HashMap<Integer, HashMap<Integer, Integer>> tables = new HashMap<Integer, HashMap<Integer, Integer>>();
		// selVersions adds one entry per requested table; table 4 has never been updated, so it
		// reads 0 under inner key 0.
		dao.selVersions(tables, new int[] { 4, 17 });
		assertEquals(0, (int) tables.get(4).get(0));
		dao.updVersion(4, 7);
		assertEquals(7, dao.selVersionByTableNo(4).getTableVersion());
		useGateway("GW2");
		// Versions are kept per gateway: GW2 still reads 0 for table 4.
		assertEquals(0, dao.selVersionByTableNo(4).getTableVersion());
		useGateway("GW1");

		// alarm times are NTP seconds, past the int range
		new AlarmDao(context).insAlarm(alarm(1, 5, 3900000000L));
		Map<Integer, String> times = new HashMap<Integer, String>();
		// The largest alarm time for table 17 comes back as a string, so all ten digits of
		// 3900000000 survive.
		dao.selMaxTimes(times, new int[] { 17 });
		assertEquals("3900000000", times.get(17));
		// a re-read clears the table's rows but keeps the alarms
		new RoomDao(context).insRoom(room(1, "Kitchen", 0));
		dao.delTables(new int[] { 4, 17 });
		assertEquals(0, new RoomDao(context).selRoomNum());
		assertEquals(1, new AlarmDao(context).selAlarmNoMax());
		// initVersions resets table 4 to version 0, and selAllTableVersions maps each table number
		// to its version.
		dao.initVersions(new int[] { 4 });
		assertEquals(0, (int) dao.selAllTableVersions().get(4));
	}

	@Test
	public void alarmsListedPerDeviceNewestFirst() {
		new RoomDao(context).insRoom(room(1, "Kitchen", 0));
		new DeviceInfoDao(context).insDeviceInfo(device(5, "00AA", 40, "Door"));
		AlarmDao dao = new AlarmDao(context);
		dao.insAlarm(alarm(1, 5, 3900000000L));
		// Alarm 2 belongs to device 6, which has no device row, yet it still forms a group of its
		// own below.
		dao.insAlarm(alarm(2, 6, 3900000100L));
		Alarm latest = alarm(3, 5, 3900000200L);
		latest.setZoneStaues(2);
		dao.insAlarm(latest);

		List<AlarmList> last = dao.selLastTenAlarms();
		// Alarms are grouped per device, with device 5's group first; it holds 2 of the 3 alarms.
		assertEquals(2, last.size());
		AlarmList door = last.get(0);
		assertEquals(5, door.getDeviceInfoNo());
		assertEquals(2, door.getTotal());
		// The group carries the time and zone status of its newest alarm, alarm 3.
		assertEquals(3900000200L, door.getTime());
		assertEquals(2, door.getZoneStaues());
		assertEquals("Door", door.getDeviceName());
		assertEquals("Kitchen", door.getName());
		// Alarms for one device come newest first, each with the device type joined from the
		// device's row.
		List<Alarm> alarms = dao.selAllAlarmsByDeviceInfoNo(5);
		assertEquals(3, alarms.get(0).getAlarmNo());
		assertEquals(40, alarms.get(0).getDeviceType());
	}

	/**
	 * Writes join-in, info and status rows for one device under the current gateway.
	 */
	private void addDevice(int no, String extAddr, int type, String name, int status) {
		DeviceJoinIn joinIn = new DeviceJoinIn();
		joinIn.setExtAddr(extAddr);
		joinIn.setActiveType(3);
		new DeviceJoinInDao(context).insDeviceJoinIn(joinIn);
		new DeviceInfoDao(context).insDeviceInfo(device(no, extAddr, type, name));
		DeviceStatus deviceStatus = new DeviceStatus();
		deviceStatus.setDeviceInfoNo(no);
		deviceStatus.setStatus(status);
		deviceStatus.setOffline(1);
		new DeviceStatusDao(context).insDeviceStatus(deviceStatus);
	}

	/**
	 * Every device built here sits on endpoint 1 in room 1.
	 */
	private static DeviceInfo device(int no, String extAddr, int type, String name) {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setDeviceInfoNo(no);
		deviceInfo.setExtAddr(extAddr);
		deviceInfo.setEndPoint(1);
		deviceInfo.setDeviceType(type);
		deviceInfo.setDeviceName(name);
		deviceInfo.setRoomNo(1);
		return deviceInfo;
	}

	private static DeviceInfrared irCode(int no, String order) {
		DeviceInfrared code = new DeviceInfrared();
		code.setDeviceInfraredNo(no);
		code.setDeviceIndex(5);
		code.setOrder(order);
		code.setIr(new byte[] { 1, 2 });
		return code;
	}

	private static Room room(int no, String name, int floorIndex) {
		Room room = new Room();
		room.setRoomNo(no);
		room.setName(name);
		room.setFloorIndex(floorIndex);
		return room;
	}

	private static Alarm alarm(int no, int deviceInfoNo, long time) {
		Alarm alarm = new Alarm();
		alarm.setAlarmNo(no);
		alarm.setDeviceInfoNo(deviceInfoNo);
		alarm.setTime(time);
		return alarm;
	}

	private static Gateway gateway(String id, int lastLoginFlag) {
		Gateway gateway = new Gateway();
		gateway.setUdpGatewayId(id);
		gateway.setLastLoginFlag(lastLoginFlag);
		return gateway;
	}

	private static void useGateway(String id) {
		BoYunApplication.getInstance().setGateway(gateway(id, 0));
	}

	/**
	 * Renders device numbers in list order, for example "[5, 6]", so a whole list is checked in
	 * one assertion.
	 */
	private static String deviceNos(List<DeviceItem> items) {
		List<Integer> nos = new ArrayList<Integer>();
		for (DeviceItem item : items) {
			nos.add(item.getDeviceNo());
		}
		return nos.toString();
	}
}
