/*
 * Keeps one search popup for the whole app through a lazily created instance. Each show closes the
 * previous popup, builds a new one from the layout, wires the caller's adapter and listeners, and
 * centres it on the activity's window.
 */
package cc.miterio.smarthome.worldtech.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cc.miterio.smarthome.worldtech.R;

/**
 * The popup listing the cameras a LAN search found: picking one calls the item listener, the
 * button calls the click listener (to search again).
 */
public class PromptPopUtil {

	private static PromptPopUtil instance;
	private PopupWindow searchPop;

	/**
	 * Synchronized so that two first calls cannot create two instances.
	 */
	public static synchronized PromptPopUtil getInstance() {
		if (instance == null) {
			instance = new PromptPopUtil();
		}
		return instance;
	}

	public void showSearchPop(Activity activity, ListAdapter adapter,
			AdapterView.OnItemClickListener itemListener, View.OnClickListener refreshListener) {
		// Without this, a second show would leave the old popup on screen with no reference left
		// to close it.
		dismissPop();
		View view = LayoutInflater.from(activity).inflate(R.layout.search_pop, null);
		ListView listView = (ListView) view.findViewById(R.id.search_pop_lv);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemListener);
		view.findViewById(R.id.search_pop_refresh_btn).setOnClickListener(refreshListener);
		searchPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background, with anim 1 choosing the fade style.
		PopupWindowUtil.initPopup(searchPop, new ColorDrawable(0x00000000), 1);
		searchPop.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	public void dismissPop() {
		PopupWindowUtil.disPopup(searchPop);
		// Clearing the field makes a later dismissPop do nothing, since disPopup ignores null.
		searchPop = null;
	}
}
