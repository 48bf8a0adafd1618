/*
 * Lists DeviceItem rows, each with an icon, a name line and a second line. getView branches on the
 * device type. Types 16 and 17 get fixed camera icons and fixed second-line strings. Type 19 gets
 * a fixed icon, a fixed second line and a registration state appended to the name. Every other
 * type gets its room name and an icon chosen by DeviceTool.getDevicePicId. Each row carries its
 * DeviceItem under R.id.tag_device, and refresh swaps the list and redraws.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.DeviceItem;
import cc.miterio.smarthome.worldtech.util.DeviceTool;
import cc.miterio.smarthome.worldtech.util.PhoneTool;

import java.util.List;

public class DeviceItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DeviceItem> deviceItems;
	private int itemH;
	private static final String EMPTY = "--";
	private Resources res;
	public DeviceItemAdapter(Activity activity, List<DeviceItem> devices) {
		this.deviceItems=devices;
		inflater = LayoutInflater.from(activity);
		int[] r = PhoneTool.obtainResolution(activity);
		// Row height is the second resolution value times 120/1136, so 1136 yields 120 pixels and
		// 1920 yields 202.
		itemH = r[1]*120/1136;
		res=activity.getResources();
	}

	public void refresh(List<DeviceItem> items){
		this.deviceItems=items;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.deviceItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.deviceItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.deviceinfo_item, null);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemH);
			view.setLayoutParams(lp);
			holder.pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
			holder.deviceName_tv = (TextView) view.findViewById(R.id.deviceName_tv);
			holder.romName_tv = (TextView) view.findViewById(R.id.romName_tv);
			holder.offline_iv = (ImageView) view.findViewById(R.id.offline_iv);
			holder.offline_ly = (LinearLayout) view.findViewById(R.id.offline_ly);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		String name="";
		DeviceItem deviceItem = this.deviceItems.get(position);
		if(deviceItem.getDeviceType()==16){//摄像头
			String deviceName = deviceItem.getDeviceName();
			if (deviceName == null || deviceName.length() == 0) {
				deviceName = EMPTY;
			}
			int status_code=deviceItem.getOnLine();
			res.getString(R.string.status_not_connected);
			// Status 1 or 2 adds no suffix, 4 adds the dash marker and a fixed failure text, and
			// any other value appends the not-connected resource. For example, a camera named Hall
			// with status 3 shows Hall followed directly by that resource text, with no separator.
			if(status_code==2||status_code==1){
				name="";
			}else{
				if(status_code==4){
					name=EMPTY+"注册失败";
				}else{
					name=res.getString(R.string.status_not_connected);
				}
				
			}
			holder.pic_iv.setImageResource(R.drawable.d_home_devce);
			holder.deviceName_tv.setText(deviceName+name);
			holder.romName_tv.setText(res.getString(R.string.homeCamera));
			
		}else if(deviceItem.getDeviceType()==17){//门铃摄像头
			String deviceName = deviceItem.getDeviceName();
			if (deviceName == null || deviceName.length() == 0) {
				deviceName = EMPTY;
			}
			holder.pic_iv.setImageResource(R.drawable.d_door_device);
			holder.deviceName_tv.setText(deviceName);
			holder.romName_tv.setText(res.getString(R.string.doorCamera));
		}else if(deviceItem.getDeviceType()==19){//sip帐号
			String deviceName = deviceItem.getDeviceName();
			if (deviceName == null || deviceName.length() == 0) {
				deviceName = EMPTY;
			}
			int status_code=deviceItem.getOnLine();
			// Unlike the type 16 branch, every status here adds text: 1 and 2 add it plain, while
			// 4 and any other value add it after the dash marker.
			switch (status_code) {
			case 1:
				name="正在注册";
				break;
			case 2:
				name="注册成功";
				break;
			case 4:
				name=EMPTY+"注册失败";
				break;
			default:
				name=EMPTY+"未注册";
				break;
			}
			holder.pic_iv.setImageResource(R.drawable.d_home_devce);
			holder.deviceName_tv.setText(deviceName+name);
			holder.romName_tv.setText("sip帐号");
		}else{
			String deviceName = deviceItem.getDeviceName();
			if (deviceName == null || deviceName.length() == 0) {
				deviceName = EMPTY;
			}
			String roomName = deviceItem.getRoomName();
			if (roomName == null || roomName.length() == 0) {
				roomName = EMPTY;
			}
			// Only this branch shows the room name; the icon comes from DeviceTool using the
			// item's type, app device id and endpoint.
			holder.pic_iv.setImageResource(DeviceTool.getDevicePicId(deviceItem.getDeviceType(), deviceItem.getAppDeviceId(), deviceItem.getEndPoint()));
			holder.deviceName_tv.setText(deviceName);
			holder.romName_tv.setText(roomName);
		}
		// Set after every branch, so any row, camera or not, yields its item from
		// getTag(R.id.tag_device).
		view.setTag(R.id.tag_device,deviceItem);
		return view;
	}
	
	private class ViewHolder {
		private ImageView pic_iv,offline_iv;
		private TextView deviceName_tv, romName_tv;
		private LinearLayout offline_ly;
	}

}
