package cc.miterio.smarthome.worldtech.dao;

import android.content.Context;

import cc.miterio.smarthome.worldtech.bo.DeviceInfo;

import java.util.List;

/**
 * Removes a device's local records once the gateway has deleted it: its deviceInfo row, its
 * status and its learned IR codes, and for a whole address also the join record. Works through
 * the DAOs that own those tables.
 */
public class DeleteDeviceDao {

	private DeviceInfoDao deviceInfoDao;
	private DeviceJoinInDao deviceJoinInDao;
	private DeviceStatusDao deviceStatusDao;
	private DeviceInfraredDao deviceInfraredDao;

	public DeleteDeviceDao(Context context) {
		deviceInfoDao = new DeviceInfoDao(context);
		deviceJoinInDao = new DeviceJoinInDao(context);
		deviceStatusDao = new DeviceStatusDao(context);
		deviceInfraredDao = new DeviceInfraredDao(context);
	}

	/**
	 * 删除一个设备(如虚拟红外设备)
	 */
	public void deleteDeviceInfobyno(int deviceInfoNo) {
		deviceInfoDao.delDeviceByDeviceInfoNo(deviceInfoNo);
		deviceStatusDao.delDeviceStatusByDeviceNo(new int[] { deviceInfoNo });
		deviceInfraredDao.delDeviceInfraredByDeviceNo(deviceInfoNo);
	}

	/**
	 * 删除该地址下的所有设备及入网记录
	 */
	public void deleteDeviceInfo(String extAddr) {
		List<DeviceInfo> devices = deviceInfoDao.selDeviceByAddress(extAddr);
		int[] deviceInfoNos = new int[devices.size()];
		for (int i = 0; i < deviceInfoNos.length; i++) {
			deviceInfoNos[i] = devices.get(i).getDeviceInfoNo();
			deviceInfraredDao.delDeviceInfraredByDeviceNo(deviceInfoNos[i]);
		}
		deviceStatusDao.delDeviceStatusByDeviceNo(deviceInfoNos);
		deviceInfoDao.delDeviceByExtAddr(extAddr);
		deviceJoinInDao.delDeviceJoinByExtAddr(extAddr);
	}
}
