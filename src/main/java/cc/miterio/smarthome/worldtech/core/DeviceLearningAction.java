package cc.miterio.smarthome.worldtech.core;

import android.content.Context;

import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.dao.DeviceLearningDao;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Asks the gateway to learn an infrared code ("iu", 16 bytes: header, callbackId[7], the device's
 * deviceInfoNo[8-9] low byte first, the order[10-15]). The learned code comes back as an "iu"
 * frame. Only one device learns at a time: the learning device is kept in the deviceLearning
 * table until IrLearnActivity stores its code, and another device is refused for
 * Constat.IR_LEARN_TIME.
 */
public class DeviceLearningAction {

	private static final String TAG = "DeviceLearningAction";
	private DeviceLearningDao deviceLearningDao;

	public DeviceLearningAction(Context context) {
		deviceLearningDao = new DeviceLearningDao(context);
	}

	/**
	 * Puts the request into out.
	 *
	 * @return 0 done, 1 another device is still learning
	 */
	public int deviceLearning(int deviceInfoNo, String order, IoBuffer out) {
		synchronized (DeviceLearningAction.class) {
			long now = System.currentTimeMillis();
			if (deviceLearningDao.isOtherLearning(deviceInfoNo, now - Constat.IR_LEARN_TIME)) {
				LogUtil.e(TAG, "deviceLearning()-另一设备正在学习");
				return 1;
			}
			deviceLearningDao.insDeviceLearning(deviceInfoNo, order, now);
		}
		byte[] buf = StringUtil.getCmdBytes("hd", 16, "iu", 0);
		System.arraycopy(StringUtil.itoReverseb(deviceInfoNo, 2), 0, buf, 8, 2);
		System.arraycopy(StringUtil.StringToBytes(order, 6), 0, buf, 10, 6);
		out.put(buf);
		return 0;
	}
}
