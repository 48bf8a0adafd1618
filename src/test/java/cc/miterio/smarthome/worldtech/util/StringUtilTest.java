package cc.miterio.smarthome.worldtech.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The conversions the gateway frames rest on, on known bytes. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

	private static byte[] b(int... v) {
		byte[] out = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			out[i] = (byte) v[i];
		}
		return out;
	}

	@Test
	public void hexBothWays() {
		byte[] addr = b(0x00, 0x12, 0x4B, 0x00, 0x01, 0xA2, 0xB3, 0xC4);
		assertArrayEquals(addr, StringUtil.hexStringToBytes("00124b0001A2B3C4"));
		assertEquals("00124B0001A2B3C4", StringUtil.bytesToHexString(addr));
		assertEquals("A2B3", StringUtil.bytesToHexString(addr, 5, 2));
		// a fixed-size field is zero-padded
		assertArrayEquals(b(0x0A, 0x0B, 0, 0), StringUtil.hexStringToBytes("0A0B", 4));
	}

	@Test
	public void bigEndianFrameFields() {
		byte[] head = StringUtil.getCmdBytes("hd", 300, "dc", 5);
		assertArrayEquals(b('h', 'd', 0x01, 0x2C, 'd', 'c', 5), Arrays.copyOf(head, 7));
		assertEquals(300, StringUtil.byte2Int(head, 2));
		assertEquals("dc", StringUtil.bytesToString(head, 2, 4));
		assertArrayEquals(b(0x12, 0x34), StringUtil.itob(0x1234, 2));
		// an NTP time (seconds since 1900) does not fit in an int and must survive itob(long, 4)
		assertArrayEquals(b(0xE8, 0xF0, 0xA1, 0xB2), StringUtil.itob(3908084146L, 4));
	}

	@Test
	public void littleEndianTableAndZclFields() {
		assertArrayEquals(b(0x01, 0x03), StringUtil.itoReverseb(0x0301, 2));
		assertArrayEquals(b(0x78, 0x56, 0x34, 0x12), StringUtil.itoReverseb(0x12345678, 4));
		assertEquals(1000, StringUtil.byte2Int2(b(0, 0xE8, 0x03), 1));
		assertEquals(3908084146L, StringUtil.byteTolong2(b(0xB2, 0xA1, 0xF0, 0xE8), 0));
		// a sensor reading is split low byte / high byte into status / saturation
		assertEquals(2515, StringUtil.getSensorData(0xD3, 0x09));
	}

	@Test
	public void gbkNamesFillFixedFields() {
		byte[] name = StringUtil.StringToBytes("客厅", 16);
		assertEquals(16, name.length);
		assertArrayEquals(b(0xBF, 0xCD, 0xCC, 0xFC, 0, 0), Arrays.copyOf(name, 6));
		assertArrayEquals("ABCDEFGHIJKLMNOP".getBytes(), StringUtil.StringToBytes("ABCDEFGHIJKLMNOPQRST", 16));
	}

	@Test
	public void zoneStatusBitsAndFreeNumbers() {
		// bit 0 alarm 1, bit 1 alarm 2, bit 3 battery: index = bit number
		byte[] bits = StringUtil.byte2bytes((byte) 0x0A);
		assertEquals(0, bits[0]);
		assertEquals(1, bits[1]);
		assertEquals(1, bits[3]);
		// DeviceTool reads the zone status through intToBinaryString
		assertTrue(DeviceTool.isAlarm(0x0001));
		assertTrue(DeviceTool.isAlarm(0x0002));
		assertFalse(DeviceTool.isAlarm(0x0004));
		assertEquals(2, StringUtil.getAvailableIndex(Arrays.asList(1, 3)));
	}
}
