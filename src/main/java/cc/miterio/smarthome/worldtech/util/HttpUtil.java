/*
 * Sends a form body with a POST and reduces the outcome to a status number. Failure kinds are told
 * apart by exception type, and the connection is released in finally whenever one was opened.
 */
package cc.miterio.smarthome.worldtech.util;

import android.content.Context;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * Form posts (the error report). A URL is sent to the base address kept in the SharedPreferences
 * "server_settings" under "errorlog_base" (scheme, host and port), when one is set.
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";
	public static final String SERVER_SETTINGS = "server_settings";
	public static final String ERRORLOG_BASE_KEY = "errorlog_base";
	private static final int TIMEOUT = 15000;

	/**
	 * Posts params as a UTF-8 form (a null value as empty).
	 *
	 * @return 1 answered 200, 2 failed otherwise, 3 answered another code, 4 no connection,
	 *         5 timed out
	 */
	public static int HttpClientDoPost(Map<String, String> params, String url) {
		HttpURLConnection conn = null;
		try {
			String base = BoYunApplication.getInstance()
					.getSharedPreferences(SERVER_SETTINGS, Context.MODE_PRIVATE)
					.getString(ERRORLOG_BASE_KEY, null);
			URL u = new URL(url);
			if (base != null) {
				u = new URL(base + u.getFile());
			}
			StringBuilder body = new StringBuilder();
			// The '&' goes only between pairs, so an empty map posts an empty body.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			byte[] bytes = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// Here the request is sent and the reply awaited; any code other than 200, redirects
			// included, gives 3.
			int code = conn.getResponseCode();
			LogUtil.d(TAG, "HttpClientDoPost()-" + u + " code[" + code + "]");
			return code == HttpURLConnection.HTTP_OK ? 1 : 3;
		} catch (SocketTimeoutException e) {
			// These catches must stay ahead of the IOException one, which they extend; a malformed
			// url also ends as 2, while runtime exceptions such as a null params map propagate.
			LogUtil.e(TAG, "HttpClientDoPost()-timeout " + e);
			return 5;
		} catch (ConnectException e) {
			LogUtil.e(TAG, "HttpClientDoPost()-no connection " + e);
			return 4;
		} catch (UnknownHostException e) {
			LogUtil.e(TAG, "HttpClientDoPost()-no connection " + e);
			return 4;
		} catch (IOException e) {
			LogUtil.e(TAG, "HttpClientDoPost()-" + e);
			return 2;
		} finally {
			// conn is still null when the failure came before openConnection, as with a bad url.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
