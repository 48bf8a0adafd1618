package cc.miterio.smarthome.worldtech.util;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import cc.miterio.smarthome.worldtech.R;

/**
 * The app's background skin: one of the skin drawables, chosen by the index kept under
 * "skinIndex" in the SharedPreferences file "skin_setting" (0 when unset).
 */
public class SkinSettingManager {

	private static final int[] SKINS = { R.drawable.skin_bg_0, R.drawable.skin_bg_1, R.drawable.skin_bg_2 };

	private Activity activity;
	private LinearLayout layout;

	public SkinSettingManager(Activity activity) {
		this.activity = activity;
	}

	public SkinSettingManager(Activity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	/** The drawable of the current skin. */
	public int getCurrentSkinRes() {
		int index = activity.getSharedPreferences("skin_setting", Context.MODE_PRIVATE).getInt("skinIndex", 0);
		if (index < 0 || index >= SKINS.length) {
			index = 0;
		}
		return SKINS[index];
	}

	/** Puts the current skin behind the layout. */
	public void initSkins() {
		if (layout != null) {
			layout.setBackgroundResource(getCurrentSkinRes());
		}
	}
}
