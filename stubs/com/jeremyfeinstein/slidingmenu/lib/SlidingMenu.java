/*
 * A small working replacement for the SlidingMenu library, written from the calls the app makes
 * (not the library itself). A FrameLayout holds a menu behind the content on the left and, in
 * LEFT_RIGHT mode, a second menu on the right. Showing a menu makes it visible and moves the
 * content aside by the behind width; a touch on the uncovered content, toggle() or showContent()
 * closes it. There is no dragging or animation: touch mode, fade, scroll scale and ignored views
 * are kept as given. The canvas transformers are drawn at their open/closed end points.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {

	/** The menu sits on the left. */
	public static final int LEFT = 0;
	/** The menu sits on the right. */
	public static final int RIGHT = 1;
	/** A menu on the left and a secondary menu on the right. */
	public static final int LEFT_RIGHT = 2;

	private static final int SHOWING_NONE = 0;
	private static final int SHOWING_MENU = 1;
	private static final int SHOWING_SECONDARY = 2;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout menuFrame;
	private final FrameLayout secondaryFrame;
	private final FrameLayout contentFrame;
	private int mode = LEFT;
	private int showing = SHOWING_NONE;
	private int behindWidth;
	private int touchModeAbove;
	private float fadeDegree;
	private boolean fadeEnabled;
	private float behindScrollScale;
	private CanvasTransformer behindTransformer;
	private CanvasTransformer aboveTransformer;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;
	private final List<View> ignoredViews = new ArrayList<View>();

	public SlidingMenu(Context context) {
		super(context);
		menuFrame = new FrameLayout(context);
		secondaryFrame = new FrameLayout(context);
		contentFrame = new FrameLayout(context);
		menuFrame.setVisibility(View.INVISIBLE);
		secondaryFrame.setVisibility(View.INVISIBLE);
		addView(menuFrame, behindParams(Gravity.LEFT));
		addView(secondaryFrame, behindParams(Gravity.RIGHT));
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	private LayoutParams behindParams(int gravity) {
		int width = behindWidth > 0 ? behindWidth : LayoutParams.MATCH_PARENT;
		return new LayoutParams(width, LayoutParams.MATCH_PARENT, gravity);
	}

	/** Replaces the content view. */
	public void setContent(View view) {
		contentFrame.removeAllViews();
		contentFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** Replaces the (primary) menu view. */
	public void setMenu(View view) {
		menuFrame.removeAllViews();
		menuFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setSecondaryMenu(int layoutResId) {
		View view = LayoutInflater.from(getContext()).inflate(layoutResId,
				secondaryFrame, false);
		secondaryFrame.removeAllViews();
		secondaryFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
			throw new IllegalStateException(
					"SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
		}
		this.mode = mode;
		menuFrame.setLayoutParams(behindParams(mode == RIGHT ? Gravity.RIGHT
				: Gravity.LEFT));
		if (showing == SHOWING_SECONDARY && mode != LEFT_RIGHT) {
			showContent();
		} else {
			place();
		}
	}

	public int getMode() {
		return mode;
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		menuFrame.setLayoutParams(behindParams(mode == RIGHT ? Gravity.RIGHT
				: Gravity.LEFT));
		secondaryFrame.setLayoutParams(behindParams(Gravity.RIGHT));
		place();
	}

	public void showMenu(boolean animate) {
		open(SHOWING_MENU);
	}

	public void showSecondaryMenu(boolean animate) {
		if (mode == LEFT_RIGHT) {
			open(SHOWING_SECONDARY);
		}
	}

	public void showContent() {
		boolean wasShowing = showing != SHOWING_NONE;
		showing = SHOWING_NONE;
		place();
		if (wasShowing && closedListener != null) {
			closedListener.onClosed();
		}
	}

	public void toggle() {
		if (showing != SHOWING_NONE) {
			showContent();
		} else {
			showMenu(true);
		}
	}

	private void open(int which) {
		boolean wasShowing = showing != SHOWING_NONE;
		showing = which;
		place();
		if (!wasShowing && openedListener != null) {
			openedListener.onOpened();
		}
	}

	/** Shows the open menu, hides the other and moves the content off the open one. */
	private void place() {
		menuFrame.setVisibility(showing == SHOWING_MENU ? View.VISIBLE : View.INVISIBLE);
		secondaryFrame.setVisibility(showing == SHOWING_SECONDARY ? View.VISIBLE
				: View.INVISIBLE);
		int offset = behindWidth > 0 ? behindWidth : getWidth();
		if (showing == SHOWING_MENU) {
			contentFrame.setTranslationX(mode == RIGHT ? -offset : offset);
		} else if (showing == SHOWING_SECONDARY) {
			contentFrame.setTranslationX(-offset);
		} else {
			contentFrame.setTranslationX(0);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (behindWidth <= 0) {
			place();
		}
	}

	/** While a menu is open, a touch on the uncovered content closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (showing != SHOWING_NONE && ev.getAction() == MotionEvent.ACTION_DOWN && onContent(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (showing != SHOWING_NONE && onContent(ev)) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				showContent();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean onContent(MotionEvent ev) {
		float x = ev.getX() - contentFrame.getTranslationX();
		return x >= 0 && x < contentFrame.getWidth();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		CanvasTransformer transformer = child == contentFrame ? aboveTransformer
				: behindTransformer;
		if (transformer == null) {
			return super.drawChild(canvas, child, drawingTime);
		}
		canvas.save();
		transformer.transformCanvas(canvas, showing != SHOWING_NONE ? 1f : 0f);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return more;
	}

	/** Sets the drawable resource drawn behind the menus (0 for none). */
	public void setBackgroundImage(int resId) {
		setBackgroundResource(resId);
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		behindTransformer = transformer;
		invalidate();
	}

	public void setAboveCanvasTransformer(CanvasTransformer transformer) {
		aboveTransformer = transformer;
		invalidate();
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	/** Keeps a view whose touches belong to itself, not to the menu (no drag here to steal them). */
	public void addIgnoredView(View view) {
		if (!ignoredViews.contains(view)) {
			ignoredViews.add(view);
		}
	}
}
