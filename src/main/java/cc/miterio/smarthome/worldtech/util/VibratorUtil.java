package cc.miterio.smarthome.worldtech.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {

	/** A short vibration as feedback. */
	public static void setVirbrator(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(100);
		}
	}
}
