package cc.miterio.smarthome.worldtech.bo;

import java.util.List;

/** Forecast of the weather service (read with fastjson), one entry a day. */
public class Wearth {
	public List<DayWearth> f1;

	public static class DayWearth {
		public String fa;
		public String faName;
		public String fb;
		public String fbName;
		public String fc;
		public String fd;
		public String week;
	}
}
