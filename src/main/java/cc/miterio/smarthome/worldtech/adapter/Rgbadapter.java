/*
 * Fills a grid of RGB device cells whose size comes from the screen. Each cell shows a checked or
 * unchecked image and an offline icon. The constructor computes cell width and height once.
 * getView reads the selection flag for each position from the checklist array and reads the
 * offline state from the matching DeviceInfo. The array and the list are indexed in parallel, so
 * checklist must be at least as long as deviceinfos.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.util.PhoneTool;

import java.util.List;

public class Rgbadapter extends BaseAdapter{
	private Context  context;
	private List<DeviceInfo>  deviceinfos;
	private LayoutInflater layoutinflater;
	/**
	 * Parallel selection flags: 1 means checked, and any other value shows the unchecked image.
	 */
	private int[]  checklist;
	private int  itemW;
	private int  itemh;
	
	/**
	 * The context must be an Activity, because it is cast to one when the dimensions are measured.
	 */
	public  Rgbadapter(Context   context, List<DeviceInfo>  deviceinfos,int[] checklist){
		super();
		this.context=context;
		this.deviceinfos=deviceinfos;
		this.checklist=checklist;
		layoutinflater = LayoutInflater.from(context);
		int[] r = PhoneTool.getViewWandH((Activity) context);
		// Both sizes come from the first value that getViewWandH returns. With 1080, itemW is
		// 1080/5 = 216 and itemh is 1080*85/640 = 143.
		itemW = r[0] / 5;
		itemh = r[0] * 85 / 640;
	}
	@Override
	public int getCount() {
		return deviceinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceinfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder  holder=null;
		if(view==null){
			holder=new Holder();
			view=layoutinflater.inflate(R.layout.rgbadapter_layout, null);
			holder.rgbframe=(FrameLayout) view.findViewById(R.id.rgbframe);
			holder.rgbcheck=(ImageView) view.findViewById(R.id.rgbcheck);
			holder.offline_iv = (ImageView) view.findViewById(R.id.offline_iv);
			view.setTag(holder);
		}else{
			holder=(Holder) view.getTag();
		}
		// The size is applied to both the row and its inner frame on every bind, so recycled views
		// are always resized.
		AbsListView.LayoutParams lp1  = new AbsListView.LayoutParams(itemW, itemh);
		view.setLayoutParams(lp1);
		android.widget.LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(itemW, itemh);
		holder.rgbframe.setLayoutParams(lp2);
		if(checklist[position]==1){
			holder.rgbcheck.setImageResource(R.drawable.rgbchecked);
		}else{
			holder.rgbcheck.setImageResource(R.drawable.rgbunchecked);
		}
		// An offline value of 0 shows the offline icon and a value of 1 hides it.
		if (deviceinfos.get(position).getOffline() == 0) {
			holder.offline_iv.setVisibility(View.VISIBLE);
		}else if (deviceinfos.get(position).getOffline() == 1) {
			holder.offline_iv.setVisibility(View.GONE);
		}
		return view;
	}
	private class Holder{
		private FrameLayout rgbframe;
		private ImageView rgbcheck;
		private ImageView offline_iv;
	}

}
