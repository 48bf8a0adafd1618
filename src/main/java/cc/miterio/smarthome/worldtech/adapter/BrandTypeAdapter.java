/*
 * Lists the given brand names, one text row per entry, with each row's position as its id.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;

/**
 * The background-music brands in a pick list. A row's content description is its index; tapping the
 * row calls Brandchoose(View) on the activity.
 */
public class BrandTypeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] brands;

	public BrandTypeAdapter(Activity activity, String[] brands) {
		this.brands = brands;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return brands.length;
	}

	@Override
	public Object getItem(int position) {
		return brands[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflated root is cast straight to TextView, so the row layout's root must be a
			// TextView.
			convertView = inflater.inflate(R.layout.brandtype_item, null);
		}
		((TextView) convertView).setText(brands[position]);
		// Set on every bind, so a recycled row never keeps the index of the row it showed before.
		convertView.setContentDescription(String.valueOf(position));
		return convertView;
	}
}
