package cc.miterio.smarthome.worldtech.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;

/**
 * Tells the user of an alarm: a notification with the alarm text, and a vibration.
 */
public class AlarmUtil {

	private static final String CHANNEL = "alarm";
	private String message;
	private Context context;
	private int alarmNo;
	private DeviceInfo device;

	public AlarmUtil(String message, Context context, int alarmNo, DeviceInfo device) {
		this.message = message;
		this.context = context;
		this.alarmNo = alarmNo;
		this.device = device;
	}

	public void alarm() {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getString(R.string.link_alarm_channel), NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.bylogo)
				.setContentTitle(device.getDeviceName())
				.setContentText(message)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		nm.notify(alarmNo, builder.build());
		VibratorUtil.setVirbrator(context);
	}
}
