/*
 * Feeds a list of Member objects to a list view, one healthuser_item row each with the member's
 * small icon, its name and a selection mark. The adapter keeps the list it is given, and setData
 * swaps in a new list and redraws.
 */
package cc.miterio.smarthome.worldtech.healthy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.healthy.bo.Member;
import cc.miterio.smarthome.worldtech.util.HealthDataUtil;

import java.util.List;

/**
 * The family members, each with its icon and name; the selected one (Member.isSelected) is marked.
 */
public class HealthUserAdapter extends BaseAdapter {

	private Activity activity;
	private List<Member> members;

	public HealthUserAdapter(Activity activity, List<Member> members) {
		this.activity = activity;
		this.members = members;
	}

	public void setData(List<Member> members) {
		this.members = members;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not follow members when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so every field below is set on each call, the mark
		// included.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.healthuser_item, parent, false);
		}
		Member member = members.get(position);
		((ImageView) convertView.findViewById(R.id.healthuser_icon))
				.setImageResource(HealthDataUtil.getMemberSmallIcon(member.getImgNo()));
		((TextView) convertView.findViewById(R.id.healthuser_name)).setText(member.getName());
		// INVISIBLE rather than GONE keeps the row layout the same whether marked or not.
		convertView.findViewById(R.id.healthuser_selected).setVisibility(member.isSelected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
