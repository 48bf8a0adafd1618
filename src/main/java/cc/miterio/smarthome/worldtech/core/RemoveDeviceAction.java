/*
 * Handles the device-removal command in both directions: dealRDCmd parses a removal reply and,
 * when it reports success, deletes the device from the device-info and join-in tables, while
 * getRDCmd writes a removal request for a known device into a caller-supplied buffer. Both look
 * the device up by its extended address in the join-in table and give 7 when it is absent.
 */
package cc.miterio.smarthome.worldtech.core;

import android.content.Context;
import android.util.Log;

import cc.miterio.smarthome.worldtech.bo.DeviceJoinIn;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.DeviceJoinInDao;
import cc.miterio.smarthome.worldtech.req.RemoveDeviceReq;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 删除设备
 */
public class RemoveDeviceAction {

	private String TAG = "RemoveDeviceAction";
	private Context context;

	public RemoveDeviceAction(Context context) {
		this.context = context;
	}

	/**
	 * Layout read here: result at byte 7, an 8-byte address at bytes 8 to 15 turned into hex, and
	 * flags at bytes 16 and 17; a buffer shorter than 18 bytes throws and the catch maps it to
	 * 255.
	 */
	public int dealRDCmd(byte buf[]) {

		Log.d(TAG, "start dealRDCmd");
		int result = 255;

		try {
			result = (buf[7] & 0xFF);
			String deviceAddress = StringUtil.bytesToHexString(buf, 8, 8);
			int removeChildren = buf[16] & 0xFF;
			int rejoin = buf[17] & 0xFF;
			// Only a zero result leads to the lookup and deletion; any other reply value is
			// returned unchanged.
			if (result == 0) {
				DeviceJoinInDao deviceJoinInDao = new DeviceJoinInDao(context);
				DeviceJoinIn deviceInfo = deviceJoinInDao.selDeviceJoinIn(deviceAddress);
				if (deviceInfo == null) {
					Log.e(TAG, "查询不到设备地址为[" + deviceAddress + "]的数据。");
					result = 7;
				} else if (removeChildren != 0 || rejoin != 0) {
					Log.e(TAG, "RemoveChildren[" + removeChildren + "]或Rejoin[" + rejoin
							+ "]错误");
					result = 28;
				} else {
					DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
					deviceInfoDao.delDeviceByExtAddr(deviceAddress);
					deviceJoinInDao.delDeviceJoinByExtAddr(deviceAddress);
				}
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			result = 255;
		}

		return result;

	}

	/**
	 * The request always carries callback id 0 and zero for both flags; put appends at the
	 * buffer's position, so it must have room or auto-expand.
	 */
	public int getRDCmd(String extAddr, IoBuffer rdCmdOut) {

		Log.d(TAG, "start getRDCmd");
		int result = 0;

		DeviceJoinInDao deviceJoinInDao = new DeviceJoinInDao(context);
		DeviceJoinIn deviceJoinIn = deviceJoinInDao.selDeviceJoinIn(extAddr);
		if (deviceJoinIn == null) {
			Log.e(TAG, "查询不到设备地址为[" + extAddr + "]的数据。");
			result = 7;
		} else {

			int removeChildren = 0, rejoin = 0;

			RemoveDeviceReq rdreq = new RemoveDeviceReq();
			rdreq.setCallbackId(0);
			rdreq.setDeviceAddress(extAddr);
			rdreq.setRemoveChildren(removeChildren);
			rdreq.setRejoin(rejoin);
			rdCmdOut.put(rdreq.getReq());
		}

		return result;

	}

}
