/*
 * Lists floors and marks the one whose floor number equals the selected floorNo. The row height is
 * computed once from the screen resolution. One resfreshList overload replaces both the list and
 * the selection, and the other moves only the selection. getView reuses rows through a holder and
 * attaches each Floor to its row under a keyed tag.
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
import cc.miterio.smarthome.worldtech.bo.Floor;
import cc.miterio.smarthome.worldtech.util.PhoneTool;

import java.util.List;

/** 
 * @description 房屋一楼，二楼。。。
 */
public class RoomChoicFloorAdapter extends BaseAdapter {
	private List<Floor> floors;
	private LayoutInflater inflater;
	private int floorNo;
	private int itemH;
	
	public RoomChoicFloorAdapter(Activity ctx,List<Floor> floors,int floorNo){
		this.floors = floors;
		this.floorNo = floorNo;
		inflater = LayoutInflater.from(ctx);
		// A second resolution value of 1920 gives a row height of 1920*88/1136 = 148.
		itemH = PhoneTool.obtainResolution(ctx)[1] * 88 / 1136 ;
	}
	
	public void resfreshList(List<Floor> floors,int floorNo){
		this.floors = floors;
		this.floorNo = floorNo;
		notifyDataSetChanged();
	}
	
	public void resfreshList(int floorNo){
		this.floorNo = floorNo;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return floors.size();
	}
 
	@Override
	public Object getItem(int position) {
		return floors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.room_floor_item, null);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,itemH);
			convertView.setLayoutParams(lp);
			holder.floorName_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.choice_iv = (ImageView) convertView.findViewById(R.id.choice_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Floor floor = floors.get(position);
		holder.floorName_tv.setText(floor.getName());
		// The match is made on the Floor's own number and not on its position, so the mark follows
		// the floor if the list is reordered. INVISIBLE keeps the icon's space so the names stay
		// aligned.
		if(floorNo == floor.getFloorNo()){
			holder.choice_iv.setVisibility(View.VISIBLE);
		}else{
			holder.choice_iv.setVisibility(View.INVISIBLE);
		}
		 // The keyed tag lets click handling get the Floor without disturbing the holder in the
		 // untagged slot.
		 convertView.setTag(R.id.tag_floor,floor); 
		return convertView;
	}
	
	public class ViewHolder{
		private TextView floorName_tv;
		private ImageView choice_iv;
	}
}
