/*
 * Stand-in for the TUTK IOTC SDK's byte helpers, written from the app's callers: little-endian
 * ints inside control messages.
 */
package com.tutk.IOTC;

public class Packet {

	public static int byteArrayToInt_Little(byte[] b, int from) {
		return (b[from] & 0xff) | (b[from + 1] & 0xff) << 8 | (b[from + 2] & 0xff) << 16 | (b[from + 3] & 0xff) << 24;
	}

	public static byte[] intToByteArray_Little(int value) {
		return new byte[] { (byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24) };
	}
}
