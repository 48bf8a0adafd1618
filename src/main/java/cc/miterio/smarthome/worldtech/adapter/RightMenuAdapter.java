/*
 * Builds the entries of a side menu from five string resources and pairs each one with an icon
 * chosen by its position. The constructor loads the labels and fixes the row height at one seventh
 * of the screen height. getView then reuses row views through a holder and fills in the icon and
 * the label.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.util.ScreenInfo;

public class RightMenuAdapter extends BaseAdapter {
	private LayoutInflater  inflater;
	private String[]  content;
	private ScreenInfo screenInfo;
	private int   itemH;
	private AbsListView.LayoutParams lp =null;
	private Resources res;
	public  RightMenuAdapter(Context  context){
		res=context.getResources();
		content=obtainData(res);
		inflater = LayoutInflater.from(context);
		screenInfo = new ScreenInfo((Activity)context);
		// With a screen height of 1920, each row is 1920/7 = 274 pixels tall.
		itemH = screenInfo.getHeight()/7;
	}
	@Override
	public int getCount() {
		return content.length;
	}

	@Override
	public Object getItem(int position) {		
		return content[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder  holder=null;
		if(convertView==null){
			holder=new Holder();
			convertView = inflater.inflate(R.layout.health_left_menu_item, null);
			// A width of -1 is MATCH_PARENT. The height is set only when a row is first inflated,
			// and recycled rows keep it.
			lp=new AbsListView.LayoutParams(-1, itemH);
			convertView.setLayoutParams(lp);
			holder.icon=(ImageView) convertView.findViewById(R.id.healthLeftMenuItem_iv);
			holder.name_tv=(TextView) convertView.findViewById(R.id.healthLeftMenuItem_tv);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		holder.icon.setImageResource(setIcon(position));
		holder.name_tv.setText(content[position]);
		return convertView;
	}
	
	/**
	 * Maps a row position to its icon drawable and returns 0 for any position without a case.
	 */
	private int  setIcon(int pos){
		int  icon=0;
		switch (pos) {
		case 0://首页
			icon=R.drawable.right_menu_homepage;
			break;
		case 1://智能控制
			icon=R.drawable.right_menu_control;
			break;
		case 2://健康
			icon=R.drawable.right_menu_health;
			break;
		case 3://监控
			icon=R.drawable.right_menu_camera;
			break;
		case 4://设置
			icon=R.drawable.right_menu_set;
			break;
		case 5:// 亲情关怀
			icon=R.drawable.right_menu_family;
			break;
		case 6://设置
			icon=R.drawable.right_menu_set;
			break;

		default:
			break;
		}
		return icon;
		
	}
	
	/**
	 * The order of the labels here must match the position cases in setIcon, or labels and icons
	 * go out of step.
	 */
	private String[]  obtainData(Resources res){
		String[]  data={res.getString(R.string.main_page),res.getString(R.string.smart_control),
				res.getString(R.string.main_health),res.getString(R.string.monitoring),res.getString(R.string.set)};
		return data;
	}
	
	private class Holder{
    	private ImageView icon;
    	private TextView name_tv;
    }

}
