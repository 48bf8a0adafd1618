package cc.miterio.smarthome.worldtech.healthy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart of readings: one point a reading, left to right in the order given; one line for
 * each value of a reading, all on one scale from the lowest to the highest value.
 */
public class HealthChartView extends View {

	private static final int[] COLORS = { 0xff2196f3, 0xffe53935 };
	private List<int[]> values = new ArrayList<int[]>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HealthChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(4);
	}

	public void setData(List<int[]> values) {
		this.values = values;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (values.isEmpty()) {
			return;
		}
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		for (int[] v : values) {
			for (int x : v) {
				min = Math.min(min, x);
				max = Math.max(max, x);
			}
		}
		float pad = 16;
		float w = getWidth() - 2 * pad;
		float h = getHeight() - 2 * pad;
		float range = Math.max(1, max - min);
		float step = values.size() > 1 ? w / (values.size() - 1) : 0;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(pad, pad + h, pad + w, pad + h, paint);
		for (int line = 0; line < values.get(0).length; line++) {
			paint.setColor(COLORS[line % COLORS.length]);
			float lastX = 0;
			float lastY = 0;
			for (int i = 0; i < values.size(); i++) {
				float x = pad + i * step;
				float y = pad + h - (values.get(i)[line] - min) / range * h;
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				canvas.drawCircle(x, y, 6, paint);
				lastX = x;
				lastY = y;
			}
		}
	}
}
