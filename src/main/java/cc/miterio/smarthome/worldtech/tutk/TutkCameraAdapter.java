/*
 * Wraps a list of cameras for the monitor tab; refresh() swaps the list and redraws. getView binds
 * one recycled row per camera, and the row index travels in the more button's content description
 * to the one shared click listener. statusText turns a stored connection code into its display
 * text, and the tutk screens' status lines use it too.
 */
package cc.miterio.smarthome.worldtech.tutk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.tutk.bo.MyCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the monitor tab: a camera's snapshot (or its online/offline icon), name, room and last
 * connection state, and a "more" button that carries the row index in its content description.
 */
public class TutkCameraAdapter extends BaseAdapter {

	private List<MyCamera> cameras;
	private LayoutInflater inflater;
	private Context context;
	private View.OnClickListener moreListener;

	public TutkCameraAdapter(List<MyCamera> cameras, Context context, View.OnClickListener moreListener) {
		// A null list is stored as an empty one, so getCount and getView never see null.
		this.cameras = cameras != null ? cameras : new ArrayList<MyCamera>();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.moreListener = moreListener;
	}

	public void refresh(List<MyCamera> cameras) {
		this.cameras = cameras != null ? cameras : new ArrayList<MyCamera>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cameras.size();
	}

	@Override
	public Object getItem(int position) {
		return cameras.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tutk_camera_item, parent, false);
		}
		MyCamera camera = cameras.get(position);
		ImageView snapshot_iv = (ImageView) convertView.findViewById(R.id.snapshot_iv);
		byte[] snapshot = camera.getBytsSnapshot();
		// Stored snapshot bytes win over the icon; bytes that do not decode leave the image empty.
		// Without bytes, status 2, the connected code in statusText, gives the camera icon and any
		// other code the offline icon.
		if (snapshot != null && snapshot.length > 0) {
			snapshot_iv.setImageBitmap(BitmapFactory.decodeByteArray(snapshot, 0, snapshot.length));
		} else {
			snapshot_iv.setImageResource(camera.getStatus() == 2 ? R.drawable.d_camera : R.drawable.offline_camera);
		}
		((TextView) convertView.findViewById(R.id.name_tv)).setText(camera.getName());
		((TextView) convertView.findViewById(R.id.room_tv)).setText(camera.getRoomname());
		((TextView) convertView.findViewById(R.id.status_tv)).setText(statusText(context, camera.getStatus()));
		View more_iv = convertView.findViewById(R.id.more_iv);
		// The shared listener can read the row back from the content description, e.g. "3" for the
		// fourth row; it is set on every bind because rows are recycled.
		more_iv.setContentDescription(String.valueOf(position));
		more_iv.setOnClickListener(moreListener);
		return convertView;
	}

	/** The text of a connection state (the IOTC state codes SecurityFragment stores). */
	static String statusText(Context context, int status) {
		switch (status) {
			case 1:
				return context.getString(R.string.connstus_connecting);
			case 2:
				return context.getString(R.string.connstus_connected);
			case 3:
			case 6:
				return context.getString(R.string.connstus_disconnect);
			case 4:
				return context.getString(R.string.connstus_unknown_device);
			case 5:
				return context.getString(R.string.connstus_wrong_password);
			case 8:
				return context.getString(R.string.connstus_connection_failed);
			default:
				return "";
		}
	}
}
