package cc.miterio.smarthome.worldtech.util;

import android.content.Context;

import cc.miterio.smarthome.worldtech.R;

public class IrTool {

	/** Set-top box keys are 310200 + n, named by stb_keyNames[n]; null for any other order. */
	public static String getSTBOrderName(Context context, String order) {
		String[] names = context.getResources().getStringArray(R.array.stb_keyNames);
		try {
			int n = Integer.parseInt(order) - 310200;
			if (n >= 0 && n < names.length) {
				return names[n];
			}
		} catch (NumberFormatException e) {
			LogUtil.e("IrTool", "getSTBOrderName()-order[" + order + "]");
		}
		return null;
	}
}
