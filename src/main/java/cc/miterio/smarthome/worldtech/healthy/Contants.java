package cc.miterio.smarthome.worldtech.healthy;

import java.util.Calendar;

/**
 * Weekday helpers of the health reminders. A reminder repeats on the days listed in its alarmRepeat,
 * "1" (Monday) to "7" (Sunday), comma separated.
 */
public class Contants {

	/** Today, 1 (Monday) to 7 (Sunday). */
	public static int getNowWeek() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar counts from Sunday = 1
		return day == Calendar.SUNDAY ? 7 : day - 1;
	}

	/** The days of an alarmRepeat split at its commas. */
	public static int[] getDayOfNum(String[] days) {
		int[] nums = new int[days.length];
		for (int i = 0; i < days.length; i++) {
			nums[i] = Integer.parseInt(days[i].trim());
		}
		return nums;
	}

	/** The first of the days that falls on nowDay or after it in the week, else the first one of the next week. */
	public static int getResultDifferDay(int[] days, int nowDay) {
		int next = -1;
		int first = -1;
		for (int day : days) {
			if (day >= nowDay && (next == -1 || day < next)) {
				next = day;
			}
			if (first == -1 || day < first) {
				first = day;
			}
		}
		return next != -1 ? next : first;
	}

	/** How many days from nowDay to the next setDay, 0 to 6. */
	public static int compareDayNowToNext(int nowDay, int setDay) {
		return (setDay - nowDay + 7) % 7;
	}

	/** Whether the time (ms) is still to come. */
	public static boolean differSetTimeAndNowTime(long setTime) {
		return setTime > System.currentTimeMillis();
	}

	/** The milliseconds in a number of days. */
	public static long getDifferMillis(int days) {
		return days * 24L * 60 * 60 * 1000;
	}
}
