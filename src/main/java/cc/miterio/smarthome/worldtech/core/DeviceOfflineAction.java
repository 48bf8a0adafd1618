package cc.miterio.smarthome.worldtech.core;

import android.content.Context;

import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.DeviceStatusDao;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.util.List;

/**
 * A device stopped answering ("do", extAddr at [7-14]): every endpoint of it is marked offline
 * (the offline column holds 0 for offline, 1 for online).
 */
public class DeviceOfflineAction {

	private static final String TAG = "DeviceOfflineAction";
	private Context context;

	public DeviceOfflineAction(Context context) {
		this.context = context;
	}

	/**
	 * @return 0 done, 1 no such device, 255 a frame too short or a database error
	 */
	public int deviceOffline(byte[] buf) {
		if (buf == null || buf.length < 15) {
			return 255;
		}
		String extAddr = StringUtil.bytesToHexString(buf, 7, 8);
		List<DeviceInfo> devices = new DeviceInfoDao(context).selDeviceByAddress(extAddr);
		if (devices == null || devices.size() == 0) {
			LogUtil.e(TAG, "deviceOffline()-查询不到设备[" + extAddr + "]");
			return 1;
		}
		DeviceStatusDao dao = new DeviceStatusDao(context);
		try {
			for (DeviceInfo device : devices) {
				dao.updOffline(device.getDeviceInfoNo(), 0);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "deviceOffline()-" + e.getMessage());
			return 255;
		}
		return 0;
	}
}
