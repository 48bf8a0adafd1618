/*
 * Parses the rows of gateway table packets and writes each one to the local database, either
 * through the table's DAO or through save(), which tags the row with the current gateway's id.
 * Every deal method walks the record offsets that records() finds and reads fixed offsets inside
 * each record with the small u8, u16, u32be, text, hex and ip readers. progressVersionTable
 * compares the version-table packet with the stored versions, restarts the delayed
 * CHECK_PACKETS_LOSE_WHAT message on the given Handler and sends a read request for each changed
 * table. records() checks only that each record fits in the packet; the field offsets assume the
 * full record layout.
 */
package cc.miterio.smarthome.worldtech.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Alarm;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.DeviceInfrared;
import cc.miterio.smarthome.worldtech.bo.DeviceJoinIn;
import cc.miterio.smarthome.worldtech.bo.DeviceStatus;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.bo.Room;
import cc.miterio.smarthome.worldtech.bo.Scene;
import cc.miterio.smarthome.worldtech.constat.What;
import cc.miterio.smarthome.worldtech.dao.AlarmDao;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.DeviceInfraredDao;
import cc.miterio.smarthome.worldtech.dao.DeviceJoinInDao;
import cc.miterio.smarthome.worldtech.dao.DeviceStatusDao;
import cc.miterio.smarthome.worldtech.dao.GatewayDao;
import cc.miterio.smarthome.worldtech.dao.RoomDao;
import cc.miterio.smarthome.worldtech.dao.SceneDao;
import cc.miterio.smarthome.worldtech.dao.VersionDao;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.healthy.bo.BooldPressure;
import cc.miterio.smarthome.worldtech.healthy.bo.Weight;
import cc.miterio.smarthome.worldtech.healthy.dao.BooldPressureDao;
import cc.miterio.smarthome.worldtech.healthy.dao.WeightDao;
import cc.miterio.smarthome.worldtech.mina.MinaService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the rows of an "rt" packet into database rows. A packet holds tableNo[7-8], packetNo[9-10]
 * and endFlag[11], then rows from 12; a row is a 2-byte length (low byte first) followed by the
 * record laid out as TableManagementReq writes it for a "tm" add. The tables the gateway keeps by
 * itself use the same row form: the version table (14) tableNo (2) and version (4); deviceStatus
 * (15) deviceInfoNo (2), status (2), saturation, hue, offline (1 = online, 0 = offline),
 * linkQuality, batteryValue; sensorArmStatus (22) number (2), extAddr (8), armStatus. Numbers are
 * low byte first except where TableManagementReq writes them high byte first (times, a room's
 * floor index). Tables 27-29 (lock settings, users, records) follow their columns: lock_set
 * index (2), deviceNo (2), setting version, user info version, open model, close model, lock
 * status, bolt status, battery, bind status, bind info (16); lock_user index (2), deviceNo (2),
 * user id (2), create time (4), user type, phone id (16), add auth, set auth, end time (4),
 * remain time (2); lock_record index (2), deviceNo (2), user id (2), open way, open time (4).
 */
public class DealResultUtil {

	private static final String TAG = "DealResultUtil";

	/** Where the records of a packet start. */
	private static List<Integer> records(byte[] buf, int len) {
		List<Integer> offs = new ArrayList<Integer>();
		// Bounding by both len and buf.length keeps a len larger than the buffer from reading past
		// its end.
		int end = Math.min(len, buf.length);
		// Example: with len 40, a length 10 at byte 12 gives a body at 14 and the next row at 24;
		// a length 14 there gives a body at 26 and ends exactly at 40.
		int off = 12;
		// Fewer than two bytes left means no further length prefix, so trailing bytes are ignored.
		while (off + 2 <= end) {
			int n = StringUtil.byte2Int2(buf, off);
			// A row whose length runs past the end stops the walk; the rows found before it are
			// still returned and any after it are dropped.
			if (off + 2 + n > end) {
				LogUtil.e(TAG, "records()-记录长度错误[" + n + "]");
				break;
			}
			offs.add(off + 2);
			off += 2 + n;
		}
		return offs;
	}

	/** GBK text of a zero-padded field. */
	private static String text(byte[] b, int off, int n) {
		int end = off;
		// The field ends at the first zero byte or after n bytes, so an unpadded full-width field
		// keeps all n bytes; e.g. "Lamp" plus twelve zeros in a 16-byte field gives "Lamp".
		while (end < off + n && b[end] != 0) {
			end++;
		}
		try {
			return new String(b, off, end - off, "GBK").trim();
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset if GBK is unavailable; trim() also drops
			// surrounding spaces in both cases.
			return new String(b, off, end - off).trim();
		}
	}

	private static String hex(byte[] b, int off, int n) {
		return StringUtil.bytesToHexString(b, off, n);
	}

	private static String ip(byte[] b, int off) {
		// Masking with 0xff turns the signed Java bytes into 0-255, so a byte 0xC0 prints as 192
		// rather than -64.
		return (b[off] & 0xff) + "." + (b[off + 1] & 0xff) + "." + (b[off + 2] & 0xff) + "."
				+ (b[off + 3] & 0xff);
	}

	private static int u8(byte[] b, int off) {
		// Same unsigned masking for one-byte fields; without it values from 128 up would come out
		// negative.
		return b[off] & 0xff;
	}

	private static int u16(byte[] b, int off) {
		return StringUtil.byte2Int2(b, off);
	}

	private static long u32be(byte[] b, int off) {
		// The cast to long comes before the shift, so a high half of 0x8000 or more cannot make
		// the result negative; e.g. halves 1 and 2 give 65538.
		return (long) StringUtil.byte2Int(b, off) << 16 | StringUtil.byte2Int(b, off + 2);
	}

	/** Writes a row of a table that has no DAO method for it. */
	private static void save(Context context, String table, ContentValues cv) {
		// Writes made under DBHelder.LOCK do not overlap, and each call opens and closes its own
		// database connection.
		synchronized (DBHelder.LOCK) {
			SQLiteDatabase db = null;
			try {
				db = new DBHelder(context).getWritableDatabase();
				// Every row gets the current gateway's UDP id as gatewayId, so the target table
				// needs that column and cv is changed in place; if getGateway() returns null, the
				// exception is caught and printed and the row is not written.
				cv.put("gatewayId", BoYunApplication.getInstance().getGateway().getUdpGatewayId());
				// SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so
				// that case is only logged.
				if (db.insert(table, null, cv) < 0) {
					LogUtil.e(TAG, "save()-" + table + "添加失败" + cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	// ------------------------------------------------------------------ version table (14)

	/** tableNo to version, from the rows of a version-table packet. */
	private static HashMap<Integer, Integer> versions(byte[] buf) {
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		// The packet length is read from bytes 2-3 of buf itself; each row holds tableNo (2) and
		// version, and a repeated tableNo keeps the last row's version.
		for (int off : records(buf, StringUtil.byte2Int(buf, 2))) {
			map.put(u16(buf, off), (int) StringUtil.byteTolong2(buf, off + 2));
		}
		return map;
	}

	/** The versions in buf of the tables that are keys of tableVersion_map. */
	public static HashMap<Integer, Integer> progressVersionBuf(HashMap<Integer, Integer> tableVersion_map,
			byte[] buf) {
		HashMap<Integer, Integer> all = versions(buf);
		HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();
		// Only the keys of tableVersion_map matter, its values are ignored, and a table missing
		// from buf is left out rather than mapped to null.
		for (Integer tableNo : tableVersion_map.keySet()) {
			if (all.get(tableNo) != null) {
				result.put(tableNo, all.get(tableNo));
			}
		}
		return result;
	}

	/**
	 * Compares the gateway's table versions with the stored ones and asks for every table that
	 * changed. tables_map is refilled with those tables ({tableNo={0=new version}}) and returned;
	 * tables the gateway lists leave nullTable_map (what is left there is empty on the gateway),
	 * and their new versions go to tableVersion_map.
	 */
	public static HashMap<Integer, HashMap<Integer, Integer>> progressVersionTable(Context context,
			Handler handler, HashMap<Integer, HashMap<Integer, Integer>> tables_map,
			Map<Integer, Integer> nullTable_map, Map<Integer, Integer> tableVersion_map, byte[] buf,
			HashMap<Integer, String> timeVersion_map) {
		VersionDao versionDao = new VersionDao(context);
		HashMap<Integer, Integer> oldVersions = versionDao.selAllTableVersions();
		HashMap<Integer, Integer> newVersions = versions(buf);
		// Clearing drops any table still pending from an earlier version packet, so only this
		// packet's changes are tracked.
		tables_map.clear();
		List<Integer> changed = new ArrayList<Integer>();
		for (Map.Entry<Integer, Integer> entry : newVersions.entrySet()) {
			int tableNo = entry.getKey();
			int version = entry.getValue();
			// Every table the gateway lists leaves nullTable_map and gets its version in
			// tableVersion_map, including table 14 and tables above 29 that are never requested.
			nullTable_map.remove(tableNo);
			tableVersion_map.put(tableNo, version);
			Integer old = oldVersions.get(tableNo);
			// Table 14 is skipped and tables above 29 are not requested; e.g. stored {1=3, 2=5}
			// and packet {1=3, 2=6, 14=9, 30=1} request only table 2. old is unboxed here, so the
			// comparison is by value.
			if (tableNo != 14 && tableNo <= 29 && (old == null || old != version)) {
				HashMap<Integer, Integer> packets_map = new HashMap<Integer, Integer>();
				packets_map.put(0, version);
				tables_map.put(tableNo, packets_map);
				changed.add(tableNo);
			}
		}
		LogUtil.d(TAG, "progressVersionTable()-需要更新的表" + changed);
		int[] tableNos = new int[changed.size()];
		for (int i = 0; i < tableNos.length; i++) {
			tableNos[i] = changed.get(i);
		}
		// When nothing changed, no times are looked up and the pending delayed message is left as
		// it was.
		if (tableNos.length > 0) {
			// The send loop below picks a full or a timed read by whether timeVersion_map holds
			// the table, so this lookup must come first.
			versionDao.selMaxTimes(timeVersion_map, tableNos);
			// Removing before posting restarts the 3-second delay from now instead of queuing a
			// second message.
			handler.removeMessages(What.CHECK_PACKETS_LOSE_WHAT);
			handler.sendEmptyMessageDelayed(What.CHECK_PACKETS_LOSE_WHAT, 3000);
		}
		for (int tableNo : tableNos) {
			byte[] cmd;
			// Without a stored time the request carries 0 and -1L; with one it carries 2 and the
			// parsed time, and a non-numeric stored text throws NumberFormatException after the
			// earlier tables were already sent.
			if (timeVersion_map.get(tableNo) == null) {
				cmd = SendUtil.sendReadTable(0, tableNo, 0, 0, 0, -1L);
			} else {
				cmd = SendUtil.sendReadTable(0, tableNo, 0, 2, 0, Long.parseLong(timeVersion_map.get(tableNo)));
			}
			MinaService.send(cmd);
		}
		// Returns the same map object the caller passed, now holding only the changed tables.
		return tables_map;
	}

	// ------------------------------------------------------------------ tables

	public static void dealDeviceJoinIn(byte[] buf, int len, Context context) {
		DeviceJoinInDao dao = new DeviceJoinInDao(context);
		for (int off : records(buf, len)) {
			dao.insDeviceJoinIn(getDeviceJoinIn(buf, off));
		}
	}

	/** A deviceJoinIn record (17 bytes) at off; also the start of a "dj" frame. */
	public static DeviceJoinIn getDeviceJoinIn(byte[] buf, int off) {
		DeviceJoinIn d = new DeviceJoinIn();
		// Reads bytes 0-14 of the body: number (2), extAddr as 8-byte hex, then five one-byte
		// fields at 10-14; off must point past any length prefix.
		d.setDeviceJoinInNo(u16(buf, off));
		d.setExtAddr(hex(buf, off + 2, 8));
		d.setCapabilities(u8(buf, off + 10));
		d.setActiveType(u8(buf, off + 11));
		d.setEndpointNum(u8(buf, off + 12));
		d.setActualNum(u8(buf, off + 13));
		d.setDeviceVersion(u8(buf, off + 14));
		return d;
	}

	public static void dealDeviceInfo(byte[] buf, int len, Context context) {
		DeviceInfoDao dao = new DeviceInfoDao(context);
		for (int off : records(buf, len)) {
			DeviceInfo d = new DeviceInfo();
			// Layout: number (2), extAddr (8, hex), endpoint at 10, 16-byte name at 11, two 2-byte
			// ids at 27 and 29, a one-byte room at 31, range bytes at 32-33 and the standard IR
			// number from 34.
			d.setDeviceInfoNo(u16(buf, off));
			d.setExtAddr(hex(buf, off + 2, 8));
			d.setEndPoint(u8(buf, off + 10));
			d.setDeviceName(text(buf, off + 11, 16));
			d.setAppDeviceId(u16(buf, off + 27));
			d.setDeviceType(u16(buf, off + 29));
			d.setRoomNo(u8(buf, off + 31));
			d.setMinRange(u8(buf, off + 32));
			d.setMaxRange(u8(buf, off + 33));
			d.setStandardIrNo((int) StringUtil.byteTolong2(buf, off + 34));
			dao.insDeviceInfo(d);
		}
	}

	public static void dealFloorAndRoom(byte[] buf, int len, Context context) {
		RoomDao roomDao = new RoomDao(context);
		for (int off : records(buf, len)) {
			// Type byte 1 marks a room and goes through RoomDao; its floor index at 20 is read
			// with byte2Int rather than u16.
			if (u8(buf, off + 2) == 1) {
				Room room = new Room();
				room.setRoomNo(u16(buf, off));
				room.setBak(u8(buf, off + 3));
				room.setName(text(buf, off + 4, 16));
				room.setFloorIndex(StringUtil.byte2Int(buf, off + 20));
				roomDao.insRoom(room);
			} else {
				// Any other type byte, e.g. 0 or 2, is stored as a type-0 row with bak and
				// floorIndex forced to 0; only the number and name come from the record.
				ContentValues cv = new ContentValues();
				cv.put("floorAndRoomNo", u16(buf, off));
				cv.put("type", 0);
				cv.put("bak", 0);
				cv.put("name", text(buf, off + 4, 16));
				cv.put("floorIndex", 0);
				save(context, "floorAndRoom", cv);
			}
		}
	}

	public static void dealScene(byte[] buf, int len, Context context) {
		SceneDao dao = new SceneDao(context);
		for (int off : records(buf, len)) {
			Scene s = new Scene();
			s.setSceneNo(u16(buf, off));
			s.setSceneName(text(buf, off + 2, 16));
			// roomNo is two bytes here, while a deviceInfo record keeps it in one; the last field
			// read is bak at 25, so the record spans 26 bytes.
			s.setRoomNo(u16(buf, off + 18));
			s.setOnOffFlag(u8(buf, off + 20));
			s.setSceneId(u8(buf, off + 21));
			s.setGroupId(u16(buf, off + 22));
			s.setPicId(u8(buf, off + 24));
			s.setBak(u8(buf, off + 25));
			dao.insScene(s);
		}
	}

	public static void dealSceneBind(byte[] buf, int len, Context context) {
		for (int off : records(buf, len)) {
			ContentValues cv = new ContentValues();
			cv.put("sceneBindNo", u16(buf, off));
			cv.put("sceneIndex", u16(buf, off + 2));
			cv.put("deviceIndex", u16(buf, off + 4));
			// controlCommand is a 6-byte text field cut at its first zero like the names;
			// delayTime at 14 makes the record 16 bytes long.
			cv.put("controlCommand", text(buf, off + 6, 6));
			cv.put("value", u8(buf, off + 12));
			cv.put("direction", u8(buf, off + 13));
			cv.put("delayTime", u16(buf, off + 14));
			save(context, "sceneBind", cv);
		}
	}

	public static void dealRemoteBind(byte[] buf, int len, Context context) {
		for (int off : records(buf, len)) {
			ContentValues cv = new ContentValues();
			cv.put("remoteBindNo", u16(buf, off));
			cv.put("deviceIndex", u16(buf, off + 2));
			cv.put("keyNo", u16(buf, off + 4));
			cv.put("keyAction", u8(buf, off + 6));
			// keyAction is one byte at 6, so bindDeviceIndex starts at the odd offset 7 and every
			// later field shifts by one; the record spans 18 bytes.
			cv.put("bindDeviceIndex", u16(buf, off + 7));
			cv.put("controlCommand", text(buf, off + 9, 6));
			cv.put("value", u8(buf, off + 15));
			cv.put("direction", u8(buf, off + 16));
			cv.put("bak", u8(buf, off + 17));
			save(context, "remoteBind", cv);
		}
	}

	public static void dealDeviceInfrared(byte[] buf, int len, Context context) {
		DeviceInfraredDao dao = new DeviceInfraredDao(context);
		for (int off : records(buf, len)) {
			DeviceInfrared d = new DeviceInfrared();
			d.setDeviceInfraredNo(u16(buf, off));
			d.setDeviceIndex(u16(buf, off + 2));
			d.setOrder(text(buf, off + 4, 6));
			d.setDeviceAddress(hex(buf, off + 10, 8));
			// The IR code's length comes from the record itself, not from the row's length prefix;
			// a value running past the end of buf makes arraycopy throw out of this method and
			// ends the loop.
			int irLen = u16(buf, off + 18);
			byte[] ir = new byte[irLen];
			System.arraycopy(buf, off + 20, ir, 0, irLen);
			d.setLength(irLen);
			d.setIr(ir);
			// Insert failures are caught per record, so one failing row does not stop the rest.
			try {
				dao.insDeviceInfrared(d);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void dealCrontab(byte[] buf, int len, Context context) {
		for (int off : records(buf, len)) {
			ContentValues cv = new ContentValues();
			cv.put("crontabNo", u16(buf, off));
			cv.put("name", text(buf, off + 2, 16));
			cv.put("deviceIndex", u16(buf, off + 18));
			cv.put("controlCommand", text(buf, off + 20, 6));
			cv.put("value", u8(buf, off + 26));
			cv.put("direction", u8(buf, off + 27));
			// After the 2-byte device index and 6-byte command, year is a 2-byte field at 28, then
			// one byte each for month to second and the week byte at 35: 36 bytes in all.
			cv.put("year", u16(buf, off + 28));
			cv.put("month", u8(buf, off + 30));
			cv.put("day", u8(buf, off + 31));
			cv.put("hour", u8(buf, off + 32));
			cv.put("minute", u8(buf, off + 33));
			cv.put("second", u8(buf, off + 34));
			cv.put("week", u8(buf, off + 35));
			save(context, "crontab", cv);
		}
	}

	public static void dealCamera(byte[] buf, int len, Context context) {
		for (int off : records(buf, len)) {
			ContentValues cv = new ContentValues();
			// The widest record here, 162 bytes: 50-byte url, IPv4 at 52-55, port at 56, type at
			// 58, 45-byte uid, 20-byte user and password fields, room (2) at 144 and a 16-byte
			// name at 146.
			cv.put("cameraNo", u16(buf, off));
			cv.put("url", text(buf, off + 2, 50));
			cv.put("ip", ip(buf, off + 52));
			cv.put("port", u16(buf, off + 56));
			cv.put("type", u8(buf, off + 58));
			cv.put("uid", text(buf, off + 59, 45));
			cv.put("user", text(buf, off + 104, 20));
			cv.put("password", text(buf, off + 124, 20));
			cv.put("roomNo", u16(buf, off + 144));
			cv.put("name", text(buf, off + 146, 16));
			save(context, "camera", cv);
		}
	}

	public static void dealCompany(byte[] buf, int len, Context context) {
		for (int off : records(buf, len)) {
			ContentValues cv = new ContentValues();
			// Two 50-byte text fields follow the two numbers, so the record spans 104 bytes.
			cv.put("companyNo", u16(buf, off));
			cv.put("deviceNo", u16(buf, off + 2));
			cv.put("company", text(buf, off + 4, 50));
			cv.put("modelCode", text(buf, off + 54, 50));
			save(context, "company", cv);
		}
	}

	/**
	 * Takes (context, buf, len), unlike the table methods above that take context last.
	 */
	public static void dealLinkage(Context context, byte[] buf, int len) {
		for (int off : records(buf, len)) {
			ContentValues cv = new ContentValues();
			// After name and device, factor and value sit at 21-23, an arm action at 24-33 and a
			// disarm action at 34-43, each as device index (2), 6-byte order, value and direction;
			// the two 2-byte times end the record at 47.
			cv.put("linkageNo", u16(buf, off));
			cv.put("linkageName", text(buf, off + 2, 16));
			cv.put("deviceInfoNo", u16(buf, off + 18));
			cv.put("bak", u8(buf, off + 20));
			cv.put("linkageFactor", u8(buf, off + 21));
			cv.put("linkageValue", u16(buf, off + 22));
			cv.put("armDeviceIndex", u16(buf, off + 24));
			cv.put("armOrder", text(buf, off + 26, 6));
			cv.put("armValue", u8(buf, off + 32));
			cv.put("armDirection", u8(buf, off + 33));
			cv.put("disarmDeviceIndex", u16(buf, off + 34));
			cv.put("disarmOrder", text(buf, off + 36, 6));
			cv.put("disarmValue", u8(buf, off + 42));
			cv.put("disarmDirection", u8(buf, off + 43));
			cv.put("alarmTime", u16(buf, off + 44));
			cv.put("disalarmTime", u16(buf, off + 46));
			save(context, "linkage", cv);
		}
	}

	public static void dealDeviceStatus(byte[] buf, int len, Context context) {
		// Rows are collected and given to the DAO in a single call; an empty packet still makes
		// that call with an empty list.
		List<DeviceStatus> list = new ArrayList<DeviceStatus>();
		for (int off : records(buf, len)) {
			DeviceStatus s = new DeviceStatus();
			s.setDeviceInfoNo(u16(buf, off));
			s.setStatus(u16(buf, off + 2));
			s.setSaturation(u8(buf, off + 4));
			s.setHue(u8(buf, off + 5));
			s.setOffline(u8(buf, off + 6));
			s.setLinkQuality(u8(buf, off + 7));
			s.setBatteryValue(u8(buf, off + 8));
			list.add(s);
		}
		new DeviceStatusDao(context).insDeviceStatuss(list);
	}

	/** Takes the gateway's own settings into gateway and stores them; its id and password stay. */
	public static void dealGatewayInfo(byte[] buf, int len, Context context, Gateway gateway) {
		// A null gateway leaves everything untouched; with several records each one overwrites
		// gateway and stores it again, so the last one wins.
		if (gateway == null) {
			return;
		}
		for (int off : records(buf, len)) {
			// Bytes 2-3, 20-59 and 120-143 of the record are not read; both versions use
			// byteTolong2 at 4 and 8, and the time zone byte sits at 144.
			gateway.setGatewayNo(u16(buf, off));
			gateway.setHardwareVersion((int) StringUtil.byteTolong2(buf, off + 4));
			gateway.setSoftwareVersion((int) StringUtil.byteTolong2(buf, off + 8));
			gateway.setStaticServerPort(u16(buf, off + 12));
			gateway.setStaticServerIP(ip(buf, off + 14));
			gateway.setDomainServerPort(u16(buf, off + 18));
			gateway.setLocalStaticIP(ip(buf, off + 60));
			gateway.setLocalGateway(ip(buf, off + 64));
			gateway.setLocalNetMask(ip(buf, off + 68));
			gateway.setDHCPmode(u16(buf, off + 72));
			gateway.setUserName(text(buf, off + 74, 12));
			gateway.setPassword(text(buf, off + 86, 12));
			gateway.setModel(text(buf, off + 98, 6));
			gateway.setMyName(text(buf, off + 104, 16));
			gateway.setTimeZoneSet(u8(buf, off + 144));
			new GatewayDao(context).updGateway(gateway);
		}
	}

	public static void dealAlarm(Context context, byte[] buf, int len) {
		AlarmDao dao = new AlarmDao(context);
		for (int off : records(buf, len)) {
			Alarm a = new Alarm();
			a.setAlarmNo(u16(buf, off));
			a.setDeviceInfoNo(u16(buf, off + 2));
			a.setZoneStaues(u16(buf, off + 4));
			// time is read with u32be at 6, after the 2-byte number, device and zone fields.
			a.setTime(u32be(buf, off + 6));
			a.setDisarmFlag(u8(buf, off + 10));
			a.setBak(u8(buf, off + 11));
			// alarmStatus is not read from the record; every alarm stored here gets 1.
			a.setAlarmStatus(1);
			dao.insAlarm(a);
		}
	}

	public static void dealMemberInfo(Context context, byte[] buf, int len) {
		for (int off : records(buf, len)) {
			ContentValues cv = new ContentValues();
			cv.put("memberNo", u16(buf, off));
			cv.put("name", text(buf, off + 2, 16));
			// Height and birth year are 2-byte fields, birth month and day one byte each, then
			// image number (2), role and sex: 28 bytes in all.
			cv.put("height", u16(buf, off + 18));
			cv.put("birthYear", u16(buf, off + 20));
			cv.put("birthMonth", u8(buf, off + 22));
			cv.put("birthDay", u8(buf, off + 23));
			cv.put("imgNo", u16(buf, off + 24));
			cv.put("role", u8(buf, off + 26));
			cv.put("sex", u8(buf, off + 27));
			save(context, "member", cv);
		}
	}

	public static void dealBloodPressureInfo(Context context, byte[] buf, int len) {
		BooldPressureDao dao = new BooldPressureDao(context);
		for (int off : records(buf, len)) {
			BooldPressure b = new BooldPressure();
			b.setBloodPressureNo(u16(buf, off));
			b.setMemberNo(u16(buf, off + 2));
			// The two pressure values are one byte each at 4 and 5, the pulse two bytes at 6 and
			// the time at 8, so the record spans 12 bytes.
			b.setBooldHigh(u8(buf, off + 4));
			b.setBooldLow(u8(buf, off + 5));
			b.setPulse(u16(buf, off + 6));
			b.setTime(u32be(buf, off + 8));
			dao.insBooldPressure(b);
		}
	}

	public static void dealWeightInfo(Context context, byte[] buf, int len) {
		WeightDao dao = new WeightDao(context);
		for (int off : records(buf, len)) {
			Weight w = new Weight();
			w.setWeightNo(u16(buf, off));
			w.setMemberNo(u16(buf, off + 2));
			// weight is the 2-byte field at 4 and the time follows at 6, 10 bytes in all.
			w.setWeight(u16(buf, off + 4));
			w.setTime(u32be(buf, off + 6));
			dao.insWeight(w);
		}
	}

	public static void dealHealthDevicesInfo(Context context, byte[] buf, int len) {
		for (int off : records(buf, len)) {
			ContentValues cv = new ContentValues();
			cv.put("deviceNo", u16(buf, off));
			cv.put("deviceName", text(buf, off + 2, 16));
			// The 8-byte extAddr is stored as hex text, as for devices and join requests; the
			// record spans 28 bytes.
			cv.put("extAddr", hex(buf, off + 18, 8));
			cv.put("deviceType", u16(buf, off + 26));
			save(context, "healthDevices", cv);
		}
	}

	public static void dealSensorArmStatus(byte[] buf, int len, Context context) {
		for (int off : records(buf, len)) {
			ContentValues cv = new ContentValues();
			cv.put("sensorArmStatusNo", u16(buf, off));
			cv.put("extAddr", hex(buf, off + 2, 8));
			cv.put("armStatus", u8(buf, off + 10));
			save(context, "sensorArmStatus", cv);
		}
	}

	public static void dealCustomName(Context context, byte[] buf, int len) {
		for (int off : records(buf, len)) {
			ContentValues cv = new ContentValues();
			cv.put("id", u16(buf, off));
			// Four 2-byte numbers come before a 20-byte name, 28 bytes in all.
			cv.put("irdeviceindex", u16(buf, off + 2));
			cv.put("deviceInfoNo", u16(buf, off + 4));
			cv.put("deviceInfraredNo", u16(buf, off + 6));
			cv.put("name", text(buf, off + 8, 20));
			save(context, "customname", cv);
		}
	}

	public static void dealLockUserMemberBindsInfo(Context context, byte[] buf, int len) {
		for (int off : records(buf, len)) {
			ContentValues cv = new ContentValues();
			cv.put("bindNo", u16(buf, off));
			cv.put("memberIndex", u16(buf, off + 2));
			// lockerIndex is one byte at 4, so deviceNo starts at 5 and the 16-byte name at 7.
			cv.put("lockerIndex", u8(buf, off + 4));
			cv.put("deviceNo", u16(buf, off + 5));
			cv.put("name", text(buf, off + 7, 16));
			save(context, "lock_user_member_bind", cv);
		}
	}

	public static void dealLockSet(Context context, byte[] buf, int len) {
		for (int off : records(buf, len)) {
			ContentValues cv = new ContentValues();
			cv.put("lock_set_index", u16(buf, off));
			cv.put("deviceNo", u16(buf, off + 2));
			cv.put("lock_setting_version", u8(buf, off + 4));
			cv.put("lock_userinfo_version", u8(buf, off + 5));
			cv.put("open_door_model", u8(buf, off + 6));
			cv.put("close_door_model", u8(buf, off + 7));
			cv.put("door_lock_status", u8(buf, off + 8));
			cv.put("door_bolt_status", u8(buf, off + 9));
			cv.put("batteryPer", u8(buf, off + 10));
			cv.put("bind_status", u8(buf, off + 11));
			// bind_info is kept as text cut at its first zero, not as hex like extAddr.
			cv.put("bind_info", text(buf, off + 12, 16));
			save(context, "lock_set", cv);
		}
	}

	public static void dealLockUser(Context context, byte[] buf, int len) {
		for (int off : records(buf, len)) {
			ContentValues cv = new ContentValues();
			cv.put("lock_user_index", u16(buf, off));
			cv.put("deviceNo", u16(buf, off + 2));
			cv.put("lock_user_id", u16(buf, off + 4));
			// Both times use u32be while user id and remain time are read low byte first; end_time
			// at 29 follows the two one-byte auth flags, so the record spans 35 bytes.
			cv.put("create_time", u32be(buf, off + 6));
			cv.put("user_type", u8(buf, off + 10));
			cv.put("phone_id", text(buf, off + 11, 16));
			cv.put("user_add_auth", u8(buf, off + 27));
			cv.put("user_set_auth", u8(buf, off + 28));
			cv.put("end_time", u32be(buf, off + 29));
			cv.put("remain_time", u16(buf, off + 33));
			save(context, "lock_user", cv);
		}
	}

	public static void dealLockRecord(Context context, byte[] buf, int len) {
		for (int off : records(buf, len)) {
			ContentValues cv = new ContentValues();
			cv.put("lock_record_index", u16(buf, off));
			cv.put("deviceNo", u16(buf, off + 2));
			cv.put("lock_user_id", u16(buf, off + 4));
			cv.put("open_way", u8(buf, off + 6));
			// open_time starts right after the one-byte open way, at 7, so the record spans 11
			// bytes.
			cv.put("open_time", u32be(buf, off + 7));
			save(context, "lock_record", cv);
		}
	}
}
