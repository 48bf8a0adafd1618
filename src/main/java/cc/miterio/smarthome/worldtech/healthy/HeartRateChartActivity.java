package cc.miterio.smarthome.worldtech.healthy;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.healthy.bo.BooldPressure;
import cc.miterio.smarthome.worldtech.healthy.dao.BooldPressureDao;

import java.util.List;

/**
 * The heart rate of a member over time (extra "memberNo"): the pulse the blood pressure meter
 * measures with each reading.
 */
public class HeartRateChartActivity extends HealthChartActivity {

	@Override
	protected void load(int memberNo, List<Long> times, List<int[]> values) {
		for (BooldPressure pressure : new BooldPressureDao(this).selBooldPressuresByMemberNo(memberNo)) {
			times.add(pressure.getTime());
			values.add(new int[] { pressure.getPulse() });
		}
	}

	@Override
	protected int getTitleRes() {
		return R.string.health_heart_rate;
	}

	@Override
	protected String getText(int[] values) {
		return getString(R.string.health_pulse_value, values[0]);
	}
}
