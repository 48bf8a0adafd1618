/*
 * Loads all members through MemberDao and marks the one whose number matches "MEMBERNO" in the
 * "SELECTEDMEMBER" preferences, the same entry HealthFragment reads. HealthUserAdapter then lists
 * them. A tap hands that member's number to HealthDataUtil.selectMember and closes the screen.
 * While -1 is stored, no member is marked.
 */
package cc.miterio.smarthome.worldtech.healthy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.healthy.adapter.HealthUserAdapter;
import cc.miterio.smarthome.worldtech.healthy.bo.Member;
import cc.miterio.smarthome.worldtech.healthy.dao.MemberDao;
import cc.miterio.smarthome.worldtech.util.HealthDataUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;

import java.util.List;

/**
 * The family members, the selected one marked; a tap makes a member the selected one.
 */
public class HealthUserList extends Activity implements AdapterView.OnItemClickListener {

	private List<Member> members;
	private LinearLayout[] layout;
	private int[] layouts = { R.id.background_ll };
	private SkinSettingManager mSettingManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.health_list);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.health_user_list);
		findViewById(R.id.right_tv).setVisibility(View.INVISIBLE);
		// -1 is the default when no member has been chosen yet.
		int selectedMemberNo = getSharedPreferences("SELECTEDMEMBER", Context.MODE_PRIVATE).getInt("MEMBERNO", -1);
		members = new MemberDao(this).selAllMember();
		for (Member member : members) {
			// Set for each member, so a flag left from before is cleared too.
			member.isSelected = member.getMemberNo() == selectedMemberNo;
		}
		ListView listView = (ListView) findViewById(R.id.health_lv);
		listView.setEmptyView(findViewById(R.id.health_empty_tv));
		listView.setAdapter(new HealthUserAdapter(this, members));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes members directly, because the adapter shows this same list in the same
		// order.
		HealthDataUtil.selectMember(this, members.get(position).getMemberNo());
		// Closes as soon as a member is chosen.
		finish();
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		layout = new LinearLayout[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			layout[i] = (LinearLayout) findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(this, layout[i]);
			mSettingManager.initSkins();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
