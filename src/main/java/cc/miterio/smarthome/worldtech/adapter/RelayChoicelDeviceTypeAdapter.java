/*
 * Shows a list of relay device-type names with a check mark on the row for the currently selected
 * type code. The caller supplies the names and the starting code, and setData changes the code
 * later. getView converts the code to a row position with obtainPos and marks only that row. Each
 * row also carries its own code for click handling.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.util.LogUtil;

public class RelayChoicelDeviceTypeAdapter extends BaseAdapter {
	private final String TAG = "RelayChoicelDeviceTypeAdapter";
	private String[] deviceTypes;
	private int deviceType;
	private LayoutInflater  inflater;
	public RelayChoicelDeviceTypeAdapter(Activity context,String[] deviceTypes,int deviceType){
		this.deviceTypes = deviceTypes;
		this.deviceType = deviceType;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the selected type code and redraws, so the check mark moves to the row that
	 * obtainPos maps the new code to.
	 */
	public void setData(int deviceType){
		this.deviceType = deviceType;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return deviceTypes.length;
	}

	@Override
	public Object getItem(int position) {
		return deviceTypes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup root) {
		        // A fresh row is inflated on every call and the recycled view is ignored, so no
		        // state from an earlier row can carry over.
		        view = inflater.inflate(R.layout.room_floor_item, null); 
		        ImageView selectedPic_iv = (ImageView) view.findViewById(R.id.choice_iv);
		        TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
		        name_tv.setText(deviceTypes[position]); 
		        LogUtil.d(TAG, "getView() - deviceType = " + deviceType + "position" + position);
		        if(obtainPos(deviceType) == position){
		              selectedPic_iv.setVisibility(View.VISIBLE);
		              LogUtil.d(TAG, "getView() - selectedPic_iv.setVisibility(View.VISIBLE)");
		        }else{
		        	selectedPic_iv.setVisibility(View.INVISIBLE);
		    	}
		        // The row stores its device-type code in its content description: position 0 gives
		        // "1", position 1 gives "4", and position 2 gives "2".
		        int type = 1;
		        if(position == 0){
		        	type = 1;
		        }else if(position == 1){
		        	type = 4;
		        }else if(position == 2){
		        	type = 2;
		        }
		        view.setContentDescription(new StringBuilder().append(type).toString());
		        return view;
	}
	
	/**
	 * Inverts the position-to-code mapping used for content descriptions: code 1 gives row 0, code
	 * 4 gives row 1 and code 2 gives row 2. Any other code leaves 0xFFFF, so no row shows the
	 * check mark unless the list has that many rows.
	 */
	private int obtainPos(int deviceType){
		int pos = 0xFFFF;
		switch(deviceType){
		case 1:
			pos = 0;
			break;
		case 2:
			pos = 2;
			break;
		case 4:
			pos = 1;
			break; 		
		}
		return pos;
	}
}
