/*
 * A stand-in for the update service behind the app's update check (update.UpdateApkManager) and
 * the gateway firmware check (core.GatewayVersionCheck): a local HTTP server answering with the
 * newest version it holds for a product. Nothing is built in: versions come from put() or from a
 * JSON file (load(), or main's second argument), an array of
 *   {"name": "<product>", "versionCode": 12, "versionName": "1.2", "url": "<download address>"}
 * where <product> is "app" for the application, "gateway/<model>" for a gateway model's software
 * and "cc2530/<model>" for its ZigBee (CC2530) firmware. Of several versions of one product the
 * highest versionCode is kept.
 *   GET /<product>   {"versionCode": 12, "versionName": "1.2", "url": "..."}, or 404 when none is held
 *                    (e.g. /app, /gateway/<model>, /cc2530/<model>; the model URL-encoded).
 * The app reaches it through its base address setting.
 * Start: java -cp <classes>:<fastjson jar> standin.http.UpdateServer <port> <versions.json>
 */
package standin.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer extends LocalHttpServer {

	private final Map<String, JSONObject> newest = new HashMap<String, JSONObject>();

	public UpdateServer(int port) {
		super(port);
	}

	/** Holds a version of a product; the product answers with its highest versionCode. */
	public synchronized void put(String name, int versionCode, String versionName, String url) {
		JSONObject held = newest.get(name);
		if (held != null && held.getIntValue("versionCode") >= versionCode) {
			return;
		}
		JSONObject version = new JSONObject(true);
		version.put("versionCode", versionCode);
		version.put("versionName", versionName);
		version.put("url", url);
		newest.put(name, version);
	}

	/** Holds every version of a file laid out as described at the top. */
	public void load(File file) throws IOException {
		JSONArray all = JSON.parseArray(new String(Files.readAllBytes(file.toPath()),
				StandardCharsets.UTF_8));
		for (int i = 0; i < all.size(); i++) {
			JSONObject v = all.getJSONObject(i);
			put(v.getString("name"), v.getIntValue("versionCode"), v.getString("versionName"),
					v.getString("url"));
		}
	}

	@Override
	protected void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		JSONObject version;
		synchronized (this) {
			version = newest.get(name);
		}
		if (version == null) {
			send(exchange, 404, "no version held for: " + name);
		} else {
			sendJson(exchange, version.toJSONString());
		}
	}

	public static void main(String[] args) throws IOException {
		UpdateServer server = new UpdateServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		if (args.length > 1) {
			server.load(new File(args[1]));
		}
		server.start();
		System.out.println("update stand-in at " + server.getBaseAddress());
	}
}
