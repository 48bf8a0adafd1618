/*
 * The Builder collects the activity, main view, sub views and arc geometry, and building wires a
 * click toggle onto the main view. Opening adds each sub view to the activity's content frame at a
 * point on the arc, and closing detaches them again; the open flag and the optional listener
 * follow both transitions.
 */
package cc.miterio.smarthome.worldtech.custom.view.floa;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮菜单：点击主视图时，子按钮沿以主视图中心为圆心、radius为半径的圆弧
 * （startAngle到endAngle，0度向右，顺时针为正）展开在界面内容层上，再次点击收起。
 * setIscheck(false)时菜单不能展开。
 */
public class FloatingActionMenu {
	private Activity activity;
	private View mainView;
	private List<View> subActionViews;
	private int radius;
	private int startAngle;
	private int endAngle;
	private boolean open = false;
	private boolean ischeck = false;
	private MenuStateChangeListener stateChangeListener;

	public interface MenuStateChangeListener {
		void onMenuOpened(FloatingActionMenu menu);

		void onMenuClosed(FloatingActionMenu menu);
	}

	/**
	 * The sub view list is the builder's own list, not a copy, and attachTo must have been called
	 * before build because mainView is used here.
	 */
	private FloatingActionMenu(Builder builder) {
		activity = builder.activity;
		mainView = builder.mainView;
		subActionViews = builder.subActionViews;
		radius = builder.radius;
		startAngle = builder.startAngle;
		endAngle = builder.endAngle;
		mainView.setClickable(true);
		mainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (open) {
					close(true);
				} else {
					open();
				}
			}
		});
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public void setStateChangeListener(MenuStateChangeListener listener) {
		this.stateChangeListener = listener;
	}

	private void open() {
		if (!ischeck) {
			return;
		}
		// Subtracting the content frame's screen position from the main view's puts the center in
		// the frame's own coordinates, where the margins below apply.
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		int[] mainLoc = new int[2];
		int[] contentLoc = new int[2];
		mainView.getLocationOnScreen(mainLoc);
		content.getLocationOnScreen(contentLoc);
		int cx = mainLoc[0] - contentLoc[0] + mainView.getWidth() / 2;
		int cy = mainLoc[1] - contentLoc[1] + mainView.getHeight() / 2;
		int size = subActionViews.size();
		// Over a full circle the span is divided by size so the last view does not land on the
		// first; otherwise by size - 1 so the ends sit on start and end, e.g. three views from 180
		// to 270 get 180, 225 and 270.
		int divisor = (Math.abs(endAngle - startAngle) >= 360 || size <= 1) ? size : size - 1;
		for (int i = 0; i < size; i++) {
			View sub = subActionViews.get(i);
			double angle = Math.toRadians(startAngle + (double) (endAngle - startAngle) * i / Math.max(divisor, 1));
			ViewGroup.LayoutParams lp = sub.getLayoutParams();
			int w = lp != null ? lp.width : 0;
			int h = lp != null ? lp.height : 0;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
			// Half the width and height are subtracted so the view's center, not its corner, sits
			// on the arc point; this needs fixed pixel sizes in its layout params.
			params.leftMargin = cx + (int) (radius * Math.cos(angle)) - w / 2;
			params.topMargin = cy + (int) (radius * Math.sin(angle)) - h / 2;
			// A view can have only one parent, so it is taken off any earlier one before being
			// added here.
			if (sub.getParent() != null) {
				((ViewGroup) sub.getParent()).removeView(sub);
			}
			content.addView(sub, params);
		}
		open = true;
		if (stateChangeListener != null) {
			stateChangeListener.onMenuOpened(this);
		}
	}

	/**
	 * @param animated 保留参数，收起时不做动画
	 */
	public void close(boolean animated) {
		if (!open) {
			return;
		}
		for (View sub : subActionViews) {
			if (sub.getParent() != null) {
				((ViewGroup) sub.getParent()).removeView(sub);
			}
		}
		open = false;
		if (stateChangeListener != null) {
			stateChangeListener.onMenuClosed(this);
		}
	}

	public static class Builder {
		private Activity activity;
		private View mainView;
		private List<View> subActionViews = new ArrayList<View>();
		private int radius;
		private int startAngle;
		private int endAngle;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder addSubActionView(View subActionView) {
			subActionViews.add(subActionView);
			return this;
		}

		public Builder setRadius(int radius) {
			this.radius = radius;
			return this;
		}

		public Builder setStartAngle(int startAngle) {
			this.startAngle = startAngle;
			return this;
		}

		public Builder setEndAngle(int endAngle) {
			this.endAngle = endAngle;
			return this;
		}

		public Builder attachTo(View mainView) {
			this.mainView = mainView;
			return this;
		}

		public FloatingActionMenu build() {
			return new FloatingActionMenu(this);
		}
	}
}
