/*
 * Reads the display metrics once, in the constructor, so the sizes stay fixed for the instance and
 * do not follow a later rotation.
 */
package cc.miterio.smarthome.worldtech.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/** The screen size in pixels. */
public class ScreenInfo {

	private int width;
	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
