/*
 * Reads the app's versionName through a PackageManager lookup of its own package name; a failed
 * lookup is logged under the tag AppTool and gives "".
 */
package cc.miterio.smarthome.worldtech.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppTool {

	/** The app's versionName, "" when it cannot be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("AppTool", "getVersionName()-" + e.getMessage());
			return "";
		}
	}
}
