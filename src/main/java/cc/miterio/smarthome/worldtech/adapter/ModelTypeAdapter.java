/*
 * Lists the given model names, one text row per entry, with each row's position as its id.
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
 * The background-music models in a pick list. A row's content description is its index; tapping the
 * row calls ModelChoose(View) on the activity.
 */
public class ModelTypeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] models;

	public ModelTypeAdapter(Activity activity, String[] models) {
		this.models = models;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return models.length;
	}

	@Override
	public Object getItem(int position) {
		return models[position];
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
			convertView = inflater.inflate(R.layout.modeltype_item, null);
		}
		((TextView) convertView).setText(models[position]);
		// Set on every bind, so a recycled row never keeps the index of the row it showed before.
		convertView.setContentDescription(String.valueOf(position));
		return convertView;
	}
}
