/*
 * Picks one of two fixed icon and name arrays once, by PhoneTool.isZh. It draws one grid cell per
 * name. The Chinese set has ten cells and the other nine. Positions are fixed, so each cell's
 * position is what the fragment uses to choose a screen.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.util.PhoneTool;

/**
 * The grid of the health menu (HealthLeftMenuFragment opens a screen by position). Row one: weight,
 * blood pressure, heart rate; row two is left empty; then in Chinese life and diet information,
 * reminders and history, otherwise reminders, history and the user list.
 */
public class HealthLeftMenuAdapter extends BaseAdapter {

	/**
	 * The arrays pair up by index: icon i goes with name i. A 0 in a name array marks a blank
	 * cell. Moving an entry shifts every position after it.
	 */
	private static final int[] ICONS_ZH = { R.drawable.d_weight_icon, R.drawable.d_blood_pressure_icon,
			R.drawable.health_menu_heart, 0, 0, 0, R.drawable.health_menu_life, R.drawable.health_menu_diet,
			R.drawable.health_menu_remind, R.drawable.health_menu_history };
	private static final int[] NAMES_ZH = { R.string.health_weight, R.string.health_blood_pressure,
			R.string.health_heart_rate, 0, 0, 0, R.string.health_life, R.string.health_diet,
			R.string.health_remind_title, R.string.health_history };
	private static final int[] ICONS = { R.drawable.d_weight_icon, R.drawable.d_blood_pressure_icon,
			R.drawable.health_menu_heart, 0, 0, 0, R.drawable.health_menu_remind, R.drawable.health_menu_history,
			R.drawable.health_menu_user };
	private static final int[] NAMES = { R.string.health_weight, R.string.health_blood_pressure,
			R.string.health_heart_rate, 0, 0, 0, R.string.health_remind_title, R.string.health_history,
			R.string.health_user_list };

	private Context context;
	private int[] icons;
	private int[] names;

	public HealthLeftMenuAdapter(Context context) {
		this.context = context;
		// The language is checked only here, so a locale change takes effect only when a new
		// adapter is made.
		boolean iszh = PhoneTool.isZh(context);
		icons = iszh ? ICONS_ZH : ICONS;
		names = iszh ? NAMES_ZH : NAMES;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.health_left_menu_item, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.healthLeftMenuItem_iv);
		TextView name = (TextView) convertView.findViewById(R.id.healthLeftMenuItem_tv);
		// Blank cells depend on the name array alone. The icon and text are cleared because the
		// row may be recycled from a filled cell.
		if (names[position] == 0) {
			icon.setImageDrawable(null);
			name.setText("");
		} else {
			icon.setImageResource(icons[position]);
			name.setText(names[position]);
		}
		return convertView;
	}
}
