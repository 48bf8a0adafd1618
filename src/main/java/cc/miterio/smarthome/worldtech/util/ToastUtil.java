package cc.miterio.smarthome.worldtech.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * One toast at a time: a new text replaces the one showing. The forms with a Handler post to
 * it, so worker threads can call them.
 */
public class ToastUtil {

	private static Toast toast;

	public static void show(Context context, String text, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), text, duration);
		toast.show();
	}

	public static void show(Context context, int resId, int duration) {
		show(context, context.getString(resId), duration);
	}

	public static void show(final Context context, Handler handler, final String text, final int duration) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				show(context, text, duration);
			}
		});
	}

	public static void show(Context context, Handler handler, int resId, int duration) {
		show(context, handler, context.getString(resId), duration);
	}

	public static void showToast(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId) {
		show(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, Handler handler, String text) {
		show(context, handler, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, Handler handler, int resId) {
		show(context, handler, resId, Toast.LENGTH_SHORT);
	}

	public static void dismissToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
