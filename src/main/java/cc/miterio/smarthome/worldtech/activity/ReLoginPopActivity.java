/*
 * Shows a bare progress bar while a re-login runs and waits on Constat.reLoginAction. Only flag
 * 163 is handled. Event 1 shows a failure toast before closing, and any other event, including a
 * missing one (-1), closes with no message.
 */
package cc.miterio.smarthome.worldtech.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

/**
 * Shown while ReLoginAction logs in again; closes on its result (flag 163 on
 * Constat.reLoginAction) and tells of a failure (event 1).
 */
public class ReLoginPopActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The whole screen is a ProgressBar built in code, with no layout resource.
		setContentView(new ProgressBar(this));
		BroadcastUtil.recBroadcast(receiver, this, Constat.reLoginAction);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with other flags are ignored, so the screen stays up until the re-login
			// result arrives.
			if (intent.getIntExtra("flag", -1) != 163) {
				return;
			}
			int event = intent.getIntExtra("event", -1);
			if (event == 1) {
				ToastUtil.showToast(context, R.string.fail);
			}
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BroadcastUtil.unregisterBroadcast(receiver, this);
	}
}
