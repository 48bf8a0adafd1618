package cc.miterio.smarthome.worldtech.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumericUtil {

	/** value rounded half up to the given number of decimal places. */
	public static double RoundingDouble(double value, int scale) {
		return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
}
