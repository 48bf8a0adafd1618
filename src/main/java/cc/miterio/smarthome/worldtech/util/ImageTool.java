package cc.miterio.smarthome.worldtech.util;

import cc.miterio.smarthome.worldtech.R;

/**
 * Weather codes of the forecast ("00" sunny, "01" cloudy, "02" overcast, "03"-"12" and
 * "19"-"25" rain, "13"-"17" and "26"-"28" snow, "18" and "53" fog or haze, "20" and "29"-"31"
 * dust) to icons; 0 for an unknown code.
 */
public class ImageTool {

	public static int getdaywearthsrc(String code) {
		int n = parse(code);
		if (n == 0) {
			return R.drawable.weather_sunny;
		}
		return common(n);
	}

	public static int getnightwearthsrc(String code) {
		int n = parse(code);
		if (n == 0) {
			return R.drawable.weather_night;
		}
		return common(n);
	}

	private static int common(int n) {
		if (n == 1 || n == 2) {
			return R.drawable.weather_cloudy;
		} else if ((n >= 3 && n <= 12) || (n >= 19 && n <= 25 && n != 20)) {
			return R.drawable.weather_rain;
		} else if ((n >= 13 && n <= 17) || (n >= 26 && n <= 28)) {
			return R.drawable.weather_snow;
		} else if (n == 18 || n == 20 || (n >= 29 && n <= 31) || n == 53) {
			return R.drawable.weather_fog;
		}
		return 0;
	}

	private static int parse(String code) {
		try {
			return Integer.parseInt(code.trim());
		} catch (Exception e) {
			return -1;
		}
	}
}
