package cc.miterio.smarthome.worldtech.custom.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * A button that, once held (long press), tells its RepeatListener every interval how long it has
 * been held, and on release the whole time with repeat count -1. A tap stays a plain click.
 */
public class RepeatButton extends Button {
	private long startTime;
	private int repeatCount;
	private long interval = 500;
	private RepeatListener listener;

	public RepeatButton(Context context) {
		this(context, null);
	}

	public RepeatButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public RepeatButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLongClickable(true);
	}

	public void setRepeatListener(RepeatListener listener, long interval) {
		this.listener = listener;
		this.interval = interval;
	}

	@Override
	public boolean performLongClick() {
		startTime = SystemClock.elapsedRealtime();
		repeatCount = 0;
		post(repeater);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(repeater);
			if (startTime != 0) {
				if (action == MotionEvent.ACTION_UP) {
					doRepeat(true);
				}
				startTime = 0;
			}
		}
		return super.onTouchEvent(event);
	}

	private Runnable repeater = new Runnable() {
		@Override
		public void run() {
			doRepeat(false);
			if (isPressed()) {
				postDelayed(this, interval);
			}
		}
	};

	private void doRepeat(boolean last) {
		if (listener != null) {
			listener.onRepeat(this, SystemClock.elapsedRealtime() - startTime, last ? -1 : repeatCount++);
		}
	}

	public interface RepeatListener {
		/** repeatcount is -1 on release. */
		void onRepeat(View view, long duration, int repeatcount);
	}
}
