/*
 * Draws the same ring as its parent and only swaps the color of the progress arc, through the
 * overridden color hook.
 */
package cc.miterio.smarthome.worldtech.custom.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 白光灯亮度圆环，与RGB圆环相同，进度以暖黄色显示
 */
public class Lampradialseekbar extends Rgbradialseekbar {

	public Lampradialseekbar(Context context) {
		super(context);
	}

	public Lampradialseekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getProgressColor() {
		return 0xFFFCBB59;
	}
}
