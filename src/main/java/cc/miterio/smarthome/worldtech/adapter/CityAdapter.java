/*
 * Shows a list of Cityinfo entries as fixed-size text cells, one per city, reading the list held
 * by reference on every call.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.Cityinfo;
import cc.miterio.smarthome.worldtech.util.PhoneTool;

import java.util.List;

public class CityAdapter extends BaseAdapter{
    private LayoutInflater layoutInflater;
    private List<Cityinfo> cities;
    private int itemH; 
    private int itemw;
    private int[] resolution;
    
    public CityAdapter(Activity activity,List<Cityinfo> infos){
    	this.cities=infos;
    	this.layoutInflater=LayoutInflater.from(activity);
    	resolution = PhoneTool.obtainResolution(activity);
    	// Width and height both scale the first resolution value, by 100/640 and 64/640; a value
    	// of 1080 gives 168 by 108 pixels after integer division.
    	itemw  = (resolution[0])*100/640;
    	itemH = (resolution[0])*64/640; 
    }
	@Override
	public int getCount() {
		return this.cities.size();
	}

	@Override
	public Object getItem(int position) {
		return this.cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityHolder cityHolder;
		if(convertView==null){
			cityHolder=new CityHolder();
			convertView=layoutInflater.inflate(R.layout.cityitem, null);
			android.widget.AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemw,itemH);
			convertView.setLayoutParams(lp);
			cityHolder.cityname=(TextView) convertView.findViewById(R.id.cityitemname);
			convertView.setTag(cityHolder);
		}else{
			cityHolder=(CityHolder) convertView.getTag();
		}
		     // The city name is also set as the content description, so accessibility services
		     // read the same text shown in the cell.
		     cityHolder.cityname.setText(this.cities.get(position).cityName);
		     convertView.setContentDescription(this.cities.get(position).cityName);
		return convertView;
	}
	
	private static class CityHolder{
		private TextView cityname;
	}

}
