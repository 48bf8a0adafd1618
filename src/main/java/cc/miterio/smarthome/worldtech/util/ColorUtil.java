package cc.miterio.smarthome.worldtech.util;

public class ColorUtil {

	/**
	 * RGB (0-255 each) to {hue, saturation, lightness}, each scaled to 0-255 as the lamp takes
	 * them; e.g. pure red gives {0, 255, 127.5}.
	 */
	public static float[] rgb2Hsl(int r, int g, int b) {
		float rf = r / 255f, gf = g / 255f, bf = b / 255f;
		float max = Math.max(rf, Math.max(gf, bf));
		float min = Math.min(rf, Math.min(gf, bf));
		float l = (max + min) / 2;
		float h = 0, s = 0;
		float d = max - min;
		if (d != 0) {
			s = l > 0.5f ? d / (2 - max - min) : d / (max + min);
			if (max == rf) {
				h = (gf - bf) / d + (gf < bf ? 6 : 0);
			} else if (max == gf) {
				h = (bf - rf) / d + 2;
			} else {
				h = (rf - gf) / d + 4;
			}
			h /= 6;
		}
		return new float[] { h * 255, s * 255, l * 255 };
	}
}
