/*
 * Shows the given scenes followed by two fixed cells. Each cell's content description is set on
 * every bind, so a recycled cell never carries a stale action. refresh swaps the list and redraws.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.Scene;

import java.util.List;

/**
 * The home tab's scene grid: one cell for each scene, then "arm all" and "disarm all". Each cell's
 * content description tells NewMainFragment what a tap does: the scene number, "she" (arm) or
 * "che" (disarm).
 */
public class SceneAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Scene> scenes;

	public SceneAdapter(FragmentActivity activity, List<Scene> scenes) {
		this.inflater = LayoutInflater.from(activity);
		this.scenes = scenes;
	}

	public void refresh(List<Scene> scenes) {
		this.scenes = scenes;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The scene list must not be null. An empty list still gives two cells: arm and disarm.
		return scenes.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// The two fixed cells have no item and return null.
		return position < scenes.size() ? scenes.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SceneHolder holder;
		if (convertView == null) {
			holder = new SceneHolder();
			convertView = inflater.inflate(R.layout.scene_grid_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.scene_icon);
			holder.name = (TextView) convertView.findViewById(R.id.scene_name);
			convertView.setTag(holder);
		} else {
			holder = (SceneHolder) convertView.getTag();
		}
		// With three scenes, positions 0 to 2 are scenes, 3 is "she" (arm all) and 4 is "che"
		// (disarm all).
		if (position < scenes.size()) {
			Scene scene = scenes.get(position);
			holder.icon.setImageResource(R.drawable.d_scene_panel);
			holder.name.setText(scene.getSceneName());
			convertView.setContentDescription(String.valueOf(scene.getSceneNo()));
		} else if (position == scenes.size()) {
			holder.icon.setImageResource(R.drawable.shefang_turn_selector);
			holder.name.setText(R.string.home_arm_all);
			convertView.setContentDescription("she");
		} else {
			holder.icon.setImageResource(R.drawable.chefang_turn_selector);
			holder.name.setText(R.string.home_disarm_all);
			convertView.setContentDescription("che");
		}
		return convertView;
	}

	private class SceneHolder {
		private ImageView icon;
		private TextView name;
	}
}
