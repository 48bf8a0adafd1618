/*
 * Draws a round colour picker from two shaders: a sweep gradient for hue, and over it a radial
 * gradient from opaque white at the centre to transparent white at the rim. onSizeChanged builds
 * both shaders from the view size, and onDraw paints them plus a ring at the chosen point.
 * onTouchEvent clamps the touch to the circle, moves the ring and passes colorAt's colour to the
 * listener, with issend true only on ACTION_UP.
 */
package cc.miterio.smarthome.worldtech.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 取色盘：角度为色相，离圆心的距离为饱和度（圆心为白色）。
 * 拖动时回调onColorChange(color, false)只预览，抬起时回调onColorChange(color, true)发送。
 */
public class ColorPickView extends View {
	private Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnColorChangedListener listener;
	/** 选中点相对圆心的位置 */
	private float markX, markY;

	public interface OnColorChangedListener {
		void onColorChange(int color, boolean issend);
	}

	public ColorPickView(Context context) {
		super(context);
		init();
	}

	public ColorPickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		markPaint.setStyle(Paint.Style.STROKE);
		markPaint.setStrokeWidth(3);
		markPaint.setColor(Color.DKGRAY);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 选中点回到圆心（白色）
	 */
	public void initvalue() {
		markX = 0;
		markY = 0;
		postInvalidate();
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The shaders are fixed to the centre and radius, so they are rebuilt on every size
		// change; a zero size returns early and keeps the previous shaders.
		float r = Math.min(w, h) / 2f;
		if (r <= 0) {
			return;
		}
		// Red sits at both ends so the sweep closes without a seam at 0 degrees.
		int[] hues = new int[] { Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN,
				Color.GREEN, Color.YELLOW, Color.RED };
		wheelPaint.setShader(new SweepGradient(w / 2f, h / 2f, hues, null));
		whitePaint.setShader(new RadialGradient(w / 2f, h / 2f, r, Color.WHITE,
				0x00FFFFFF, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = radius();
		canvas.drawCircle(cx, cy, r, wheelPaint);
		canvas.drawCircle(cx, cy, r, whitePaint);
		canvas.drawCircle(cx + markX, cy + markY, r / 12, markPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float r = radius();
		if (r <= 0) {
			return false;
		}
		float x = event.getX() - getWidth() / 2f;
		float y = event.getY() - getHeight() / 2f;
		float d = (float) Math.sqrt(x * x + y * y);
		// A touch outside the wheel is pulled back onto the rim at the same angle, so saturation
		// stays at most 1. For example, r 100 and a touch at (200, 0) becomes (100, 0).
		if (d > r) {
			x = x * r / d;
			y = y * r / d;
			d = r;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			markX = x;
			markY = y;
			invalidate();
			if (listener != null) {
				listener.onColorChange(colorAt(x, y, d / r),
						event.getAction() == MotionEvent.ACTION_UP);
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * 与色盘的画法一致：SweepGradient从右侧（0度）顺时针依次为红、品红、蓝、青、绿、黄
	 */
	private int colorAt(float x, float y, float saturation) {
		// Screen y grows downward, so atan2 angles run clockwise, and 360 minus the angle gives
		// the HSV hue. For example, a touch at (0, 50) with r 100 gives angle 90, hue 270 and
		// saturation 0.5, between blue and magenta on the sweep.
		float angle = (float) Math.toDegrees(Math.atan2(y, x));
		if (angle < 0) {
			angle += 360;
		}
		float hue = (360 - angle) % 360;
		return Color.HSVToColor(new float[] { hue, saturation, 1f });
	}
}
