package cc.miterio.smarthome.worldtech.core;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import cc.miterio.smarthome.worldtech.R;

/**
 * The blinking alarm light of an alarm log row: plays the frames of drawable/alarm_anim on the
 * given ImageView.
 */
public class SceneAnimation {
	private ImageView imageView;
	private Context context;

	public SceneAnimation(ImageView imageView, Context context) {
		this.imageView = imageView;
		this.context = context;
	}

	public void startAinm() {
		AnimationDrawable frames = (AnimationDrawable) context.getResources().getDrawable(
				R.drawable.alarm_anim);
		imageView.setImageDrawable(frames);
		frames.start();
	}
}
