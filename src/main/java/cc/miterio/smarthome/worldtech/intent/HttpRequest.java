/*
 * Sends a POST with an empty body, its parameters carried in the query string. Each request runs
 * on a new thread, and the outcome reaches a BaseRequestCallBack on the main thread through a
 * Handler on the main looper. Before sending, a URL that starts with the built-in weather base has
 * that prefix replaced by the base stored in preferences, if there is one. The reply body is read
 * as text in the params' charset and parsed with fastjson into the callback's class. A single
 * shared instance is created lazily.
 */
package cc.miterio.smarthome.worldtech.intent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's HTTP client for the weather service: POSTs a request with its parameters in the query
 * string and calls back on the main thread. A URL on the weather host's base address goes to the
 * base kept in the SharedPreferences "server_settings" under "weather_base", when one is set.
 */
public class HttpRequest {
	private static final String TAG = "HttpRequest";
	public static final String SERVER_SETTINGS = "server_settings";
	public static final String WEATHER_BASE_KEY = "weather_base";
	private static final String WEATHER_BASE = "http://weather.example:8888";
	private static HttpRequest instance;
	private Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized HttpRequest getInstance() {
		if (instance == null) {
			instance = new HttpRequest();
		}
		return instance;
	}

	public <T> void sendPostRequest(final BaseRequestCallBack<T> callBack, String url,
			final RequestParams params) {
		String base = BoYunApplication.getInstance()
				.getSharedPreferences(SERVER_SETTINGS, Context.MODE_PRIVATE)
				.getString(WEATHER_BASE_KEY, null);
		// With a stored base B, WEATHER_BASE + "/path" becomes B + "/path". URLs that do not start
		// with WEATHER_BASE pass through unchanged.
		if (base != null && url.startsWith(WEATHER_BASE)) {
			url = base + url.substring(WEATHER_BASE.length());
		}
		String query = params.toQueryString();
		// No "?" is added when there are no parameters.
		final String fullUrl = query.length() > 0 ? url + "?" + query : url;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = null;
				String error = null;
				try {
					// Connection errors, timeouts and non-200 codes all end up here, and the
					// exception text later goes to failureCallBack.
					json = post(fullUrl, params.getCharset());
				} catch (Exception e) {
					LogUtil.e(TAG, "sendPostRequest()-" + fullUrl + " failed: " + e);
					error = e.toString();
				}
				final String reply = json;
				final String failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (failure != null) {
							callBack.failureCallBack(failure);
							return;
						}
						T result;
						try {
							// Parsing runs on the main thread. A parse exception becomes
							// failureCallBack. A reply that parses to nothing gives null instead.
							result = JSON.parseObject(reply, callBack.getClazz());
						} catch (Exception e) {
							LogUtil.e(TAG, "sendPostRequest()-unreadable reply: " + reply);
							callBack.failureCallBack(e.toString());
							return;
						}
						// saveJson only sees replies that produced an object, and it runs before
						// successCallBack.
						if (result != null) {
							callBack.saveJson(reply);
						}
						callBack.successCallBack(result);
					}
				});
			}
		}).start();
	}

	private String post(String url, String charset) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Opening and closing the output stream sends an empty POST body, since the parameters
			// are already in the URL.
			conn.getOutputStream().close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			// The bytes are decoded only after the whole body is read, so a multi-byte character
			// split across reads stays intact.
			return new String(out.toByteArray(), charset);
		} finally {
			// disconnect runs on every path, including the non-200 throw.
			conn.disconnect();
		}
	}
}
