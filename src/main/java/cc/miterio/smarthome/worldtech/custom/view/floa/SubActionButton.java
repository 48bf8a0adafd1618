/*
 * Only its Builder can create one: build makes the frame, copies the given width and height into
 * fresh layout params, puts the content view inside and sets the click listener on the frame
 * itself.
 */
package cc.miterio.smarthome.worldtech.custom.view.floa;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 悬浮菜单的子按钮：一个装着内容视图的FrameLayout
 */
public class SubActionButton extends FrameLayout {

	private SubActionButton(Activity activity) {
		super(activity);
	}

	public static class Builder {
		private Activity activity;
		private FrameLayout.LayoutParams layoutParams;
		private View contentView;
		private OnClickListener listener;
		private ViewGroup.LayoutParams contentParams;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		/**
		 * @param layoutParams 子按钮的宽高
		 */
		public Builder setLayoutParams(FrameLayout.LayoutParams layoutParams) {
			this.layoutParams = layoutParams;
			return this;
		}

		public Builder setContentView(View contentView, OnClickListener listener,
				ViewGroup.LayoutParams contentParams) {
			this.contentView = contentView;
			this.listener = listener;
			this.contentParams = contentParams;
			return this;
		}

		public SubActionButton build() {
			SubActionButton button = new SubActionButton(activity);
			if (layoutParams != null) {
				// Only width and height are carried over; margins and gravity of the given params
				// are dropped, and FloatingActionMenu reads just these two sizes.
				button.setLayoutParams(new FrameLayout.LayoutParams(
						layoutParams.width, layoutParams.height));
			}
			if (contentView != null) {
				// The content view is detached first, as a view with a parent cannot be added
				// again; contentParams must be set whenever a content view is.
				if (contentView.getParent() != null) {
					((ViewGroup) contentView.getParent()).removeView(contentView);
				}
				button.addView(contentView, new FrameLayout.LayoutParams(
						contentParams.width, contentParams.height));
			}
			button.setOnClickListener(listener);
			return button;
		}
	}
}
