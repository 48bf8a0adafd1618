/*
 * Shows CustomControl entries as square text cells that hold each entry's name; setData swaps in a
 * new list and redraws.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.CustomControl;
import cc.miterio.smarthome.worldtech.util.ScreenInfo;

import java.util.List;

public class CustomControlFragmentAdapter extends BaseAdapter {
	private List<CustomControl> list;
	private LayoutInflater layoutInflater;
	private int itemwidth;
	private ScreenInfo screenInfo;
    /**
     * The context must be an Activity because ScreenInfo is built from a cast, and any other
     * Context throws ClassCastException here. The cell side is the ScreenInfo width times
     * 250/1080, so a 1080-wide screen gets 250-pixel cells and a 720-wide screen gets 166.
     */
    public CustomControlFragmentAdapter(Context context, List<CustomControl> deviceList) {
        super();
        this.list = deviceList;
        this.layoutInflater = LayoutInflater.from(context);
        screenInfo = new ScreenInfo((Activity)context);
        itemwidth = screenInfo.getWidth()*250/1080;
    }

    public void setData(List<CustomControl> customContrls) {
        // The caller's list object itself is kept, so later changes to it show on the next redraw.
        this.list = customContrls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A position at or past the list end yields null instead of a row view.
        if (position >= list.size())
            return null;
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.airdevices_item, null);
            android.widget.AbsListView.LayoutParams param=new AbsListView.LayoutParams(itemwidth,itemwidth);
            convertView.setLayoutParams(param);
            holder.textView = (TextView) convertView.findViewById(R.id.airDeviceTV);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        String device = list.get(position).getName();
        holder.textView.setText(device);

        return convertView;
    }

    private static class ViewHolder{
        private TextView textView;
    }
}
