/*
 * Stand-in for the TUTK IOTC SDK's control-message definitions, written from the app's callers.
 * The message types 817 (device info reply), 897 (format reply), 928 (time zone), 1280 and 8191
 * (event report) and the event report layout (time at 0, channel at 12, type at 16) are the
 * callers'; the other type numbers and payload layouts are this stand-in's own and are only
 * shared between the stand-in camera (CameraDevice) and the app's tutk screens.
 * Ints are little-endian; strings are UTF-8 in fixed 32-byte fields, padded with zeros.
 */
package com.tutk.IOTC;

import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.TimeZone;

public class AVIOCTRLDEFs {

	public static final int IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ = 0x0310;
	public static final int IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ = 0x0312;
	public static final int IOTYPE_USER_IPCAM_DEVINFO_REQ = 0x0330;
	public static final int IOTYPE_USER_IPCAM_EVENT_REPORT = 0x1FFF;

	/** Starts / stops the video frames of a channel; payload SMsgAVIoctrlAVStream. */
	public static final int IOTYPE_USER_IPCAM_START = 0x0400;
	public static final int IOTYPE_USER_IPCAM_STOP = 0x0401;
	/** Lists the events the camera holds for a channel; reply: channel, count, then count x (STimeDay, type). */
	public static final int IOTYPE_USER_IPCAM_LISTEVENT_REQ = 0x0410;
	public static final int IOTYPE_USER_IPCAM_LISTEVENT_RESP = 0x0411;
	/** Changes the camera's password; reply: channel, result (0 = changed). */
	public static final int IOTYPE_USER_IPCAM_SETPASSWORD_REQ = 0x0420;
	public static final int IOTYPE_USER_IPCAM_SETPASSWORD_RESP = 0x0421;
	/** Sets the Wi-Fi network the camera joins; reply: channel, result (0 = set). */
	public static final int IOTYPE_USER_IPCAM_SETWIFI_REQ = 0x0430;
	public static final int IOTYPE_USER_IPCAM_SETWIFI_RESP = 0x0431;

	static final Charset UTF8 = Charset.forName("UTF-8");

	static byte[] channel(int channel, int length) {
		byte[] b = new byte[length];
		System.arraycopy(Packet.intToByteArray_Little(channel), 0, b, 0, 4);
		return b;
	}

	static byte[] strings(int channel, String first, String second) {
		byte[] b = channel(channel, 68);
		byte[] f = first.getBytes(UTF8);
		byte[] s = second.getBytes(UTF8);
		System.arraycopy(f, 0, b, 4, Math.min(32, f.length));
		System.arraycopy(s, 0, b, 36, Math.min(32, s.length));
		return b;
	}

	static String string(byte[] b, int from) {
		int end = from;
		while (end < from + 32 && end < b.length && b[end] != 0) {
			end++;
		}
		return new String(b, from, end - from, UTF8);
	}

	public static class SMsgAVIoctrlGetSupportStreamReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlDeviceInfoReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlGetAudioOutFormatReq {
		public static byte[] parseContent() {
			return new byte[8];
		}
	}

	/** The phone's time zone: its offset from GMT in minutes. */
	public static class SMsgAVIoctrlTimeZone {
		public static byte[] parseContent() {
			return Packet.intToByteArray_Little(TimeZone.getDefault().getRawOffset() / 60000);
		}
	}

	public static class SMsgAVIoctrlAVStream {
		public static byte[] parseContent(int channel) {
			return channel(channel, 8);
		}
	}

	public static class SMsgAVIoctrlListEventReq {
		public static byte[] parseContent(int channel) {
			return channel(channel, 8);
		}
	}

	public static class SMsgAVIoctrlSetPasswdReq {
		public static byte[] parseContent(int channel, String oldPassword, String newPassword) {
			return strings(channel, oldPassword, newPassword);
		}
	}

	public static class SMsgAVIoctrlSetWifiReq {
		public static byte[] parseContent(int channel, String ssid, String password) {
			return strings(channel, ssid, password);
		}
	}

	/** A local date and time in 8 bytes: year (2), month (1-12), day, weekday (0 = Sunday), hour, minute, second. */
	public static class STimeDay {
		private final Calendar calendar = Calendar.getInstance();

		public STimeDay(byte[] data) {
			calendar.clear();
			calendar.set((data[0] & 0xff) | (data[1] & 0xff) << 8, data[2] - 1, data[3], data[5], data[6], data[7]);
		}

		public long getTimeInMillis() {
			return calendar.getTimeInMillis();
		}

		public static byte[] parseContent(long millis) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(millis);
			int year = c.get(Calendar.YEAR);
			return new byte[] { (byte) year, (byte) (year >> 8), (byte) (c.get(Calendar.MONTH) + 1),
					(byte) c.get(Calendar.DAY_OF_MONTH), (byte) (c.get(Calendar.DAY_OF_WEEK) - 1),
					(byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND) };
		}
	}
}
