/*
 * Lists the device type codes a user can pick from, showing each code as a localized label and a
 * check image on the currently chosen code. The constructor picks three or four codes from the
 * gateway model and software version held by BoYunApplication, so that gateway must already be
 * set. getView turns each code string into a label through TypeString and compares the parsed code
 * with the stored type. refreshList changes the chosen type and redraws.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.util.PhoneTool;

public class ChoiceTypeAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private String[] types;
	/**
	 * Row height in pixels is the second value from PhoneTool.obtainResolution scaled by 88/1136,
	 * multiplied first so integer division keeps precision; for example 1920 gives 168960/1136 =
	 * 148.
	 */
	private int itemH ;
	private int type;
	private Activity theactivity; 
	
	
	@SuppressWarnings("unused")
	public ChoiceTypeAdapter(Activity activity,int type){
		String model=BoYunApplication.getInstance().getGateway().getModel();
		int version=BoYunApplication.getInstance().getGateway().getSoftwareVersion();
		theactivity = activity;
		// Code 555 is offered only on BYH002 above software version 21 or BYH003 above version 6;
		// every other model gets the three fixed codes.
		if((model.equals("BYH002")&&version>21)||(model.equals("BYH003")&&version>6)){
			types=new String[]{"5","6","31","555"};
		}else{
			types=new String[]{"5","6","31"};
		}
		this.type = type;
		inflater = LayoutInflater.from(activity);
		int[] r = PhoneTool.obtainResolution(activity);
		itemH = r[1]*88/1136;
	}
	
	public void refreshList(int type){
		this.type = type;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return types.length;
	}

	@Override
	public Object getItem(int position) {
		return types[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder =null;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.room_floor_item, null);
			android.widget.AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,itemH);
			convertView.setLayoutParams(lp);
			viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.choice_iv = (ImageView) convertView.findViewById(R.id.choice_iv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name_tv.setText(TypeString(types[position]));
		// If parsing fails the code stays at 5, so that row shows the check whenever the chosen
		// type is 5.
		int typeposition = 5;
		try {
			typeposition = Integer.parseInt(types[position]);
		} catch (Exception e) {
		}
		if(typeposition==type){
			viewHolder.choice_iv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.choice_iv.setVisibility(View.INVISIBLE);
		}
		// The raw code string is stored under R.id.tag_room, so code holding the row view can read
		// it back.
		convertView.setTag(R.id.tag_room, types[position]);
		return convertView;
	}
	
	/**
	 * Maps a code string to its label resource; a non-numeric string or a code other than 5, 6, 31
	 * and 555 yields an empty label.
	 */
	private String TypeString(String string){
		String result = "";
		try {
			int typeposition = Integer.parseInt(string);
			 switch (typeposition){
			 	//空调
				case 5:
					result = theactivity.getResources().getString(R.string.aircondition);
					break;
				//tv
				case 6:
					result = theactivity.getResources().getString(R.string.tv);
					break;
				//转线盒
				case 31:
					result = theactivity.getResources().getString(R.string.stb);
					break;
				case 555:
					result = theactivity.getResources().getString(R.string.tips_search_custom);
			}
		} catch (Exception e) {
		}
		 return result;
	}
	
	public class ViewHolder{
		private TextView name_tv;
		private ImageView choice_iv;
	}

}
