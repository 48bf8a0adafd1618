/*
 * Shows six fixed device categories as a grid of icon-and-label cells. obtainData reads the labels
 * from string resources once, in the constructor, while getView picks each icon by position. The
 * label order in obtainData and the icon order in the switch must therefore match: position 0 is
 * the light label and light icon, position 5 the environment label and icon. Nothing here changes
 * after construction.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.util.PhoneTool;

public class DeviceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] content;
	private Resources res;
	private int itemW;
	private int itemH;
	
	public DeviceAdapter(Activity activity){
		this.res = activity.getResources();
		this.content = obtainData();
		this.inflater = LayoutInflater.from(activity);
		
		int[] r = PhoneTool.obtainResolution(activity);
		// Cell width scales the first resolution value by 303/640 and height scales the second by
		// 252/1136; on 1080 by 1920 that is 511 by 425 pixels.
		itemW = r[0]*303/640;
		itemH = r[1]*252/1136;
	}
	
	@Override
	public int getCount() {
		return this.content.length;
	}

	@Override
	public Object getItem(int position) {
		return this.content[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if(view == null){
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.intelligentize_item, null);
			holder.image = (ImageView) view.findViewById(R.id.device_item_imageview);
			final View myview=view;
			ViewTreeObserver vto2 = myview.getViewTreeObserver();
			// Runs once, after the first layout pass: it removes itself, then logs the cell's
			// measured height and width.
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			    @Override
			    public void onGlobalLayout() {
			        myview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			        Log.e("height", String.valueOf(myview.getHeight()));
			        Log.e("width", String.valueOf(myview.getWidth()));
			    }
			});
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemW, itemH);
			view.setLayoutParams(lp);
			holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// Only positions 0 to 5 have an icon; getCount returns the six labels, so no other
		// position is requested.
		int src = -1;
		switch (position) {
		case 0:
			src = R.drawable.light_icon;
			break;
		case 1:
			src = R.drawable.yule_icon;
			break;
		case 2:
			src = R.drawable.zhikong_icon;
			break;
		case 3:
			src = R.drawable.menchuang_icon;
			break;
		case 4:
			src = R.drawable.anquan_icon;
			break;
		case 5:
			src = R.drawable.huanjing_icon;
			break;
		}
		holder.image.setImageResource(src);
		holder.name_tv.setText(this.content[position]);
		return view;
	}
	
	private String[] obtainData(){
		String[] data = new String[6];
		data[0] = this.res.getString(R.string.light);
		data[1] = this.res.getString(R.string.entertainment);
		data[2] = this.res.getString(R.string.socket);
		data[3] = this.res.getString(R.string.windows_and_doors);
		data[4]=this.res.getString(R.string.security_icon);
		data[5]=this.res.getString(R.string.environment);
		return data;
	}
	
	private class ViewHolder{
		private ImageView image;
		private TextView name_tv;
	}

}
