/*
 * Shows a centered popup with one text field and passes the typed text, plus an identifier string,
 * to subclasses through confirm(String, String); cancel presses go to cancle() without closing the
 * window. The three show methods differ only in how the field is set up: masked password input, a
 * title with no identifier, or URI-style input versus a prefilled name. They share the popup,
 * content_tv_edit and thisuid fields, which the click handlers read at click time, so each show
 * call rebinds them to the newest window.
 */
package cc.miterio.smarthome.worldtech.ui;

import android.app.Activity;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.util.PhoneTool;
import cc.miterio.smarthome.worldtech.util.PopupWindowUtil;

public abstract class EditPopupCommon {
	PopupWindow popup;
	/**
	 * Overwritten by every show call; the confirm handlers read this field rather than a local, so
	 * they see the most recently inflated text field.
	 */
	private EditText  content_tv_edit;
	private Activity context;
	private String newpsw;
	/**
	 * Set by both showPopup overloads and passed as confirm's second argument; showEditPopup
	 * leaves it unchanged and passes an empty string instead.
	 */
	private String thisuid;
	private TextView title_tv;
	
	
	public EditPopupCommon(Activity context) {
		this.context=context;
			
		
	}
	
	public void showPopup(final String uid){
		if(popup!=null&&popup.isShowing()){
			popup.dismiss();
		}
		thisuid=uid;
		View view=LayoutInflater.from(context).inflate(R.layout.editpopup, null);
		 content_tv_edit=(EditText)view.findViewById(R.id.content_tv_edit);
		 // uid must not be null, because equals is called on it. An empty string keeps the
		 // layout's own input type, and any other value masks the text as a password.
		 if(!thisuid.equals("")){
			 content_tv_edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		 }
		 view.findViewById(R.id.cancle_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel does not dismiss the popup here; closing is left to the cancle()
				// implementation or to dismiss().
				cancle();
			}
		});
		 view.findViewById(R.id.confirm_tv).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The text is read when the button is pressed, so an empty field yields an
					// empty string, not null.
					newpsw=content_tv_edit.getText().toString();
					confirm(newpsw,thisuid);
					
					
				}
			});
		int[] r=	PhoneTool.obtainResolution(context);
		int width=r[0]*599/640;
		int height=r[1]*383/1136;
		popup=new PopupWindow(view, width, height);
		PopupWindowUtil.initPopup(popup, context.getResources().getDrawable(R.drawable.tra_bg), 1);
		popup.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	public void showEditPopup(String tip){
		if(popup!=null&&popup.isShowing()){
			popup.dismiss();
		}
		View view=LayoutInflater.from(context).inflate(R.layout.editpopup, null);
		 content_tv_edit=(EditText)view.findViewById(R.id.content_tv_edit);
		 title_tv=(TextView)view.findViewById(R.id.title_tv);
		 title_tv.setText(tip);
		 view.findViewById(R.id.cancle_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancle();
			}
		});
		 view.findViewById(R.id.confirm_tv).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					newpsw=content_tv_edit.getText().toString();
					confirm(newpsw,"");
					
				}
			});
		int[] r=	PhoneTool.obtainResolution(context);
		int width=r[0]*599/640;
		int height=r[1]*383/1136;
		popup=new PopupWindow(view, width, height);
		PopupWindowUtil.initPopup(popup, context.getResources().getDrawable(R.drawable.tra_bg), 1);
		popup.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	public void showPopup(final String uid,String tip){
		if(popup!=null&&popup.isShowing()){
			popup.dismiss();
		}
		thisuid=uid;
		View view=LayoutInflater.from(this.context).inflate(R.layout.editpopup, null);
		 content_tv_edit=(EditText)view.findViewById(R.id.content_tv_edit);
		 if(!thisuid.equals("")){
			 content_tv_edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_URI);
		 }else{
			// With an empty uid the field is prefilled with the gateway name when one is set, so
			// the user edits it rather than retyping it.
			String myname= BoYunApplication.getInstance().getGateway().getMyName();
			if(myname!=null&&!myname.equals("")){
			content_tv_edit.setText(myname);	
			}
		 }
		 title_tv=(TextView)view.findViewById(R.id.title_tv);
		 title_tv.setText(tip);
		 view.findViewById(R.id.cancle_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancle();
			}
		});
		 view.findViewById(R.id.confirm_tv).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					newpsw=content_tv_edit.getText().toString();
					confirm(newpsw,thisuid);
					
					
				}
			});
		int[] r=	PhoneTool.obtainResolution(context);
		int width=r[0]*599/640;
		int height=r[1]*383/1136;
		popup=new PopupWindow(view, width, height);
		PopupWindowUtil.initPopup(popup, context.getResources().getDrawable(R.drawable.tra_bg), 1);
		popup.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	public void dismiss(){
		PopupWindowUtil.disPopup(popup);
	}
	public abstract void confirm(String password,String sourcePassword);
	public abstract void cancle();
}
