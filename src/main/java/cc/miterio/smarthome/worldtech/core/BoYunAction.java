/*
 * Reports whether a stored device is online as a number code. It looks up the device record by its
 * number and, unless the device's type or app id is one of the excluded values, reads the matching
 * status record. 2 means either record was missing, 1 means the status record's offline flag is 0,
 * and 0 covers both excluded devices and offline ones.
 */
package cc.miterio.smarthome.worldtech.core;

import android.content.Context;
import android.util.Log;

import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.DeviceStatus;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.DeviceStatusDao;

public class BoYunAction {
    public int isDeviceOnline(int deviceInfoNo, Context context) {
        // Stays 0 both when the device is excluded and when its status row has a nonzero offline
        // flag, so a 0 result does not tell these two cases apart.
        int status = 0;
        DeviceInfoDao deviceInfoDao = new DeviceInfoDao(context);
        DeviceInfo deviceInfo = deviceInfoDao.selectDeviceInfoByDeviceInfoNo(deviceInfoNo);
        if (deviceInfo == null) {
            status = 2;
        } else {
            int deviceType = deviceInfo.getDeviceType();
            int appDeviceId = deviceInfo.getAppDeviceId();
            // these device types and app device ids have no online status and are reported as 0
            if (!(deviceType == 22
                    || deviceType == 23
                    || deviceType == 36
                    || deviceType == 5
                    || deviceType == 6
                    || deviceType == 31
                    || deviceType == 40
                    || deviceType == 41
                    || appDeviceId == 4
                    || appDeviceId == 6
                    || appDeviceId == 254)) {
                DeviceStatusDao deviceStatusDao = new DeviceStatusDao(context);
                DeviceStatus deviceStatus = deviceStatusDao.selectDeviceInfoByDeviceInfoNo(deviceInfoNo);
                if (deviceStatus == null) {
                    Log.e("vendorAction", "设备编号查找不到设备 deviceInfoNo=" + deviceInfoNo);
                    status = 2;
                } else if (deviceStatus.getOffline() == 0) {
                    status = 1;
                }
            }
        }
        return status;
    }
}
