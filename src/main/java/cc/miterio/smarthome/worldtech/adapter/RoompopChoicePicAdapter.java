/*
 * Shows ten room pictures in a popup grid and shades the cell background of the picture that
 * matches scenePic. Codes 1 to 9 select positions 0 to 8, and code 0 selects position 9. refresh
 * changes the code and redraws.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.util.PhoneTool;

public class RoompopChoicePicAdapter extends BaseAdapter {
	private int[] ids; 
	private LayoutInflater inflater;
	private int scenePic;
	private int itemW; 
	private int itemH;
	
	public RoompopChoicePicAdapter(Activity ctx,int scenePic){
		this.scenePic = scenePic;
		ids = obtainScenePicIds();
		inflater = LayoutInflater.from(ctx);
		// A resolution of 1080×1920 gives cells of 1080*100/640 = 168 by 1920*70/1136 = 118.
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
		// Each call inflates a new view, so cells that are not selected never carry an old shaded
		// background and need no reset.
		View view = inflater.inflate(R.layout.room_pic_item, null);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemW,itemH);
		view.setLayoutParams(lp);
		ImageView pic_cb = (ImageView) view.findViewById(R.id.pic_cb);
        if(position == 9 && scenePic == 0){
        	pic_cb.setBackgroundColor(Color.parseColor("#E6E6E6"));
		}else if(position == scenePic - 1){
			pic_cb.setBackgroundColor(Color.parseColor("#E6E6E6"));
		}
		pic_cb.setImageResource(ids[position]);
		// The description is set on the whole cell and holds the position, so a listener turns it
		// back into a picture code by adding 1, with position 9 meaning 0.
		view.setContentDescription(new StringBuilder().append(position).toString());
		return view;
	}
	
	private int[] obtainScenePicIds(){
		int[] ids = new int[]{R.drawable.r_1_pb,R.drawable.r_2_pb,
				              R.drawable.r_3_pb,R.drawable.r_4_pb,
				              R.drawable.r_5_pb,R.drawable.r_6_pb,
				              R.drawable.r_7_pb,R.drawable.r_8_pb,
				              R.drawable.r_9_pb,R.drawable.r_0_pb};
		return ids;
	}

}
