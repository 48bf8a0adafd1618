/*
 * Shows a centered two-button dialog with a title and a message and routes the buttons to the
 * subclass's confirm() and cancle() methods. Each showPopup overload closes any open popup,
 * inflates R.layout.popup, wires the buttons, sizes the window to a fixed share of the screen
 * resolution and anchors it to the activity's decor view. dismiss() closes whatever window the
 * popup field last held.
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
import cc.miterio.smarthome.worldtech.util.PhoneTool;
import cc.miterio.smarthome.worldtech.util.PopupWindowUtil;

public abstract class PopupCommon {
	/**
	 * Package-visible and replaced on each show, so only the latest window can be closed through
	 * dismiss().
	 */
	PopupWindow popup;
	private Activity context;
	
	public PopupCommon(Activity context) {
		this.context=context;
			
		
	}
	
	public void showPopup(String title,String message,String confirm){
		if(popup!=null&&popup.isShowing()){
			popup.dismiss();
		}
		View view=LayoutInflater.from(context).inflate(R.layout.popup, null);
		 TextView title_tv=(TextView)view.findViewById(R.id.title_tv);
		 TextView content_tv=(TextView)view.findViewById(R.id.content_tv);
		 title_tv.setText(title);
		 content_tv.setText(message);
		 view.findViewById(R.id.cancle_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel does not close the window in the String overloads; only the int overload
				// dismisses before calling cancle().
				cancle();
			}
		});
		 // A null label keeps the confirm button text from the layout; any other value replaces
		 // it.
		 if(confirm!=null)
		 ((TextView)view.findViewById(R.id.confirm_tv)).setText(confirm);
		 view.findViewById(R.id.confirm_tv).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirm();
					
				}
			});
		int[] r=	PhoneTool.obtainResolution(context);
		// With resolution entries of 720 and 1280 the window is 720*599/640 = 673 by 1280*383/1136
		// = 431 pixels. Multiplying first keeps integer division from truncating the ratio to
		// zero.
		int width=r[0]*599/640;
		int height=r[1]*383/1136;
		popup=new PopupWindow(view, width, height);
		PopupWindowUtil.initPopup(popup, context.getResources().getDrawable(R.drawable.tra_bg), 1);
		// The activity's decor view supplies the parent window for showAtLocation, and
		// Gravity.CENTER with zero offsets centers the popup in it.
		popup.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	public void showPopup(String title,String message){
		if(popup!=null&&popup.isShowing()){
			popup.dismiss();
		}
		View view=LayoutInflater.from(context).inflate(R.layout.popup, null);
		 TextView title_tv=(TextView)view.findViewById(R.id.title_tv);
		 TextView content_tv=(TextView)view.findViewById(R.id.content_tv);
		 title_tv.setText(title);
		 content_tv.setText(message);
		 view.findViewById(R.id.cancle_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
		popup.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	public void dismiss(){
		PopupWindowUtil.disPopup(popup);
	}
	
	
	public void showPopup(int title,int message){
		PopupWindowUtil.disPopup(popup);
		View view=LayoutInflater.from(context).inflate(R.layout.popup, null);
		 TextView title_tv=(TextView)view.findViewById(R.id.title_tv);
		 TextView content_tv=(TextView)view.findViewById(R.id.content_tv);
		 // setText(int) looks these values up as string resource IDs, so callers pass R.string
		 // values rather than text.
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
		popup.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	
	public abstract void confirm();
	public abstract void cancle();
	
}
