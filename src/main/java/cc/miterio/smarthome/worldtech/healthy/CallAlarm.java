package cc.miterio.smarthome.worldtech.healthy;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.healthy.bo.HealthRemind;
import cc.miterio.smarthome.worldtech.util.LogUtil;

import java.util.Calendar;

/**
 * Fires at a health reminder's time: shows the reminder handed to it as "remind" as a
 * notification and sets the alarm for its next repeat day. Each reminder's alarm has the
 * reminder id as its request code, so setting it again replaces it.
 */
public class CallAlarm extends BroadcastReceiver {

	private static final String TAG = "CallAlarm";
	private static final String CHANNEL = "healthremind";

	@Override
	public void onReceive(Context context, Intent intent) {
		HealthRemind remind = (HealthRemind) intent.getSerializableExtra("remind");
		if (remind == null) {
			return;
		}
		LogUtil.d(TAG, "onReceive()-提醒[" + remind.getId() + "] " + remind.getAlarmTime());
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getString(R.string.health_remind_title), NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.right_menu_health)
				.setContentTitle(context.getString(R.string.health_remind_title))
				.setContentText(remind.getAlarmTime() + " " + remind.getName())
				.setAutoCancel(true);
		nm.notify(remind.getId(), builder.build());
		setAlarm(context, remind);
	}

	/**
	 * Sets the reminder's alarm at its time on the next of its days: today while the time is
	 * still to come, else the next day of its list after today.
	 */
	public static void setAlarm(Context context, HealthRemind remind) {
		String[] time = remind.getAlarmTime().split(":");
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(time[0]));
		c.set(Calendar.MINUTE, Integer.valueOf(time[1]));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		int nowDay = Contants.getNowWeek();
		int[] days = Contants.getDayOfNum(remind.getAlarmRepeat().split(","));
		int differDay = Contants.compareDayNowToNext(nowDay, Contants.getResultDifferDay(days, nowDay));
		if (differDay == 0 && !Contants.differSetTimeAndNowTime(c.getTimeInMillis())) {
			differDay = Contants.compareDayNowToNext(nowDay, Contants.getResultDifferDay(days, nowDay % 7 + 1));
			if (differDay == 0) {
				differDay = 7;
			}
		}
		c.add(Calendar.DAY_OF_MONTH, differDay);
		Intent intent = new Intent(context, CallAlarm.class);
		intent.putExtra("remind", remind);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), PendingIntent.getBroadcast(context, remind.getId(),
				intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		LogUtil.d(TAG, "setAlarm()-提醒[" + remind.getId() + "] " + c.getTime());
	}

	/** Drops the alarm of the reminder with this id. */
	public static void cancelAlarm(Context context, int id) {
		PendingIntent sender = PendingIntent.getBroadcast(context, id, new Intent(context, CallAlarm.class),
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(sender);
		sender.cancel();
	}
}
