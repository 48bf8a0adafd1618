package cc.miterio.smarthome.worldtech.custom.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import cc.miterio.smarthome.worldtech.R;

/**
 * The "please wait" dialog: created once per screen with getMyDialog, then shown and dismissed
 * around each request. The forms with a Handler post to it, so worker threads can call them.
 */
public class MyDialog {

	public static Dialog getMyDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.theme_dialog_alert);
		dialog.setContentView(R.layout.progress_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static void show(Context context, Dialog dialog) {
		if (dialog != null && !dialog.isShowing()
				&& !(context instanceof Activity && ((Activity) context).isFinishing())) {
			dialog.show();
		}
	}

	public static void show(final Context context, final Dialog dialog, Handler handler) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				show(context, dialog);
			}
		});
	}

	public static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void dismiss(final Dialog dialog, Handler handler) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismiss(dialog);
			}
		});
	}

	public void dismissProgressDialog(Dialog dialog) {
		dismiss(dialog);
	}
}
