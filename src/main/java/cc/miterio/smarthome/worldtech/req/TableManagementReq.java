/*
 * Builds the byte frames for the table-management command "tm", which adds, modifies or deletes
 * one record of a named table. getTableManagementReq is the entry point: for type 2 it sends the
 * tables it accepts to getDeleteTableReq, and for any other type it picks one per-table builder by
 * name. Every builder follows the same steps. It stores the frame length, command and timeout on
 * the inherited request state, then allocates a ByteBuffer of exactly getLen() bytes. It writes
 * super.getReq(), a zero byte, a two-byte table id, the type byte, and then either a two-byte
 * record length with the record fields or a two-byte index, and copies the buffer out. Input that
 * is rejected is logged and yields null instead of a frame.
 */
package cc.miterio.smarthome.worldtech.req;

import android.util.Log;

import cc.miterio.smarthome.worldtech.bo.Alarm;
import cc.miterio.smarthome.worldtech.bo.Company;
import cc.miterio.smarthome.worldtech.bo.Crontab;
import cc.miterio.smarthome.worldtech.bo.CustomControl;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.DeviceInfrared;
import cc.miterio.smarthome.worldtech.bo.DeviceJoinIn;
import cc.miterio.smarthome.worldtech.bo.Floor;
import cc.miterio.smarthome.worldtech.bo.Gateway;
import cc.miterio.smarthome.worldtech.bo.Iaszone;
import cc.miterio.smarthome.worldtech.bo.Linkage;
import cc.miterio.smarthome.worldtech.bo.OCamera;
import cc.miterio.smarthome.worldtech.bo.RemoteBind;
import cc.miterio.smarthome.worldtech.bo.RemoteInfrared;
import cc.miterio.smarthome.worldtech.bo.Room;
import cc.miterio.smarthome.worldtech.bo.Scene;
import cc.miterio.smarthome.worldtech.bo.SceneBind;
import cc.miterio.smarthome.worldtech.bo.SceneInfrared;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.healthy.bo.BooldPressure;
import cc.miterio.smarthome.worldtech.healthy.bo.HealthDevices;
import cc.miterio.smarthome.worldtech.healthy.bo.Member;
import cc.miterio.smarthome.worldtech.healthy.bo.Weight;
import cc.miterio.smarthome.worldtech.secondLock.bo.LockUserMemberBindBo;
import cc.miterio.smarthome.worldtech.util.DateUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Holds no record data of its own. Each builder overwrites the length, command and timeout kept by
 * BaseReq and reads the length back through getLen(), so one instance should build one frame at a
 * time.
 */
public class TableManagementReq extends BaseReq {

	private static final long serialVersionUID = 435154952716775872L;
	/**
	 * Tag for the Log.e and LogUtil.e messages written when a table name, operation type or object
	 * is rejected.
	 */
	private String TAG = "TableManagementReq";

	/**
	 * 打包表管理指令
	 * 
	 * @throws UnsupportedEncodingException
	 */
	public byte[] getTableManagementReq(int type, Object tableObject,
			String tableName) throws UnsupportedEncodingException {
		// Stays null for every rejected combination, so callers must treat a null result as
		// "nothing to send" rather than as an empty frame.
		byte[] bs = null;
		// Type 2 is the delete operation, where tableObject is the Integer index of the record to
		// remove; types 0 and 1 carry a full record object.
		if (type == 2) {
			// tableName must not be null, because equals on a null reference throws
			// NullPointerException before anything is logged. The deviceStatus and version tables
			// can never be deleted from.
			if (tableName.equals("deviceStatus")
					|| tableName.equals("version")) {
				Log.e(TAG, "错误：deviceStatus表不允许修改");
			} else if (tableName.equals("deviceJoinIn")
					|| tableName.equals("deviceInfo")
					|| tableName.equals("floorAndRoom")
					|| tableName.equals("scene")
					|| tableName.equals("sceneBind")
					|| tableName.equals("remoteBind")
					|| tableName.equals("deviceInfrared")
					|| tableName.equals("crontab")
					|| tableName.equals("camera")
					|| tableName.equals("sceneInfrared")
					|| tableName.equals("company")
					|| tableName.equals("linkage")
					|| tableName.equals("alarm")
					|| tableName.equals("member")
					|| tableName.equals("healthDevices")
					|| tableName.equals("booldPressure")
					|| tableName.equals("weightRecord")
					|| tableName.equals("remoteInfrared")
					|| tableName.equals("customname")
					|| tableName.equals("remoteInfrared")
					|| tableName.equals("lock_user_member_bind")) {
				// All deletes share one frame shape, so the table id comes from
				// Constat.getTableId(tableName) instead of from a per-table builder, and the
				// per-table type-2 branches are not reached from here.
				bs = getDeleteTableReq(type, tableObject, tableName);
			} else {
				// Also reached by names that only have an add/modify builder. For example,
				// "gateway" with type 2 logs this message and returns null.
				Log.e(TAG, "错误的表名字");
			}
		} else {
			// Any type other than 2 lands here, not just 0 and 1. Each builder checks the type
			// itself, so "scene" with type 5 reaches getSceneTableReq, which logs the bad type and
			// returns null.
			if (tableName.equals("deviceJoinIn")) {
				// Type 0 is refused for deviceJoinIn; the log text marks it as adding. Every other
				// type, including 1, is passed on to the builder.
				if (type == 0) {
					Log.e(TAG, "错误：deviceJoinIn表不能新增数据");
				} else {
					bs = getDeviceJoinInTableReq(type, tableObject);
				}
			} else if (tableName.equals("deviceInfo")) {
				bs = getDeviceInfoTableReq(type, tableObject);
			} else if (tableName.equals("floorAndRoom")) {
				// The floorAndRoom table takes either a Floor or a Room object, and the builder
				// tells them apart with instanceof.
				bs = getFloorAndRoomTableReq(type, tableObject);
			} else if (tableName.equals("scene")) {
				bs = getSceneTableReq(type, tableObject);
			} else if (tableName.equals("sceneBind")) {
				bs = getSceneBindTableReq(type, tableObject);
			} else if (tableName.equals("remoteBind")) {
				bs = getRemoteBindTableReq(type, tableObject);
			} else if (tableName.equals("deviceInfrared")) {
				bs = getDeviceInfraredTableReq(type, tableObject);
			} else if (tableName.equals("crontab")) {
				bs = getCrontabTableReq(type, tableObject);
			} else if (tableName.equals("camera")) {
				bs = getCameraTableReq(type, tableObject);
			} else if (tableName.equals("sceneInfrared")) {
				bs = getSceneInfraredTableReq(type, tableObject);
			} else if (tableName.equals("remoteInfrared")) {
				bs = getRemoteInfraredTableReq(type, tableObject);
			} else if (tableName.equals("company")) {
				bs = getCompanyTableReq(type, tableObject);
			} else if (tableName.equals("linkage")) {
				bs = getLinkageTableReq(type, tableObject);
			} else if (tableName.equals("alarm")) {
				bs = getAlarmTableReq(type, tableObject);
			} else if (tableName.equals("gateway")) {
				// The gateway builder has no delete branch, so only type 0 and type 1 produce a
				// frame for it.
				bs = getGatewayTableReq(type, tableObject);
			} else if (tableName.equals("deviceStatus")) {
				Log.e(TAG, "错误：deviceStatus表不允许修改");
			} else if (tableName.equals("version")) {
				Log.e(TAG, "错误：version表不允许修改");
			} else if (tableName.equals("member")) {
				bs = getMemberTableReq(type, tableObject);
			} else if (tableName.equals("booldPressure")) {
				bs = getBooldPressureTableReq(type, tableObject);
			} else if (tableName.equals("weight")) {
				bs = getWeightTableReq(type, tableObject);
			} else if (tableName.equals("healthDevices")) {
				bs = getHealthDevicesTableReq(type, tableObject);
			} else if (tableName.equals("customname")) {
				bs = getcustomTableReq(type, tableObject);
			} else if (tableName.equals("lock_user_member_bind")) {
				bs = getLockUserMemberBindTableReq(type, tableObject);
			} else {
				Log.e(TAG, "错误的表名字");
			}
		}
		// Returns the frame from the chosen builder, or null if the name or type was rejected at
		// any level.
		return bs;
	}

	/**
	 * 打包删除表记录指令
	 * 
	 * @param tableObject 要删除记录的索引
	 * @param tableName
	 * @return
	 */
	private byte[] getDeleteTableReq(int type, Object tableObject,
			String tableName) {
		byte[] out = null;
		// Types 0 and 1 need a record object and are built by the per-table methods, so they are
		// refused here.
		if (type == 0 || type == 1) {
			Log.e(TAG, "操作类型错误 type不等于2");
		} else if (type == 2) {
			// Unboxing needs an Integer. Any other object throws ClassCastException, and a null
			// throws NullPointerException.
			int index = (Integer) tableObject;
			// The 4 counts the zero byte, the two-byte table id and the type byte; the 2 is the
			// index. A delete frame is therefore getDefaultLen() + 6 bytes long.
			setLen(getDefaultLen() + 4 + 2);
			// The length, command and timeout are set before super.getReq() is called, and the
			// length is read back by getLen() to size both the buffer and the output array.
			setCmd("tm");
			setTimeOut(0);
			// The buffer has no spare room. Writing more than getLen() bytes throws
			// BufferOverflowException, and writing fewer makes the later get throw
			// BufferUnderflowException, so the bytes written must add up to exactly getLen(). This
			// assumes super.getReq() contributes getDefaultLen() bytes.
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			// Every frame built in this class places this zero byte between the inherited header
			// and the table id.
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(Constat.getTableId(tableName), 2));
			// Always 2 in this branch, so the receiver reads the next two bytes as an index
			// instead of a record length.
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));

			// flip sets the limit to the number of bytes written and the position back to 0, so
			// the get below copies from the start of the frame.
			buf.flip();
			out = new byte[getLen()];
			buf.get(out);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return out;
	}

	/**** 打包 设备入网表 ********/

	private byte[] getDeviceJoinInTableReq(int type, Object tableObject) {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			DeviceJoinIn deviceJoinIn = (DeviceJoinIn) tableObject;
			// 19 = 2-byte length field + 17-byte record. The record is a 2-byte number, the
			// extended address, five single bytes and two zero bytes, which is 9 bytes without the
			// address. The address must therefore convert to exactly 8 bytes.
			setLen(getDefaultLen() + 4 + 19);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("deviceJoinIn"), 2));
			buf.put((byte) type);
			// The declared record length never counts the length field itself. The same rule holds
			// in every builder: this value equals the number added to getDefaultLen() minus 4
			// minus 2.
			buf.put(StringUtil.itoReverseb(17, 2));

			buf.put(StringUtil.itoReverseb(deviceJoinIn.getDeviceJoinInNo(), 2));
			buf.put(StringUtil.hexStringToBytes(deviceJoinIn.getExtAddr()));
			// Casting an int getter to byte keeps only its low 8 bits. For example, a value of 300
			// is sent as 44.
			buf.put((byte) deviceJoinIn.getCapabilities());
			buf.put((byte) deviceJoinIn.getActiveType());
			buf.put((byte) deviceJoinIn.getEndpointNum());
			buf.put((byte) deviceJoinIn.getActualNum());
			buf.put((byte) deviceJoinIn.getDeviceVersion());
			// These two zero bytes complete the 17-byte record and must stay if fields above are
			// changed.
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else if (type == 2) {
			// Builds the same index-only frame as getDeleteTableReq, with the table id fixed to
			// deviceJoinIn.
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("deviceJoinIn"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**** 打包 Company表 ********/

	private byte[] getCompanyTableReq(int type, Object tableObject) {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			Company company = (Company) tableObject;
			// 106 = 2 + 104. The record is a 2-byte company number, a 2-byte device number and two
			// 50-byte text fields.
			setLen(getDefaultLen() + 4 + 106);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("company"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(104, 2));

			buf.put(StringUtil.itoReverseb(company.getCompanyNo(), 2));
			buf.put(StringUtil.itoReverseb(company.getDeviceNo(), 2));
			// Each text field must come out at exactly 50 bytes for the total to match getLen(); a
			// different length breaks the buffer arithmetic.
			buf.put(StringUtil.StringToBytes(company.getCompany(), 50));
			buf.put(StringUtil.StringToBytes(company.getModelCode(), 50));

			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else if (type == 2) {
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("company"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**** 打包 情景红外表 ********/

	private byte[] getSceneInfraredTableReq(int type, Object tableObject) {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			SceneInfrared sceneInfrared = (SceneInfrared) tableObject;
			// 12 = 2 + 10. The record is the number (2), group id (2), scene id (1), a zero byte
			// (1), the IR index (2) and the delay (2).
			setLen(getDefaultLen() + 4 + 12);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("sceneInfrared"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(10, 2));

			buf.put(StringUtil.itoReverseb(sceneInfrared.getSceneInfraredNo(), 2));
			buf.put(StringUtil.itoReverseb(sceneInfrared.getGroupId(), 2));
			buf.put((byte) sceneInfrared.getSenceId());
			// This filler byte is counted in the 10-byte record, so removing it would also require
			// changing both length values.
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(sceneInfrared.getIrIndex(), 2));
			buf.put(StringUtil.itoReverseb(sceneInfrared.getDelay(), 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else if (type == 2) {
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("sceneInfrared"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**** 打包 设备表 ********/

	private byte[] getDeviceInfoTableReq(int type, Object tableObject)
			throws UnsupportedEncodingException {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			DeviceInfo deviceInfo = (DeviceInfo) tableObject;
			// Both cluster strings start empty, so the two checks below fail and both cluster
			// lengths stay 0.
			String inCusters = "";
			String outCusters = "";
			int inClustersLen = 0;
			int outClustersLen = 0;
			if (inCusters != null && !inCusters.equals("")) {
				inClustersLen = (inCusters.length() + 1) * 2 / 5 / 2;
			}
			if (outCusters != null && !outCusters.equals("")) {
				outClustersLen = (outCusters.length() + 1) * 2 / 5 / 2;
			}
			// With both cluster lengths 0, bytesLen is 42, and the record-length field written
			// below is 40. The record is 2 + 8 (extended address) + 1 + 16 + 2 + 2 + 1 + 1 + 1 + 4
			// + 2 zero bytes, so the address must again convert to exactly 8 bytes.
			int bytesLen = 42 + inClustersLen * 2 + outClustersLen * 2;
			setLen(getDefaultLen() + 4 + bytesLen);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("deviceInfo"), 2));
			buf.put((byte) type);
			// The record length is derived from bytesLen instead of being a constant, so it
			// follows any change to the cluster lengths.
			buf.put(StringUtil.itoReverseb(bytesLen - 2, 2));

			buf.put(StringUtil.itoReverseb(deviceInfo.getDeviceInfoNo(), 2));
			buf.put(StringUtil.hexStringToBytes(deviceInfo.getExtAddr()));
			buf.put((byte) deviceInfo.getEndPoint());
			buf.put(StringUtil.StringToBytes(deviceInfo.getDeviceName(), 16));
			buf.put(StringUtil.itoReverseb(deviceInfo.getAppDeviceId(), 2));
			buf.put(StringUtil.itoReverseb(deviceInfo.getDeviceType(), 2));
			buf.put((byte) deviceInfo.getRoomNo());
			buf.put((byte) deviceInfo.getMinRange());
			buf.put((byte) deviceInfo.getMaxRange());
			// The standard IR number takes 4 bytes, the widest integer field in this record.
			buf.put(StringUtil.itoReverseb(deviceInfo.getStandardIrNo(), 4));
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else if (type == 2) {
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("deviceInfo"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**** 打包 摄像头表 ********/

	private byte[] getCameraTableReq(int type, Object tableObject)
			throws UnsupportedEncodingException {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			OCamera oCamera = (OCamera) tableObject;
			// 164 = 2 + 162. The record is 2 + 50 (url) + 4 (IP) + 2 (port) + 1 (type) + 45 (uid)
			// + 20 (user) + 20 (password) + 2 (room) + 16 (name).
			setLen(getDefaultLen() + 4 + 164);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("camera"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(162, 2));

			buf.put(StringUtil.itoReverseb(oCamera.getIndex(), 2));
			buf.put(StringUtil.StringToBytes(oCamera.getUrl(), 50));

			// The dot is escaped because split takes a regular expression, in which a bare dot
			// matches any character. A null IP throws NullPointerException, and fewer than four
			// parts throw ArrayIndexOutOfBoundsException in the loop.
			String[] ips = oCamera.getIp().split("\\.");

			for (int i = 0; i < 4; i++) {
				// Integer.valueOf throws NumberFormatException for a part that is not a decimal
				// number. A value of 192 is sent as the byte -64, which has the same bits, while
				// 256 wraps to 0.
				int j = Integer.valueOf(ips[i]);
				buf.put((byte) j);
			}

			buf.put(StringUtil.itoReverseb(oCamera.getPort(), 2));
			buf.put((byte) oCamera.getType());
			// The uid, user and password are fixed-width fields of 45, 20 and 20 bytes, and each
			// must fill its width exactly.
			buf.put(StringUtil.StringToBytes(oCamera.getUid(), 45));
			buf.put(StringUtil.StringToBytes(oCamera.getUser(), 20));
			buf.put(StringUtil.StringToBytes(oCamera.getPassword(), 20));
			// The room number is two bytes in this record, unlike the one-byte room number in the
			// deviceInfo record.
			buf.put(StringUtil.itoReverseb(oCamera.getRoomNo(), 2));
			buf.put(StringUtil.StringToBytes(oCamera.getName(), 16));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else if (type == 2) {
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("camera"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**** 打包 Crontab表 ********/

	private byte[] getCrontabTableReq(int type, Object tableObject)
			throws UnsupportedEncodingException {
		byte[] out = null;
		if (type == 0 || type == 1) {
			Crontab crontab = (Crontab) tableObject;
			// This builder alone checks for null: a null Crontab is logged and gives null. The
			// delete branch still throws NullPointerException when unboxing a null index.
			if (null == crontab) {
				LogUtil.e(TAG, "getCrontabTableReq()-crontab为空");
			} else {
				// 38 = 2 + 36. The record is 2 + 16 (name) + 2 (device index) + order + 1 + 1 + 2
				// (year) + six one-byte time fields, which is 30 bytes without the order. The
				// order string must therefore encode to exactly 6 bytes.
				setLen(getDefaultLen() + 4 + 38);
				setCmd("tm");
				setTimeOut(0);
				ByteBuffer buf = ByteBuffer.allocate(getLen());
				buf.put(super.getReq());
				buf.put((byte) 0);
				buf.put(StringUtil.itoReverseb(
						Constat.getTableId("crontab"), 2));
				buf.put((byte) type);
				buf.put(StringUtil.itoReverseb(36, 2));

				buf.put(StringUtil.itoReverseb(crontab.getCrontabNo(), 2));
				buf.put(StringUtil.StringToBytes(crontab.getName(), 16));
				buf.put(StringUtil.itoReverseb(crontab.getDeviceIndex(), 2));
				// getBytes() uses the platform default charset, so the order must consist of
				// characters that take one byte each. A six-character value such as "000000" fits.
				buf.put(crontab.getOrder().getBytes());
				buf.put((byte) crontab.getValue());
				buf.put((byte) crontab.getDirection());
				// Only the year takes two bytes. Month, day, hour, minute, second and week follow
				// in that order, one byte each.
				buf.put(StringUtil.itoReverseb(crontab.getYear(), 2));
				buf.put((byte) crontab.getMonth());
				buf.put((byte) crontab.getDay());
				buf.put((byte) crontab.getHour());
				buf.put((byte) crontab.getMinute());
				buf.put((byte) crontab.getSecond());
				buf.put((byte) crontab.getWeek());
				buf.flip();
				out = new byte[getLen()];
				buf.get(out);
			}
		} else if (type == 2) {
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("crontab"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			out = new byte[getLen()];
			buf.get(out);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return out;
	}

	/**** 打包 DeviceInfrared表 ********/

	private byte[] getDeviceInfraredTableReq(int type, Object tableObject) {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			DeviceInfrared deviceInfrared = (DeviceInfrared) tableObject;
			// This is the only builder with a variable size: the record is 20 fixed bytes plus
			// getLength() bytes of IR data. For example, a length of 100 gives getDefaultLen() +
			// 126 in total and writes 120 as the record length.
			setLen(getDefaultLen() + 4 + 22 + deviceInfrared.getLength());
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("deviceInfrared"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(20 + deviceInfrared.getLength(), 2));

			buf.put(StringUtil.itoReverseb(
					deviceInfrared.getDeviceInfraredNo(), 2));
			buf.put(StringUtil.itoReverseb(deviceInfrared.getDeviceIndex(), 2));
			// The fixed 20 bytes are 2 + 2 + 6 (order) + 8 (address) + 2 (length), so the order
			// must encode to 6 bytes and the address must convert to 8.
			buf.put(deviceInfrared.getOrder().getBytes());
			buf.put(StringUtil.hexStringToBytes(deviceInfrared
					.getDeviceAddress()));
			// The IR length is written again inside the record, just ahead of the IR bytes.
			// getIr() must hold exactly getLength() bytes: more throws BufferOverflowException,
			// and fewer throws BufferUnderflowException at the get.
			buf.put(StringUtil.itoReverseb(deviceInfrared.getLength(), 2));
			buf.put(deviceInfrared.getIr());

			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else if (type == 2) {
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("deviceInfrared"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**** 打包 SceneBind表 ********/

	private byte[] getSceneBindTableReq(int type, Object tableObject) {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			SceneBind sceneBind = (SceneBind) tableObject;
			// 18 = 2 + 16. The record is the number, scene index and device index (2 bytes each),
			// a 6-byte order, a value byte, a direction byte and a 2-byte delay.
			setLen(getDefaultLen() + 4 + 18);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("sceneBind"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(16, 2));

			buf.put(StringUtil.itoReverseb(sceneBind.getSceneBindNo(), 2));
			buf.put(StringUtil.itoReverseb(sceneBind.getSceneIndex(), 2));
			buf.put(StringUtil.itoReverseb(sceneBind.getDeviceIndex(), 2));
			buf.put(sceneBind.getOrder().getBytes());
			buf.put((byte) sceneBind.getValue());
			buf.put((byte) sceneBind.getDirection());
			// The delay is the last field, so the record ends exactly after these two bytes.
			buf.put(StringUtil.itoReverseb(sceneBind.getDelayTime(), 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else if (type == 2) {
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("sceneBind"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**** 打包 RemoteBind表 ********/

	private byte[] getRemoteBindTableReq(int type, Object tableObject) {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			RemoteBind remoteBind = (RemoteBind) tableObject;
			// 20 = 2 + 18. The record is 2 + 2 + 2 (key number) + 1 (key action) + 2 (bound device
			// index) + 6 (order) + 1 + 1 + 1 zero byte.
			setLen(getDefaultLen() + 4 + 20);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("remoteBind"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(18, 2));

			buf.put(StringUtil.itoReverseb(remoteBind.getRemoteBindNo(), 2));
			buf.put(StringUtil.itoReverseb(remoteBind.getDeviceIndex(), 2));
			buf.put(StringUtil.itoReverseb(remoteBind.getKeyNo(), 2));
			buf.put((byte) remoteBind.getKeyAction());
			buf.put(StringUtil.itoReverseb(remoteBind.getBindDeviceIndex(), 2));
			// As in the other records, the order must encode to 6 bytes under the default charset
			// or the frame size no longer matches.
			buf.put(remoteBind.getOrder().getBytes());
			buf.put((byte) remoteBind.getValue());
			buf.put((byte) remoteBind.getDirection());
			// This trailing zero byte brings the record up to the declared 18 bytes.
			buf.put((byte) 0);
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else if (type == 2) {
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("remoteBind"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**** 打包 RemoteInfrared表 ********/

	private byte[] getRemoteInfraredTableReq(int type, Object tableObject) {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			RemoteInfrared remoteInfrared = (RemoteInfrared) tableObject;
			// 18 = 2 + 16. The record is 2 + 8 (device address) + 2 (key) + 1 (action) + 1 zero
			// byte + 2 (IR index).
			setLen(getDefaultLen() + 4 + 18);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("remoteInfrared"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(16, 2));

			buf.put(StringUtil.itoReverseb(
					remoteInfrared.getRemoteInfraredNo(), 2));
			buf.put(StringUtil.hexStringToBytes(remoteInfrared
					.getDeviceAddress()));
			buf.put(StringUtil.itoReverseb(remoteInfrared.getKey(), 2));
			buf.put((byte) remoteInfrared.getAction());
			// This filler byte sits between the action and the IR index and is counted in the 16.
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(remoteInfrared.getIrIndex(), 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else if (type == 2) {
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("remoteInfrared"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**** 打包 Scene表 ********/

	private byte[] getSceneTableReq(int type, Object tableObject)
			throws UnsupportedEncodingException {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			Scene scene = (Scene) tableObject;
			// 28 = 2 + 26. The record is 2 + 16 (name) + 2 (room) + 1 (on/off flag) + 1 (scene id)
			// + 2 (group id) + 1 (picture id) + 1 (bak).
			setLen(getDefaultLen() + 4 + 28);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("scene"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(26, 2));

			buf.put(StringUtil.itoReverseb(scene.getSceneNo(), 2));
			buf.put(StringUtil.StringToBytes(scene.getSceneName(), 16));
			buf.put(StringUtil.itoReverseb(scene.getRoomNo(), 2));
			buf.put((byte) scene.getOnOffFlag());
			buf.put((byte) scene.getSceneId());
			buf.put(StringUtil.itoReverseb(scene.getGroupId(), 2));
			buf.put((byte) scene.getPicId());
			buf.put((byte) scene.getBak());
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else if (type == 2) {
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("scene"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**** 打包 楼层 房间 表 ********/

	private byte[] getFloorAndRoomTableReq(int type, Object tableObject)
			throws UnsupportedEncodingException {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			// Floors and rooms share one table and one 22-byte record layout. Any other object
			// type, including an Integer passed with type 0 or 1, is logged and gives null.
			if (tableObject instanceof Floor) {
				Floor floor = (Floor) tableObject;
				// 24 = 2 + 22. Both record kinds are 2 (number) + 1 (kind) + 1 + 16 (name) + 2.
				setLen(getDefaultLen() + 4 + 24);
				setCmd("tm");
				setTimeOut(0);
				ByteBuffer buf = ByteBuffer.allocate(getLen());
				buf.put(super.getReq());
				buf.put((byte) 0);
				buf.put(StringUtil.itoReverseb(
						Constat.getTableId("floorAndRoom"), 2));
				buf.put((byte) type);
				buf.put(StringUtil.itoReverseb(22, 2));

				buf.put(StringUtil.itoReverseb(floor.getFloorNo(), 2));
				// A kind byte of 0 marks a floor record; the room branch writes 1. A floor has no
				// value for the byte after the kind or for the last two bytes, so they are zero.
				buf.put((byte) 0);
				buf.put((byte) 0);
				buf.put(StringUtil.StringToBytes(floor.getName(), 16));
				buf.put(StringUtil.itoReverseb(0, 2));

				buf.flip();
				// After flip the capacity still equals getLen(), because the buffer was allocated
				// from it, so this log shows the planned size rather than the bytes written.
				LogUtil.d("floor",
						getLen() + ",buf.length=" + buf.capacity());
				bs = new byte[getLen()];
				buf.get(bs);

			} else if (tableObject instanceof Room) {
				Room room = (Room) tableObject;
				setLen(getDefaultLen() + 4 + 24);
				setCmd("tm");
				setTimeOut(0);
				ByteBuffer buf = ByteBuffer.allocate(getLen());
				buf.put(super.getReq());
				buf.put((byte) 0);
				buf.put(StringUtil.itoReverseb(
						Constat.getTableId("floorAndRoom"), 2));
				buf.put((byte) type);
				buf.put(StringUtil.itoReverseb(22, 2));

				buf.put(StringUtil.itoReverseb(room.getRoomNo(), 2));
				// A kind byte of 1 marks a room record, followed by the room's bak value in the
				// byte that stays zero for floors.
				buf.put((byte) 1);
				buf.put((byte) room.getBak());
				buf.put(StringUtil.StringToBytes(room.getName(), 16));
				// The last two bytes hold the index of the floor the room belongs to, written with
				// StringUtil.itob.
				buf.put(StringUtil.itob(room.getFloorIndex(), 2));
				buf.flip();
				bs = new byte[getLen()];
				buf.get(bs);
			} else {
				Log.e(TAG, "错误的object类型");
			}

		} else if (type == 2) {
			// Deletes in this table go by index only, so the same frame removes either a floor or
			// a room.
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(
					Constat.getTableId("floorAndRoom"), 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**** 打包 linkage表 ********/

	private byte[] getLinkageTableReq(int type, Object tableObject)
			throws UnsupportedEncodingException {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			Linkage linkage = (Linkage) tableObject;
			// 54 = 2 + 52. The record is 2 + 16 (name) + 2 + 1 + 1 + 2 + then, for arm, 2 + 6 + 1
			// + 1 + then, for disarm, 2 + 6 + 1 + 1 + then 2 + 2 + 4 zero bytes.
			setLen(getDefaultLen() + 4 + 54);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			// The table id is fixed at 12 in this builder instead of being looked up through
			// Constat, and its delete branch uses the same 12.
			buf.put(StringUtil.itoReverseb(12, 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(52, 2));

			buf.put(StringUtil.itoReverseb(linkage.getLinkageNo(), 2));
			buf.put(StringUtil.StringToBytes(linkage.getLinkageName(), 16));
			buf.put(StringUtil.itoReverseb(linkage.getDeviceInfoNo(), 2));
			buf.put((byte) linkage.getBak());
			buf.put((byte) linkage.getLinkageFactor());
			buf.put(StringUtil.itoReverseb(linkage.getLinkageValue(), 2));
			buf.put(StringUtil.itoReverseb(linkage.getArmDeviceIndex(), 2));

			// A missing arm or disarm order is replaced with "000000" and stored back on the
			// caller's Linkage, so the object keeps that default after the call.
			if (linkage.getArmOrder() == null) {
				linkage.setArmOrder("000000");
			}
			// The order must encode to 6 bytes. The "000000" default does, and so does any
			// six-character ASCII order.
			buf.put(linkage.getArmOrder().getBytes());
			buf.put((byte) linkage.getArmValue());
			buf.put((byte) linkage.getArmDirection());
			buf.put(StringUtil.itoReverseb(linkage.getDisarmDeviceIndex(), 2));

			if (linkage.getDisarmOrder() == null) {
				linkage.setDisarmOrder("000000");
			}

			buf.put(linkage.getDisarmOrder().getBytes());
			buf.put((byte) linkage.getDisarmValue());
			buf.put((byte) linkage.getDisarmDirection());
			buf.put(StringUtil.itoReverseb(linkage.getAlarmTime(), 2));
			buf.put(StringUtil.itoReverseb(linkage.getDisalarmTime(), 2));
			// These four zero bytes complete the 52-byte record after the two 2-byte time fields.
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else if (type == 2) {
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(12, 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**** 打包 alarm表 ********/

	private byte[] getAlarmTableReq(int type, Object tableObject)
			throws UnsupportedEncodingException {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			Alarm alarm = (Alarm) tableObject;
			// 14 = 2 + 12. The record is 2 (alarm number) + 2 (device info number) + 2 (zone
			// status) + 4 (time) + 1 (disarm flag) + 1 (bak).
			setLen(getDefaultLen() + 4 + 14);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(13, 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(12, 2));

			buf.put(StringUtil.itoReverseb(alarm.getAlarmNo(), 2));
			buf.put(StringUtil.itoReverseb(alarm.getDeviceInfoNo(), 2));
			buf.put(StringUtil.itoReverseb(alarm.getZoneStaues(), 2));
			// The time is written with StringUtil.itob as 4 bytes, while the other multi-byte
			// fields here use itoReverseb.
			buf.put(StringUtil.itob(alarm.getTime(), 4));
			buf.put((byte) alarm.getDisarmFlag());
			buf.put((byte) alarm.getBak());
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else if (type == 2) {
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(13, 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**** 打包 iaszone表 ********/

	private byte[] getIaszoneTableReq(int type, Object tableObject)
			throws UnsupportedEncodingException {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			Iaszone iaszone = (Iaszone) tableObject;
			setLen(getDefaultLen() + 4 + 4);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(13, 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(2, 2));

			buf.put(StringUtil.itoReverseb(iaszone.getIaszoneNo(), 2));
			buf.put((byte) iaszone.getLinkageFlag());
			buf.put((byte) iaszone.getBak());

			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else if (type == 2) {
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(13, 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**** 打包 gateway表 ********/

	private byte[] getGatewayTableReq(int type, Object tableObject)
			throws UnsupportedEncodingException {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			Gateway gateway = (Gateway) tableObject;
			// 148 = 2 + 146. The fields other than the four IP fields add up to 130 bytes, so each
			// ipToHex result must be exactly 4 bytes for the total to reach 146.
			setLen(getDefaultLen() + 4 + 148);
			setCmd("tm");
			setTimeOut(0);
			LogUtil.e("gateway", "gateway" + gateway);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(16, 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(146, 2));

			// There is no delete branch below, so type 2 only logs. The dispatcher does not send
			// gateway deletes anywhere else either.
			buf.put(StringUtil.itoReverseb(gateway.getGatewayNo(), 2));
			// The constant lies between 4096 and 65535, so toHexString gives exactly four digits,
			// and indices 0 to 3 exist. toUpperCase keeps the digits in 0-9 and A-F for
			// charToByte.
			String versionId = Integer.toHexString(38005);
			char[] versionIds = versionId.toUpperCase().toCharArray();
			// Each byte packs two hex digits as high and low nibbles. Digits 3 and 4 form the
			// first byte written, and digits 1 and 2 form the second.
			buf.put((byte) (StringUtil.charToByte(versionIds[2]) << 4 | StringUtil
					.charToByte(versionIds[3])));
			buf.put((byte) (StringUtil.charToByte(versionIds[0]) << 4 | StringUtil
					.charToByte(versionIds[1])));
			// The hardware and software versions are 4 bytes each, and the static server port that
			// follows is 2.
			buf.put(StringUtil.itoReverseb(gateway.getHardwareVersion(), 4));
			buf.put(StringUtil.itoReverseb(gateway.getSoftwareVersion(), 4));

			buf.put(StringUtil.itoReverseb(gateway.getStaticServerPort(), 2));
			buf.put(StringUtil.ipToHex(gateway.getStaticServerIP()));
			buf.put(StringUtil.itoReverseb(gateway.getDomainServerPort(), 2));

			// The domain is a fixed string here, not read from the Gateway object, and it is
			// written into a 40-byte field.
			String domain = "push.vendor.example";
			buf.put(StringUtil.StringToBytes(domain, 40));
			buf.put(StringUtil.ipToHex(gateway.getLocalStaticIP()));
			buf.put(StringUtil.ipToHex(gateway.getLocalGateway()));

			buf.put(StringUtil.ipToHex(gateway.getLocalNetMask()));
			buf.put(StringUtil.itoReverseb(gateway.getDHCPmode(), 2));
			// Appending "" turns each value into text, so a null field is sent as the four
			// characters "null". The widths are 12, 12, 6 and 16 bytes.
			buf.put(StringUtil.StringToBytes(gateway.getUserName() + "", 12));
			buf.put(StringUtil.StringToBytes(gateway.getPassword() + "", 12));
			buf.put(StringUtil.StringToBytes(gateway.getModel() + "", 6));
			buf.put(StringUtil.StringToBytes(gateway.getMyName() + "", 16));
			// The UDP gateway id and password are hex-decoded into 12-byte fields, not written as
			// text like the names above.
			buf.put(StringUtil.hexStringToBytes(gateway.getUdpGatewayId() + "",
					12));
			buf.put(StringUtil.hexStringToBytes(gateway.getUdpPassword() + "",
					12));
			buf.put((byte) gateway.getTimeZoneSet());
			// The last byte is the value returned by DateUtil.getTimeZone(), cast to byte. It
			// follows the time-zone setting stored in the Gateway object.
			buf.put((byte) DateUtil.getTimeZone());
			buf.flip();
			// remaining() after flip equals the number of bytes written, so this log shows whether
			// the build matched getLen() before the copy below can throw.
			LogUtil.d("gateway", getLen() + ",buf.length=" + buf.remaining()
					+ ",gateway=" + gateway);
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			LogUtil.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**** 打包member表 ********/

	private byte[] getMemberTableReq(int type, Object tableObject)
			throws UnsupportedEncodingException {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			Member member = (Member) tableObject;

			// 34 = 2 + 32. The record is 2 + 16 (name) + 2 (height) + 2 (birth year) + 1 + 1 + 2
			// (image number) + 1 (role) + 1 (sex) + 4 zero bytes.
			setLen(getDefaultLen() + 4 + 34);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			// The member table id is fixed at 18, and the delete branch below uses the same value.
			buf.put(StringUtil.itoReverseb(18, 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(32, 2));

			buf.put(StringUtil.itoReverseb(member.getMemberNo(), 2));
			buf.put(StringUtil.StringToBytes(member.getName() + "", 16));
			buf.put(StringUtil.itoReverseb(member.getHeight(), 2));
			buf.put(StringUtil.itoReverseb(member.getBirthYear(), 2));
			buf.put((byte) member.getBirthMonth());
			buf.put((byte) member.getBirthDay());
			buf.put(StringUtil.itoReverseb(member.getImgNo(), 2));
			buf.put((byte) member.getRole());
			buf.put((byte) member.getSex());

			// These four zero bytes complete the 32-byte record.
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else if (type == 2) {
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(18, 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**** 打包bloodPressure表 ********/

	private byte[] getBooldPressureTableReq(int type, Object tableObject)
			throws UnsupportedEncodingException {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			BooldPressure data = (BooldPressure) tableObject;

			// 18 = 2 + 16. The record is 2 + 2 (member number) + 1 (high) + 1 (low) + 2 (pulse) +
			// 4 (time) + 4 zero bytes.
			setLen(getDefaultLen() + 4 + 18);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(19, 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(16, 2));

			buf.put(StringUtil.itoReverseb(data.getBloodPressureNo(), 2));
			buf.put(StringUtil.itoReverseb(data.getMemberNo(), 2));
			// Each reading is one byte, so only the low 8 bits are sent: a reading of 260 would
			// arrive as 4.
			buf.put((byte) data.getBooldHigh());
			buf.put((byte) data.getBooldLow());
			buf.put(StringUtil.itoReverseb(data.getPulse(), 2));
			// The time is 4 bytes from StringUtil.itob, the same width as the time in the alarm
			// and weight records.
			buf.put(StringUtil.itob(data.getTime(), 4));
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else if (type == 2) {
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(19, 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**** 打包weight表 ********/

	private byte[] getWeightTableReq(int type, Object tableObject)
			throws UnsupportedEncodingException {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			Weight data = (Weight) tableObject;

			// 16 = 2 + 14. The record is 2 (weight number) + 2 (member number) + 2 (weight) + 4
			// (time) + 4 zero bytes.
			setLen(getDefaultLen() + 4 + 16);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			// The weight table id is fixed at 20, and this builder's delete branch uses the same
			// 20.
			buf.put(StringUtil.itoReverseb(20, 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(14, 2));

			buf.put(StringUtil.itoReverseb(data.getWeightNo(), 2));
			buf.put(StringUtil.itoReverseb(data.getMemberNo(), 2));
			buf.put(StringUtil.itoReverseb(data.getWeight(), 2));
			buf.put(StringUtil.itob(data.getTime(), 4));
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else if (type == 2) {
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(20, 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**** 打包customControl表 ********/

	private byte[] getcustomTableReq(int type, Object tableObject)
			throws UnsupportedEncodingException {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			CustomControl customControl = (CustomControl) tableObject;

			// 30 = 2 + 28. The record is four 2-byte ids followed by a 20-byte name, under the
			// fixed table id 25.
			setLen(getDefaultLen() + 4 + 30);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(25, 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(28, 2));

			buf.put(StringUtil.itoReverseb(customControl.getCustomcontrolid(), 2));
			buf.put(StringUtil.itoReverseb(customControl.getIrdeviceindex(), 2));
			buf.put(StringUtil.itoReverseb(customControl.getDeviceindex(), 2));
			buf.put(StringUtil.itoReverseb(customControl.getDeviceinfraredno(), 2));
			buf.put(StringUtil.StringToBytes(customControl.getName(), 20));

			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**** 打包HealthDevices表 ********/

	private byte[] getHealthDevicesTableReq(int type, Object tableObject)
			throws UnsupportedEncodingException {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			HealthDevices data = (HealthDevices) tableObject;

			// 34 = 2 + 32. The record is 2 (device number) + 16 (name) + 8 (extended address) + 2
			// (device type) + 4 zero bytes.
			setLen(getDefaultLen() + 4 + 34);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(21, 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(32, 2));

			buf.put(StringUtil.itoReverseb(data.getDeviceNo(), 2));
			buf.put(StringUtil.StringToBytes(data.getDeviceName() + "", 16));
			// The address is converted with an explicit width of 8, which matches the 8 bytes
			// counted in the record length.
			buf.put(StringUtil.hexStringToBytes(data.getExtAddr(), 8));
			buf.put(StringUtil.itoReverseb(data.getDeviceType(), 2));
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else if (type == 2) {
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(20, 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}

	/**
	 * 打包lock_user_member_bind表
	 */
	private byte[] getLockUserMemberBindTableReq(int type, Object tableObject)
			throws UnsupportedEncodingException {
		byte[] bs = null;
		if (type == 0 || type == 1) {
			LockUserMemberBindBo data = (LockUserMemberBindBo) tableObject;

			// 28 = 2 + 26. The record is 2 (bind number) + 2 (member index) + 1 (locker index) + 2
			// (device number) + 16 (name) + 3 zero bytes. The table id 26 and the record length 26
			// happen to be equal but are separate values.
			setLen(getDefaultLen() + 4 + 28);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(26, 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(26, 2));

			buf.put(StringUtil.itoReverseb(data.getBindNo(), 2));
			buf.put(StringUtil.itoReverseb(data.getMemberIndex(), 2));
			// The locker index is a single byte, so only its low 8 bits are sent.
			buf.put((byte) data.getLockerIndex());
			buf.put(StringUtil.itoReverseb(data.getDeviceNo(), 2));
			buf.put(StringUtil.StringToBytes(data.getName() + "", 16));
			// These three zero bytes bring the record to the declared 26 bytes.
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.put((byte) 0);
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else if (type == 2) {
			// Deletes in this table go by index, with the same fixed table id 26 as the add/modify
			// frame.
			int index = (Integer) tableObject;
			setLen(getDefaultLen() + 4 + 2);
			setCmd("tm");
			setTimeOut(0);
			ByteBuffer buf = ByteBuffer.allocate(getLen());
			buf.put(super.getReq());
			buf.put((byte) 0);
			buf.put(StringUtil.itoReverseb(26, 2));
			buf.put((byte) type);
			buf.put(StringUtil.itoReverseb(index, 2));
			buf.flip();
			bs = new byte[getLen()];
			buf.get(bs);
		} else {
			Log.e(TAG, "错误的操作类型 type = " + type);
		}
		return bs;
	}
}
