/*
 * Shows a centered confirmation popup with a title, a message and cancel/confirm buttons, and
 * passes the button presses to subclasses through confirm() and cancle(). Each showPopup overload
 * closes the previous popup, inflates a fresh layout, wires the two buttons, sizes the window from
 * the screen resolution and shows it. The popup field holds only the most recent window, and
 * dismiss() closes that one.
 */
package cc.miterio.smarthome.worldtech.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.util.PhoneTool;
import cc.miterio.smarthome.worldtech.util.PopupWindowUtil;

import java.util.List;

public abstract class DeleteDevicesPopup {
	/**
	 * Replaced on every showPopup call, so dismiss() and the cancel handler act only on the latest
	 * window; it is null until the first show.
	 */
	PopupWindow popup;
	private Activity context;
	
	public DeleteDevicesPopup(Activity context) {
		this.context=context;
			
		
	}
	
	public void showPopup(String title,String message,List<DeviceInfo> deviceInfos){
		
		if(popup!=null&&popup.isShowing()){
			popup.dismiss();
		}
		View view=LayoutInflater.from(context).inflate(R.layout.delete_devices, null);
		 TextView title_tv=(TextView)view.findViewById(R.id.title_tv);
		 TextView content_tv=(TextView)view.findViewById(R.id.content_tv);
		 title_tv.setText(title);
		 content_tv.setText(message);
		 view.findViewById(R.id.cancle_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopupWindowUtil.disPopup(popup);
				cancle();
			}
		});
		 view.findViewById(R.id.confirm_tv).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Confirm leaves the popup open; it closes only if the confirm()
					// implementation or a caller invokes dismiss().
					confirm();
					
				}
			});
		int[] r=	PhoneTool.obtainResolution(context);
		// Multiplying before dividing keeps the integer ratio from truncating to zero: a first
		// entry of 1080 gives 1080*599/640 = 1010 pixels wide, and a second entry of 1920 gives
		// 1920*383/1136 = 647 pixels high.
		int width=r[0]*599/640;
		int height=r[1]*383/1136;
		popup=new PopupWindow(view, width, height);
		PopupWindowUtil.initPopup(popup, context.getResources().getDrawable(R.drawable.tra_bg), 1);
		popup.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	public void dismiss(){
		PopupWindowUtil.disPopup(popup);
	}
	
	public void showPopup(int title,int message){
		PopupWindowUtil.disPopup(popup);
		View view=LayoutInflater.from(context).inflate(R.layout.popup, null);
		 TextView title_tv=(TextView)view.findViewById(R.id.title_tv);
		 TextView content_tv=(TextView)view.findViewById(R.id.content_tv);
		 // The int overload of setText treats these values as string resource IDs, and this
		 // overload inflates R.layout.popup rather than delete_devices.
		 title_tv.setText(title);
		 content_tv.setText(message);
		 view.findViewById(R.id.cancle_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopupWindowUtil.disPopup(popup);
				cancle();
			}
		});
		 view.findViewById(R.id.confirm_tv).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirm();
					
				}
			});
		int[] r=	PhoneTool.obtainResolution(context);
		int width=r[0]*599/640;
		int height=r[1]*383/1136;
		popup=new PopupWindow(view, width, height);
		PopupWindowUtil.initPopup(popup, context.getResources().getDrawable(R.drawable.tra_bg), 1);
		popup.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	public abstract void confirm();
	public abstract void cancle();
}
