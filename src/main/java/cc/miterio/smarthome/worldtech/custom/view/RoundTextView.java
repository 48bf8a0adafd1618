/*
 * Paints a filled circle behind the normal text, in whatever color setColor last stored in the
 * paint.
 */
package cc.miterio.smarthome.worldtech.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆形色块：以设定的颜色画一个实心圆，用于显示当前所选颜色
 */
public class RoundTextView extends TextView {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundTextView(Context context) {
		super(context);
	}

	public RoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		paint.setColor(color);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side, so the circle fits centered in a non-square view.
		float r = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
		// Calling super after the circle puts any text on top of it.
		super.onDraw(canvas);
	}
}
