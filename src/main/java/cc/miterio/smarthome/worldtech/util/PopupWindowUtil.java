package cc.miterio.smarthome.worldtech.util;

import android.graphics.drawable.Drawable;
import android.widget.PopupWindow;

import cc.miterio.smarthome.worldtech.R;

/**
 * Sets up a popup (it is shown by the caller) and closes one.
 */
public class PopupWindowUtil {

	/** Background, focus and closing on an outside touch. */
	public static void initPopup(PopupWindow popup, Drawable background) {
		popup.setBackgroundDrawable(background);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
	}

	/** anim 1 fades the popup in and out; 0 shows it without animation. */
	public static void initPopup(PopupWindow popup, Drawable background, int anim) {
		initPopup(popup, background);
		if (anim == 1) {
			popup.setAnimationStyle(R.style.setting_dailog_animstyle);
		}
	}

	public static void disPopup(PopupWindow popup) {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}
}
