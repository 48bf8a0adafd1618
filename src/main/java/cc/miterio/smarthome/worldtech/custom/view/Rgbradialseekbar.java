/*
 * Draws a faint full ring and, over it, an arc whose sweep equals the stored progress in degrees;
 * subclasses change only the arc color, which init reads once at construction.
 */
package cc.miterio.smarthome.worldtech.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：从正下方（180度）起顺时针画出进度角度（0-360度）
 */
public class Rgbradialseekbar extends View {
	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int progress;

	public Rgbradialseekbar(Context context) {
		super(context);
		init();
	}

	public Rgbradialseekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(0x55FFFFFF);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setColor(getProgressColor());
	}

	protected int getProgressColor() {
		return Color.WHITE;
	}

	/**
	 * @param progress 进度角度 0-360，可在任意线程调用
	 */
	public void setPorgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is one sixteenth of the shorter side and the oval is inset by a full stroke;
		// a 320 by 320 view gets a 20 px stroke on an oval from 20 to 300.
		float stroke = Math.min(getWidth(), getHeight()) / 16f;
		ringPaint.setStrokeWidth(stroke);
		progressPaint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		// Canvas angles start at three o'clock and grow clockwise, so a start of 90 begins the arc
		// straight down.
		canvas.drawArc(oval, 90, progress, false, progressPaint);
	}
}
