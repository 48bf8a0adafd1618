/*
 * Shows ten selectable room pictures as checkboxes and checks the one that matches scenePic.
 * Picture codes 1 to 9 map to positions 0 to 8, and code 0 maps to position 9, the last drawable.
 * refresh changes the code and redraws the grid.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.util.PhoneTool;

public class RoomChoicePicAdapter extends BaseAdapter {
	private int[] ids; 
	private LayoutInflater inflater;
	private int scenePic;
	private int itemW; 
	private int itemH;
	
	public RoomChoicePicAdapter(Activity ctx,int scenePic){
		this.scenePic = scenePic;
		ids = obtainScenePicIds();
		inflater = LayoutInflater.from(ctx);
		// The cell size scales a 100×70 cell on a 640×1136 layout. A resolution of 1080×1920 gives
		// 168×118.
		itemW = PhoneTool.obtainResolution(ctx)[0] * 100 / 640;
		itemH = PhoneTool.obtainResolution(ctx)[1] * 70 / 1136;
	}
	
	public void refresh(int scenePic){
		this.scenePic = scenePic;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return ids.length;
	}

	@Override
	public Object getItem(int position) {
		return ids[position];
	}
	
	@Override
	public long getItemId(int position) { 
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on each call, so every checkbox starts fresh and its checked
		// state comes only from the code below.
		View view = inflater.inflate(R.layout.scene_pic_item, null);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemW,itemH);
		view.setLayoutParams(lp);
		CheckBox pic_cb = (CheckBox) view.findViewById(R.id.pic_cb);
		pic_cb.setBackgroundResource(ids[position]);
		// For example, scenePic 3 checks position 2, and scenePic 0 checks position 9.
		if(position == 9 && scenePic == 0){
			pic_cb.setChecked(true);
		}else{
			pic_cb.setChecked(scenePic-1 == position);
		}
		// The description stores the position and not the picture code, so a listener must add 1
		// to it, and must map position 9 back to 0.
		pic_cb.setContentDescription(new StringBuilder().append(position).toString());
		return view;
	}
	
	private int[] obtainScenePicIds(){
		int[] ids = new int[]{R.drawable.r_1_check,R.drawable.r_2_check,
				              R.drawable.r_3_check,R.drawable.r_4_check,
				              R.drawable.r_5_check,R.drawable.r_6_check,
				              R.drawable.r_7_check,R.drawable.r_8_check,
				              R.drawable.r_9_check,R.drawable.r_0_check};
		return ids;
	}
	
}
