/*
 * Builds a horizontal row in code, a text label followed by a fixed arrow icon, and lets callers
 * change only the label text.
 */
package cc.miterio.smarthome.worldtech.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;

/**
 * 带文字和下拉箭头的按钮：显示当前所选项，点击时由调用者弹出选择列表
 */
public class MyImageTextButton extends LinearLayout {
	private TextView text_tv;

	public MyImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		text_tv = new TextView(context);
		// Width 0 with weight 1 makes the label take all space left after the arrow, so the arrow
		// stays at the right end.
		addView(text_tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		ImageView arrow_iv = new ImageView(context);
		arrow_iv.setImageResource(R.drawable.keys_arrow);
		addView(arrow_iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setText(String text) {
		text_tv.setText(text);
	}
}
