/*
 * A round color swatch built in code whose color is set right at construction.
 */
package cc.miterio.smarthome.worldtech.custom.view.floa;

import android.content.Context;

import cc.miterio.smarthome.worldtech.custom.view.RoundTextView;

/**
 * 悬浮菜单里的圆形色块
 */
public class FloaRoundTextView extends RoundTextView {

	public FloaRoundTextView(Context context, int color) {
		super(context);
		setColor(color);
	}
}
