package cc.miterio.smarthome.worldtech.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's update check against the update server: GET <base>/app answers
 * {"versionCode", "versionName", "url"} for the newest version it holds (404 when none). The base
 * is Constat.GATEWAY_VERSION_ULR, or the one kept in the SharedPreferences "server_settings" under
 * "update_base".
 */
public class UpdateApkManager {
	private static final String TAG = "UpdateApkManager";
	public static final String SERVER_SETTINGS = "server_settings";
	public static final String UPDATE_BASE_KEY = "update_base";
	private Activity activity;
	private String versionName;
	private String url;

	public UpdateApkManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Whether the server holds a higher versionCode than this app's. Goes to the network, so not on
	 * the UI thread.
	 */
	public boolean checkVersion() {
		JSONObject newest = getNewest(activity, "app");
		if (newest == null) {
			return false;
		}
		int versionCode;
		try {
			versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, "checkVersion()-" + e.getMessage());
			return false;
		}
		LogUtil.d(TAG, "checkVersion()-" + versionCode + " -> " + newest);
		if (newest.getIntValue("versionCode") > versionCode) {
			versionName = newest.getString("versionName");
			url = newest.getString("url");
			return true;
		}
		return false;
	}

	/** Offers the version checkVersion found; accepting opens its download address. */
	public void checkVersionUpdae() {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.maint_update_title)
				.setMessage(activity.getString(R.string.maint_update_found, versionName))
				.setPositiveButton(R.string.maint_update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton(R.string.maint_update_later, null)
				.show();
	}

	/**
	 * The newest version the update server holds for a product ("app", "gateway/<model>",
	 * "cc2530/<model>"), or null when it holds none or cannot be reached.
	 */
	public static JSONObject getNewest(Context context, String product) {
		String base = context.getSharedPreferences(SERVER_SETTINGS, Context.MODE_PRIVATE)
				.getString(UPDATE_BASE_KEY, Constat.GATEWAY_VERSION_ULR);
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(base + "/" + product).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.i(TAG, "getNewest()-" + product + ": " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return JSON.parseObject(new String(out.toByteArray(), "UTF-8"));
		} catch (Exception e) {
			LogUtil.e(TAG, "getNewest()-" + product + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
