/*
 * Gives HealthChartActivity the member's blood pressure readings in the order the DAO returns
 * them, with two values each, high then low. The chart therefore draws two lines, and each list
 * row shows both values through health_pressure_value.
 */
package cc.miterio.smarthome.worldtech.healthy;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.healthy.bo.BooldPressure;
import cc.miterio.smarthome.worldtech.healthy.dao.BooldPressureDao;

import java.util.List;

/**
 * The blood pressure of a member over time (extra "memberNo"): the high and the low line.
 */
public class BloodPressureChartActivity extends HealthChartActivity {

	@Override
	protected void load(int memberNo, List<Long> times, List<int[]> values) {
		for (BooldPressure pressure : new BooldPressureDao(this).selBooldPressuresByMemberNo(memberNo)) {
			times.add(pressure.getTime());
			values.add(new int[] { pressure.getBooldHigh(), pressure.getBooldLow() });
		}
	}

	@Override
	protected int getTitleRes() {
		return R.string.health_blood_pressure;
	}

	@Override
	protected String getText(int[] values) {
		// values[0] is the high and values[1] the low, the order load puts them in.
		return getString(R.string.health_pressure_value, values[0], values[1]);
	}
}
