package cc.miterio.smarthome.worldtech.home;

import android.app.Activity;
import android.view.LayoutInflater;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import cc.miterio.smarthome.worldtech.R;

@RunWith(RobolectricTestRunner.class)
public class ScratchInflateTest {
	@Test
	public void inflate() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		int[] ls = { R.layout.mainfragment, R.layout.layouta, R.layout.layoutb, R.layout.layoutc, R.layout.cityitem, R.layout.scene_grid_item, R.layout.mainthreechild_item, R.layout.mainvpalarm_item };
		for (int l : ls) {
			LayoutInflater.from(a).inflate(l, null);
		}
		a.setContentView(R.layout.mainfragment);
		android.support.v4.view.ViewPager pg = (android.support.v4.view.ViewPager) a.findViewById(R.id.mainpg);
		java.util.List<android.view.View> v = new java.util.ArrayList<android.view.View>();
		for (int l : new int[] { R.layout.layouta, R.layout.layoutb, R.layout.layoutc }) v.add(LayoutInflater.from(a).inflate(l, null));
		pg.setAdapter(new cc.miterio.smarthome.worldtech.adapter.ClockAdapter(v));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		pg.setCurrentItem(2);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("PAGER children " + pg.getChildCount());
	}
}
