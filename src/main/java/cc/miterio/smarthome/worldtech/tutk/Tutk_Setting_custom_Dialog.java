package cc.miterio.smarthome.worldtech.tutk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cc.miterio.smarthome.worldtech.R;

/**
 * The "more" menu of a camera row: its events, its snapshots and recordings, its settings, or
 * cancel. Each button closes the dialog and calls the listener with the row index. The events and
 * settings buttons need the camera, so they are disabled when it is offline.
 */
public class Tutk_Setting_custom_Dialog extends Dialog implements View.OnClickListener {

	public interface On_Dialog_button_click_Listener {
		void btn_event_click(DialogInterface Dialog, int index);

		void btn_photo_click(DialogInterface Dialog, int index);

		void btn_set_click(DialogInterface Dialog, int index);

		void cancel_click(DialogInterface Dialog);
	}

	private int index;
	private boolean online;
	private On_Dialog_button_click_Listener listener;

	public Tutk_Setting_custom_Dialog(Context context, int index, boolean online) {
		super(context, R.style.theme_dialog_alert);
		this.index = index;
		this.online = online;
	}

	public void set_button_click_Listener(On_Dialog_button_click_Listener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutk_setting_dialog);
		View event_btn = findViewById(R.id.event_btn);
		View set_btn = findViewById(R.id.set_btn);
		event_btn.setEnabled(online);
		set_btn.setEnabled(online);
		event_btn.setOnClickListener(this);
		set_btn.setOnClickListener(this);
		findViewById(R.id.photo_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.event_btn:
				listener.btn_event_click(this, index);
				break;
			case R.id.photo_btn:
				listener.btn_photo_click(this, index);
				break;
			case R.id.set_btn:
				listener.btn_set_click(this, index);
				break;
			default:
				listener.cancel_click(this);
				break;
		}
	}
}
