/*
 * Supplies a fixed two-row list whose labels are read once from string resources in the
 * constructor. Each row is sized from the screen resolution and shows its label next to a visible
 * arrow. getItem returns the label string, and positions double as item ids.
 */
package cc.miterio.smarthome.worldtech.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.util.PhoneTool;

public class AccountAdapter extends BaseAdapter {
	private String[] content;
	private int itemW, itemH, spaceH0,spaceH1;
	private LayoutInflater inflater;
	private Resources res;

	public AccountAdapter(Activity activity) {
		res = activity.getResources();
		content = obtainData(res);
		this.inflater = LayoutInflater.from(activity);
		// Width takes r[0] unscaled, while heights scale r[1] against 1136, so a 1920-high screen
		// gives itemH = 1920*89/1136 = 150 after integer division.
		int[] r = PhoneTool.obtainResolution(activity);
		this.itemW = r[0];
		this.itemH = r[1] * 89 / 1136;
		this.spaceH0 = r[1] * 51 / 1136;
		this.spaceH1 = r[1] * 48 / 1136;
	}

	@Override
	public int getCount() {
		return content.length;
	}

	@Override
	public Object getItem(int position) {
		return content[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 创建convertView
		View itemView = inflater.inflate(R.layout.account_item, null);
		TextView name_tv = (TextView) itemView.findViewById(R.id.name_tv);

		ImageView arrow = (ImageView) itemView.findViewById(R.id.arrow);
		itemView.setVisibility(View.VISIBLE);
		arrow.setVisibility(View.VISIBLE);
		// Each call inflates a fresh row without reusing convertView, then forces it to itemW by
		// itemH as an AbsListView entry.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemW,
				itemH);
		name_tv.setGravity(Gravity.CENTER_VERTICAL);
		itemView.setLayoutParams(lp);
		name_tv.setText(content[position]);
		return itemView;
	}

	/**
	 * 获取数据
	 */
	private String[] obtainData(Resources res) {
		// The array order fixes the rows: position 0 is the register label and position 1 the
		// other title, and getCount follows this length of 2.
		String[] data = new String[] {
				res.getString(R.string.register), res.getString(R.string.mp_title)
				};
		return data;
	}
}
