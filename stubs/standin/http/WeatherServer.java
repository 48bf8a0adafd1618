/*
 * A stand-in for the weather service the app names (http://weather.example:8888/mweather/...): a
 * local HTTP server answering from the weather it holds for each city. Nothing is built in: the
 * cities and their weather come from put() or from a JSON file (load(), or main's second argument)
 * laid out as
 *   {"<city name>": {"f1": [ {"fa": "00", "fb": "01", "fc": "30", "fd": "22",
 *                             "faName": "<day weather>", "fbName": "<night weather>",
 *                             "week": "<weekday>"}, ... up to three days ],
 *                    "now": {"fa": "00", "fb": "01", "faName": "...", "fbName": "...", "temp": "25"}},
 *    ...}
 * The city is the parameter "cityName" (query string or form body, UTF-8), as the app sends it:
 *   /mweather/getWeatherCity     {"c": [{"cityName": ...}, ...]}  every held city whose name
 *                                contains the text asked (an empty list when none);
 *   /mweather/getWeatherData     {"f1": [...]}  the city's forecast (404 for a city not held);
 *   /mweather/getWeatherObserve  the city's "now" object (404 for a city not held).
 * The app reaches it through the base address it is given in place of http://weather.example:8888.
 * Start: java -cp <classes>:<fastjson jar> standin.http.WeatherServer <port> <weather.json>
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
import java.util.LinkedHashMap;
import java.util.Map;

public class WeatherServer extends LocalHttpServer {

	private final Map<String, JSONObject> cities = new LinkedHashMap<String, JSONObject>();

	public WeatherServer(int port) {
		super(port);
	}

	/** Holds (or replaces) a city's weather: {"f1": [...], "now": {...}}. */
	public synchronized void put(String cityName, String weatherJson) {
		cities.put(cityName, JSON.parseObject(weatherJson));
	}

	/** Holds every city of a file laid out as described at the top. */
	public synchronized void load(File file) throws IOException {
		JSONObject all = JSON.parseObject(new String(Files.readAllBytes(file.toPath()),
				StandardCharsets.UTF_8));
		for (String name : all.keySet()) {
			cities.put(name, all.getJSONObject(name));
		}
	}

	@Override
	protected void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String cityName = params(exchange).get("cityName");
		if (path.equals("/mweather/getWeatherCity")) {
			sendJson(exchange, matching(cityName == null ? "" : cityName));
			return;
		}
		JSONObject city;
		synchronized (this) {
			city = cityName == null ? null : cities.get(cityName);
		}
		if (path.equals("/mweather/getWeatherData") || path.equals("/mweather/getWeatherObserve")) {
			if (city == null) {
				send(exchange, 404, "no weather for city: " + cityName);
			} else if (path.equals("/mweather/getWeatherData")) {
				JSONObject forecast = new JSONObject();
				forecast.put("f1", city.containsKey("f1") ? city.getJSONArray("f1") : new JSONArray());
				sendJson(exchange, forecast.toJSONString());
			} else if (city.containsKey("now")) {
				sendJson(exchange, city.getJSONObject("now").toJSONString());
			} else {
				send(exchange, 404, "no observation for city: " + cityName);
			}
			return;
		}
		send(exchange, 404, "not found: " + path);
	}

	private synchronized String matching(String text) {
		JSONArray c = new JSONArray();
		for (String name : cities.keySet()) {
			if (name.contains(text)) {
				JSONObject info = new JSONObject();
				info.put("cityName", name);
				c.add(info);
			}
		}
		JSONObject result = new JSONObject();
		result.put("c", c);
		return result.toJSONString();
	}

	public static void main(String[] args) throws IOException {
		WeatherServer server = new WeatherServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		if (args.length > 1) {
			server.load(new File(args[1]));
		}
		server.start();
		System.out.println("weather stand-in at " + server.getBaseAddress());
	}
}
