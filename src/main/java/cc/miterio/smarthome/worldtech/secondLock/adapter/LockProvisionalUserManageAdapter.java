/*
 * Fills a list with a lock's temporary users, one row each, showing each user's bound name or a
 * default label. It reads the user list and an id-to-name map, which refresh swaps out together
 * before redrawing the list.
 */
package cc.miterio.smarthome.worldtech.secondLock.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.secondLock.bo.LockUserBo;

import java.util.List;
import java.util.Map;

/**
 * A door lock's temporary users, one cell each: the name bound to the user id, or a default. Each
 * cell carries its LockUserBo under the tag key tag_room.
 */
public class LockProvisionalUserManageAdapter extends BaseAdapter {
	private Activity activity;
	private List<LockUserBo> users;
	private Map<Integer, String> names;

	public LockProvisionalUserManageAdapter(Activity activity, List<LockUserBo> users, Map<Integer, String> names) {
		this.activity = activity;
		this.users = users;
		this.names = names;
	}

	public void refresh(List<LockUserBo> users, Map<Integer, String> names) {
		this.users = users;
		this.names = names;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows skip inflation; the name and tag are set again on every call, so a
			// reused row never keeps stale data.
			convertView = LayoutInflater.from(activity).inflate(R.layout.lock_provisional_user_item, null);
		}
		LockUserBo user = users.get(position);
		String name = names == null ? null : names.get(user.getLockUserId());
		// A missing or empty name falls back to the default string formatted with the id, so user
		// 5 with no binding shows that label with 5.
		if (name == null || "".equals(name)) {
			name = activity.getString(R.string.maint_lock_user_default, user.getLockUserId());
		}
		((TextView) convertView.findViewById(R.id.user_name_tv)).setText(name);
		// Click handlers get the row's user back from this tag.
		convertView.setTag(R.id.tag_room, user);
		return convertView;
	}
}
