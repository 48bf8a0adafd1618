package cc.miterio.smarthome.worldtech.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.activity.MainActivity;

/**
 * The share tab: tells others of the app through the phone's share sheet (a plain text).
 */
public class ShareByunFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.share_fragment, container, false);
		view.findViewById(R.id.share_menu_iv).setOnClickListener(this);
		view.findViewById(R.id.share_btn).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_menu_iv) {
			((MainActivity) getActivity()).showLeftOrRightMenu(1);
		} else if (v.getId() == R.id.share_btn) {
			// A chooser is shown on each share, titled with menu_share, instead of a remembered
			// default app.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// share_text is a format string, filled with the app name.
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, getString(R.string.app_name)));
			startActivity(Intent.createChooser(intent, getString(R.string.menu_share)));
		}
	}
}
