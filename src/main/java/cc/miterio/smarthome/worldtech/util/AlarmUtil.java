package cc.miterio.smarthome.worldtech.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.bo.SoftwareSettings;

/**
 * Tells the user of an alarm as the settings of the gateway in use say (MainActivity puts them on
 * the application, the settings tab keeps them there): a notification with the alarm text
 * (isnotification), with the notification's default sound (isAlarmVoice), and a vibration
 * (isVibrate). Without settings there is none of them, as with the all-off ones MainActivity
 * stores for a new gateway.
 */
public class AlarmUtil {

	/** The channel with the default sound; on Android 8 and later a channel's sound is fixed. */
	private static final String CHANNEL = "alarm";
	private static final String CHANNEL_SILENT = "alarm_silent";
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
		SoftwareSettings settings = BoYunApplication.getInstance().getSoftwareSettings();
		if (settings == null) {
			return;
		}
		if (settings.getIsnotification() == 1) {
			notifyAlarm(settings.getIsAlarmVoice() == 1);
		}
		if (settings.getIsVibrate() == 1) {
			VibratorUtil.setVirbrator(context);
		}
	}

	private void notifyAlarm(boolean sound) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(sound ? CHANNEL : CHANNEL_SILENT,
					context.getString(sound ? R.string.link_alarm_channel : R.string.link_alarm_channel_silent),
					NotificationManager.IMPORTANCE_HIGH);
			if (!sound) {
				channel.setSound(null, null);
			}
			nm.createNotificationChannel(channel);
			builder = new Notification.Builder(context, channel.getId());
		} else {
			builder = new Notification.Builder(context);
			if (sound) {
				builder.setDefaults(Notification.DEFAULT_SOUND);
			}
		}
		builder.setSmallIcon(R.drawable.bylogo)
				.setContentTitle(device.getDeviceName())
				.setContentText(message)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		nm.notify(alarmNo, builder.build());
	}
}
