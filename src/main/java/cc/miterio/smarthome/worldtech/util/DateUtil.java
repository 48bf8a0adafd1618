package cc.miterio.smarthome.worldtech.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date texts, the phone's time zone, and the window in which the gateway lets devices join
 * (during it, join requests from the gateway are shown).
 */
public class DateUtil {

	/** End of the join window, in milliseconds; 0 when none is open. */
	private static long netTimeEnd;

	public static String millisecondToDateStr(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
	}

	/** Time of day only, for lists grouped by device. */
	public static String millisecondToDateStr1(long millis) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
	}

	/** Opens the join window for the given number of seconds (0 closes it). */
	public static void setNetTime(int seconds) {
		netTimeEnd = System.currentTimeMillis() + seconds * 1000L;
	}

	/** Whether the join window is open. */
	public static boolean isNetTime() {
		return System.currentTimeMillis() < netTimeEnd;
	}

	/** The phone's standard offset from UTC in whole hours, e.g. 8 for UTC+8. */
	public static int getTimeZone() {
		return TimeZone.getDefault().getRawOffset() / 3600000;
	}
}
