/*
 * Shows the selected family member at the top of the health side menu and routes taps on its grid
 * to the chart, information, tixing, history and user-list activities. The selection comes from
 * the "MEMBERNO" entry of the "SELECTEDMEMBER" preferences. initMember reads it into memberNo and
 * nowMember on every resume and whenever a "changeMember" broadcast reaches RefreshReceiver.
 * memberNo then gates the header tap and the first three grid entries. The receiver is registered
 * in onCreate and removed in onDestroy, so it stays registered as long as the fragment exists,
 * past the life of its view.
 */
package cc.miterio.smarthome.worldtech.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.HealthLeftMenuAdapter;
import cc.miterio.smarthome.worldtech.healthy.BloodPressureChartActivity;
import cc.miterio.smarthome.worldtech.healthy.HealthInformationActivity;
import cc.miterio.smarthome.worldtech.healthy.HealthUserList;
import cc.miterio.smarthome.worldtech.healthy.HealthWeightChartActivity;
import cc.miterio.smarthome.worldtech.healthy.HealthtixingActivity;
import cc.miterio.smarthome.worldtech.healthy.HeartRateChartActivity;
import cc.miterio.smarthome.worldtech.healthy.HistoryRecordActivity;
import cc.miterio.smarthome.worldtech.healthy.HomeMemberEditActivity;
import cc.miterio.smarthome.worldtech.healthy.bo.Member;
import cc.miterio.smarthome.worldtech.healthy.dao.MemberDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.HealthDataUtil;
import cc.miterio.smarthome.worldtech.util.PhoneTool;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

/**
 * 健康主界面的左侧Fragment
 */
public class HealthLeftMenuFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout leftMenuMember_ll;
	private ImageView leftMenuMember_icon;
	private TextView leftMenuMember_name;
	private GridView healthLeftMenu_gv;
	private HealthLeftMenuAdapter healthLeftMenuAdapter;
	private SharedPreferences preferences;
	/**
	 * -1 means no member is selected; initMember also forces it back to -1 when the stored member
	 * no longer exists.
	 */
	private int memberNo = -1;
	private Context context;
	private View mView;
	private Member nowMember;
	private RefreshReceiver refreshReceiver;
	private LinearLayout[] layout;
	/**
	 * These ids are looked up through the host activity, not in mView, and each one gets its own
	 * SkinSettingManager in onResume.
	 */
	private int[] layouts = { R.id.background_ll };
	private SkinSettingManager mSettingManager;
	/**
	 * Holds the result of PhoneTool.isZh, read once in onCreate; it decides which activity each
	 * grid position from 6 to 9 opens.
	 */
	private boolean iszh;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Unregisters a receiver left from an earlier onCreate on this instance before a new one
		// is registered, so the broadcast is not handled twice.
		if (refreshReceiver != null) {
			BroadcastUtil.unregisterBroadcast(refreshReceiver, context);
			refreshReceiver = null;
		}
		iszh=PhoneTool.isZh(getActivity());
		refreshReceiver = new RefreshReceiver();
		BroadcastUtil.recBroadcast(refreshReceiver, context, "changeMember");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.health_left_menu, container, false);
		leftMenuMember_ll = (LinearLayout) mView.findViewById(R.id.leftMenuMember_ll);
		leftMenuMember_icon = (ImageView) mView.findViewById(R.id.leftMenuMember_icon);
		leftMenuMember_name = (TextView) mView.findViewById(R.id.leftMenuMember_name);
		leftMenuMember_ll.setOnClickListener(this);
		healthLeftMenu_gv = (GridView) mView.findViewById(R.id.healthLeftMenu_gv);
		healthLeftMenuAdapter = new HealthLeftMenuAdapter(context);
		healthLeftMenu_gv.setAdapter(healthLeftMenuAdapter);
		healthLeftMenu_gv.setOnItemClickListener(this);
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The array is rebuilt on each resume, and mSettingManager ends up holding the manager for
		// the last id.
		layout = new LinearLayout[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			layout[i]=(LinearLayout) getActivity().findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(getActivity(), layout[i]);
			mSettingManager.initSkins();
		}
		initMember();
	}
	
	public void initMember() {
		// Preferences are read on every call rather than cached, so a selection changed on another
		// screen shows on the next resume or broadcast.
		preferences = context.getSharedPreferences("SELECTEDMEMBER",Context.MODE_PRIVATE);
		memberNo = preferences.getInt("MEMBERNO", -1);
		// 根据Id获取选中的成员
		if (memberNo != -1) {
			MemberDao memberDao = new MemberDao(getActivity());
			nowMember = memberDao.selMemberByMemberNo(memberNo);
			// The stored number has no row, for example because member 7 was deleted. memberNo and
			// the stored value both return to -1, and the default icon with an empty name is
			// shown, so later taps behave as if nothing were selected. commit writes
			// synchronously.
			if (nowMember == null) {
				memberNo = -1;
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("MEMBERNO", -1);
				editor.commit();
				leftMenuMember_icon.setImageResource(R.drawable.healthuser_acquiescein_smallicon);
				leftMenuMember_name.setText("");
			} else {
				leftMenuMember_icon.setImageResource(HealthDataUtil.getMemberSmallIcon(nowMember.getImgNo()));
				leftMenuMember_name.setText(nowMember.getName());
			}
		}else{
			leftMenuMember_icon.setImageResource(R.drawable.healthuser_acquiescein_smallicon);
			leftMenuMember_name.setText("");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftMenuMember_ll:
			// Both checks are needed, because nowMember keeps the last successful lookup and the
			// -1 branch of initMember does not clear it.
			if (memberNo != -1&&nowMember!=null) {
				Intent intent = new Intent(context, HomeMemberEditActivity.class);
				intent.putExtra("member", nowMember);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// Positions 0 to 2 need a selected member and pass its number as "memberNo"; otherwise a
		// toast is shown. Positions 3 to 5 reach default and do nothing. When iszh is true, 6 and
		// 7 open HealthInformationActivity with TYPE "1" and "0", 8 opens HealthtixingActivity and
		// 9 opens HistoryRecordActivity. Otherwise 6, 7 and 8 open HealthtixingActivity,
		// HistoryRecordActivity and HealthUserList, and 9 does nothing. These positions must
		// follow the grid adapter's item order.
		switch (position) {
		case 0:			
			if (memberNo != -1) {
				intent = new Intent(getActivity(), HealthWeightChartActivity.class);
				intent.putExtra("memberNo", memberNo);
				startActivity(intent);
			} else {
				ToastUtil.show(getActivity(), R.string.health_no_mumber, 1);
			}
			break;
		case 1:
			if (memberNo != -1) {
				intent = new Intent(getActivity(), BloodPressureChartActivity.class);
				intent.putExtra("memberNo", memberNo);
				startActivity(intent);
			} else {
				ToastUtil.show(getActivity(), R.string.health_no_mumber, 1);
			}
			break;
		case 2:
			if (memberNo != -1) {
				Intent lookUpIntent = new Intent(getActivity(),HeartRateChartActivity.class);
				lookUpIntent.putExtra("memberNo", memberNo);
				startActivity(lookUpIntent);
			} else {
				ToastUtil.show(getActivity(), R.string.health_no_mumber, 1);
			}
			break;
		case 6:
			if (iszh) {
				Intent	 intentlife=new Intent(getActivity(), HealthInformationActivity.class); 
				intentlife.putExtra("TYPE","1");
				startActivity(intentlife);
			}else{
				Intent	 intenttixing=new Intent(getActivity(), HealthtixingActivity.class);
				startActivity(intenttixing); 
			}
			break;
		case 7:
			if (iszh) {
				Intent	 intentdiet=new Intent(getActivity(), HealthInformationActivity.class);
				intentdiet.putExtra("TYPE","0");
				startActivity(intentdiet); 
			}else{
				intent = new Intent(getActivity(), HistoryRecordActivity.class);
				// Type "-1" is passed as a string, the same value in both iszh branches.
				intent.putExtra("Type", "-1");
				startActivity(intent);
			}
			break;
		case 8:
			if (iszh) {
				Intent	 intenttixing=new Intent(getActivity(), HealthtixingActivity.class);
				startActivity(intenttixing); 
			}else{
				Intent	 intentlife=new Intent(context, HealthUserList.class); 
				startActivity(intentlife);
			}
			break;
		case 9:
			if (iszh) {
				intent = new Intent(getActivity(), HistoryRecordActivity.class);
				intent.putExtra("Type", "-1");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (refreshReceiver != null) {
			BroadcastUtil.unregisterBroadcast(refreshReceiver, context);
		}
	}
	
	/**
	 * Any "changeMember" broadcast re-reads the selection, keeping the header and memberNo in step
	 * with changes made on other screens.
	 */
	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {				
			initMember();
		}
	}
}
