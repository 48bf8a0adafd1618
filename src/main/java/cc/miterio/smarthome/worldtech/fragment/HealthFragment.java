/*
 * Keeps its views from onCreateView and redraws them in refresh. refresh runs from onResume and
 * from one receiver, registered in onCreate for both actions and unregistered in onDestroy.
 * refresh reads the selected member number from the "SELECTEDMEMBER" preferences and loads that
 * member. It first moves the readings stored under member 0 to this member, then shows the last
 * weight and the last blood pressure reading of the member's lists. The two menu icons act only
 * when the hosting activity is a SlidingFragmentActivity.
 */
package cc.miterio.smarthome.worldtech.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.healthy.bo.BooldPressure;
import cc.miterio.smarthome.worldtech.healthy.bo.Member;
import cc.miterio.smarthome.worldtech.healthy.bo.Weight;
import cc.miterio.smarthome.worldtech.healthy.dao.BooldPressureDao;
import cc.miterio.smarthome.worldtech.healthy.dao.MemberDao;
import cc.miterio.smarthome.worldtech.healthy.dao.WeightDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.HealthDataUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;

import java.util.List;

/**
 * The health tab: the selected member with the latest weight, blood pressure and pulse. A reading
 * from a scale or a blood pressure meter is stored for no member (ZCLAction gives it member 0);
 * here each such reading goes to the selected member, on every refresh: when the tab shows, when
 * a reading arrives while it shows (broadcast to Constat.healthFragment) and when the selected
 * member changes ("changeMember"). The ☰ icon opens the main menu, the health icon the health menu.
 */
public class HealthFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "HealthFragment";
	private Context context;
	private ImageView member_iv;
	private TextView member_tv;
	private TextView weight_tv;
	private TextView pressure_tv;
	private TextView pulse_tv;

	/**
	 * Any broadcast it gets leads to a full refresh, whatever its action; healthType is only
	 * logged.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d(TAG, "onReceive()-" + intent.getAction() + " healthType=" + intent.getIntExtra("healthType", -1));
			refresh();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Registered in onCreate, not with the view, so a broadcast can arrive before onCreateView
		// has run; refresh checks for that case.
		BroadcastUtil.recBroadcast(receiver, context, Constat.healthFragment);
		BroadcastUtil.recBroadcast(receiver, context, "changeMember");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.health_fragment, container, false);
		view.findViewById(R.id.leftMenu).setOnClickListener(this);
		view.findViewById(R.id.health_menu_iv).setOnClickListener(this);
		member_iv = (ImageView) view.findViewById(R.id.health_member_iv);
		member_tv = (TextView) view.findViewById(R.id.health_member_tv);
		weight_tv = (TextView) view.findViewById(R.id.health_weight_tv);
		pressure_tv = (TextView) view.findViewById(R.id.health_pressure_tv);
		pulse_tv = (TextView) view.findViewById(R.id.health_pulse_tv);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onClick(View v) {
		// With any other host activity, both clicks do nothing.
		if (!(getActivity() instanceof SlidingFragmentActivity)) {
			return;
		}
		SlidingFragmentActivity activity = (SlidingFragmentActivity) getActivity();
		if (v.getId() == R.id.leftMenu) {
			activity.getSlidingMenu().showMenu(true);
		} else if (v.getId() == R.id.health_menu_iv) {
			activity.getSlidingMenu().showSecondaryMenu(true);
		}
	}

	private void refresh() {
		// member_tv is set only in onCreateView, so a refresh before it returns here without
		// touching the database.
		if (member_tv == null) {
			return;
		}
		// -1 means no member has been chosen, and no lookup is made.
		int memberNo = context.getSharedPreferences("SELECTEDMEMBER", Context.MODE_PRIVATE).getInt("MEMBERNO", -1);
		Member member = memberNo == -1 ? null : new MemberDao(context).selMemberByMemberNo(memberNo);
		// Reset first, so a member without readings does not keep the previous member's values.
		weight_tv.setText("--");
		pressure_tv.setText("--");
		pulse_tv.setText("--");
		if (member == null) {
			member_iv.setImageResource(R.drawable.healthuser_acquiescein_smallicon);
			member_tv.setText(R.string.health_no_mumber);
			return;
		}
		member_iv.setImageResource(HealthDataUtil.getMemberSmallIcon(member.getImgNo()));
		member_tv.setText(member.getName());
		WeightDao weightDao = new WeightDao(context);
		BooldPressureDao booldPressureDao = new BooldPressureDao(context);
		// The reassignment runs before the reads, so a reading that has just arrived is already
		// counted. For example, a weight stored under member 0 while member 3 is selected becomes
		// member 3's. The selected member at the time of any refresh takes every unassigned
		// reading.
		weightDao.updWeightMemberNo(0, memberNo);
		booldPressureDao.updBooldPressureMemberNo(0, memberNo);
		List<Weight> weights = weightDao.selWeightsByMemberNo(memberNo);
		if (weights.size() > 0) {
			// The last element is taken as the latest reading, so the list is expected oldest
			// first. The stored weight is divided by 10: a stored 655 shows as 65.5.
			weight_tv.setText(getString(R.string.health_weight_value, weights.get(weights.size() - 1).getWeight() / 10f));
		}
		List<BooldPressure> pressures = booldPressureDao.selBooldPressuresByMemberNo(memberNo);
		if (pressures.size() > 0) {
			BooldPressure last = pressures.get(pressures.size() - 1);
			// Pressure and pulse both come from the same last reading.
			pressure_tv.setText(getString(R.string.health_pressure_value, last.getBooldHigh(), last.getBooldLow()));
			pulse_tv.setText(getString(R.string.health_pulse_value, last.getPulse()));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registrations made in onCreate, so the receiver outlives the view but not
		// the fragment.
		BroadcastUtil.unregisterBroadcast(receiver, context);
	}
}
