package cc.miterio.smarthome.worldtech.healthy;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.healthy.bo.Weight;
import cc.miterio.smarthome.worldtech.healthy.dao.WeightDao;

import java.util.List;

/**
 * The weight of a member over time (extra "memberNo"). A weight is kept in tenths of a kilogram.
 */
public class HealthWeightChartActivity extends HealthChartActivity {

	@Override
	protected void load(int memberNo, List<Long> times, List<int[]> values) {
		for (Weight weight : new WeightDao(this).selWeightsByMemberNo(memberNo)) {
			times.add(weight.getTime());
			values.add(new int[] { weight.getWeight() });
		}
	}

	@Override
	protected int getTitleRes() {
		return R.string.health_weight;
	}

	@Override
	protected String getText(int[] values) {
		return getString(R.string.health_weight_value, values[0] / 10f);
	}
}
