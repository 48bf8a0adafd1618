package cc.miterio.smarthome.worldtech.core;

import android.content.Context;

import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Asks the gateway to learn an infrared code ("iu", 16 bytes: header, callbackId[7], the device's
 * deviceInfoNo[8-9] low byte first, the order[10-15]). The learned code comes back as an "iu"
 * frame. Only one device learns at a time: a second request within Constat.IR_LEARN_TIME is
 * refused.
 */
public class DeviceLearningAction {

	private static final String TAG = "DeviceLearningAction";
	private static int learningDevice = -1;
	private static long learningSince;

	public DeviceLearningAction(Context context) {
	}

	/**
	 * Puts the request into out.
	 *
	 * @return 0 done, 1 another device is still learning
	 */
	public int deviceLearning(int deviceInfoNo, String order, IoBuffer out) {
		synchronized (DeviceLearningAction.class) {
			long now = System.currentTimeMillis();
			if (learningDevice != -1 && learningDevice != deviceInfoNo
					&& now - learningSince < Constat.IR_LEARN_TIME) {
				LogUtil.e(TAG, "deviceLearning()-设备[" + learningDevice + "]正在学习");
				return 1;
			}
			learningDevice = deviceInfoNo;
			learningSince = now;
		}
		byte[] buf = StringUtil.getCmdBytes("hd", 16, "iu", 0);
		System.arraycopy(StringUtil.itoReverseb(deviceInfoNo, 2), 0, buf, 8, 2);
		System.arraycopy(StringUtil.StringToBytes(order, 6), 0, buf, 10, 6);
		out.put(buf);
		return 0;
	}
}
