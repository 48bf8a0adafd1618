/*
 * Collects search results in found under the adapter's lock, and shows cameras, a copy taken each
 * time notifyDataSetChanged runs. AddCamera and ClearAll change only found, so the visible list
 * stays as it was until the next notify. getCount and getView read from that copy.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 局域网搜索到的摄像头列表。AddCamera may run on a worker thread; the caller refreshes the list on
 * the main thread.
 */
public class SearchListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, Object>> cameras = new ArrayList<Map<String, Object>>();
	// Cameras found but not shown yet; notifyDataSetChanged, on the main thread, shows them.
	private List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();

	public SearchListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Empties only the pending list; the shown rows remain until notifyDataSetChanged.
	 */
	public synchronized void ClearAll() {
		found.clear();
	}

	public synchronized void AddCamera(String mac, String name, String did) {
		// Duplicates are matched by camera id, and the first entry's mac and name are kept. did
		// must not be null, since equals is called on it.
		for (Map<String, Object> camera : found) {
			if (did.equals(camera.get("cameraid"))) {
				return;
			}
		}
		Map<String, Object> camera = new HashMap<String, Object>();
		camera.put("mac", mac);
		camera.put("name", name);
		camera.put("cameraid", did);
		found.add(camera);
	}

	@Override
	public void notifyDataSetChanged() {
		synchronized (this) {
			// The copy is taken under the lock, so later AddCamera calls cannot change the shown
			// list between redraws.
			cameras = new ArrayList<Map<String, Object>>(found);
		}
		// Called outside the lock, so redrawing does not block a worker adding cameras.
		super.notifyDataSetChanged();
	}

	public synchronized Map<String, Object> getItemContent(int position) {
		return cameras.get(position);
	}

	@Override
	public synchronized int getCount() {
		return cameras.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemContent(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.room_floor_item, null);
		}
		((TextView) convertView.findViewById(R.id.name_tv)).setText((String) getItemContent(position).get("cameraid"));
		return convertView;
	}
}
