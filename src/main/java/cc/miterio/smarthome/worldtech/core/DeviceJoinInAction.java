package cc.miterio.smarthome.worldtech.core;

import android.content.Context;

import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.DeviceJoinIn;
import cc.miterio.smarthome.worldtech.bo.DeviceJoinInReq;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.DeviceJoinInDao;
import cc.miterio.smarthome.worldtech.util.DealResultUtil;
import cc.miterio.smarthome.worldtech.util.DeviceTool;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A device joined the network ("dj"): [7-23] its deviceJoinIn record as TableManagementReq writes
 * it, then one entry per endpoint, endPoint (1) and appDeviceId (2, low byte first).
 */
public class DeviceJoinInAction {

	private static final String TAG = "DeviceJoinInAction";
	private Context context;

	public DeviceJoinInAction(Context context) {
		this.context = context;
	}

	/**
	 * Fills req and list with one DeviceInfo per endpoint of the joining device.
	 *
	 * @return 0 a new device, 2 a device that joined before but was never added, 1 a device already
	 *         added (nothing to show), 255 a frame too short
	 */
	public int deviceJoinIn(byte[] buf, DeviceJoinInReq req, List<DeviceInfo> list) {
		if (buf == null || buf.length < 24) {
			return 255;
		}
		DeviceJoinIn deviceJoinIn = DealResultUtil.getDeviceJoinIn(buf, 7);
		String extAddr = deviceJoinIn.getExtAddr();
		ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		for (int off = 24; off + 3 <= buf.length && devices.size() < deviceJoinIn.getEndpointNum(); off += 3) {
			DeviceInfo device = new DeviceInfo();
			device.setExtAddr(extAddr);
			device.setEndPoint(buf[off] & 0xff);
			device.setAppDeviceId(StringUtil.byte2Int2(buf, off + 1));
			DeviceTool.setDeviceType(device);
			devices.add(device);
		}
		list.addAll(devices);
		req.setDeviceInfos(devices);
		LogUtil.d(TAG, "deviceJoinIn()-extAddr[" + extAddr + "],endpoints[" + devices.size() + "]");

		List<DeviceInfo> added = new DeviceInfoDao(context).selDeviceByAddress(extAddr);
		if (added != null && added.size() > 0) {
			return 1;
		}
		DeviceJoinInDao dao = new DeviceJoinInDao(context);
		if (dao.selDeviceJoinIn(extAddr) != null) {
			return 2;
		}
		dao.insDeviceJoinIn(deviceJoinIn);
		return 0;
	}
}
