/*
 * Runs HttpRequest's weather POST calls for city search, forecast and current observation against
 * a local WeatherServer. setUp registers canned replies, starts the server and writes its base
 * address under WEATHER_BASE_KEY in the SERVER_SETTINGS preferences. Each test then sends requests
 * addressed to BASE through call(), which hands HttpRequest a Recorder callback and pumps the main
 * looper until that Recorder has logged a callback. The Recorder keeps whatever arrives (parsed
 * result, raw JSON or failure text) for the assertions.
 */
package cc.miterio.smarthome.worldtech.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.miterio.smarthome.worldtech.bo.Cities;
import cc.miterio.smarthome.worldtech.bo.NowWearth;
import cc.miterio.smarthome.worldtech.bo.Wearth;
import cc.miterio.smarthome.worldtech.intent.BaseRequestCallBack;
import cc.miterio.smarthome.worldtech.intent.HttpRequest;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import standin.http.WeatherServer;

/** The weather calls NewMainFragment makes, through HttpRequest, against the weather stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	private static final String BASE = "http://weather.example:8888/mweather/";
	private WeatherServer server;

	@Before
	public void setUp() throws Exception {
		server = new WeatherServer(0);
		// Two cities are registered and both names contain 京, which the search for 京 below expects
		// to find as two matches; 南京 has an empty forecast list.
		server.put("北京", "{\"f1\":[{\"fa\":\"00\",\"fb\":\"01\",\"fc\":\"30\",\"fd\":\"22\","
				+ "\"faName\":\"晴\",\"fbName\":\"多云\",\"week\":\"星期一\"},"
				+ "{\"fa\":\"07\",\"fb\":\"07\",\"fc\":\"25\",\"fd\":\"18\",\"faName\":\"小雨\","
				+ "\"fbName\":\"小雨\",\"week\":\"星期二\"}],"
				+ "\"now\":{\"fa\":\"00\",\"fb\":\"01\",\"faName\":\"晴\",\"fbName\":\"多云\",\"temp\":\"26\"}}");
		server.put("南京", "{\"f1\":[]}");
		server.start();
		// The server's address is read only after start(), and commit() writes synchronously, so
		// the setting is in place before any request is sent.
		RuntimeEnvironment.getApplication().getSharedPreferences(HttpRequest.SERVER_SETTINGS,
				Context.MODE_PRIVATE).edit()
				.putString(HttpRequest.WEATHER_BASE_KEY, server.getBaseAddress()).commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void cityWeatherParsedFromTheSettingsServer() {
		Recorder<Cities> cities = call(Cities.class, "getWeatherCity", "京");
		assertEquals(2, cities.result.c.size());
		assertEquals("北京", cities.result.c.get(0).cityName);

		// The first forecast day and the second day are both checked, so the order of the f1 array
		// in the reply is kept through parsing.
		Recorder<Wearth> forecast = call(Wearth.class, "getWeatherData", "北京");
		assertEquals(2, forecast.result.f1.size());
		assertEquals("22", forecast.result.f1.get(0).fd);
		assertEquals("小雨", forecast.result.f1.get(1).faName);
		assertEquals("星期二", forecast.result.f1.get(1).week);
		// the raw reply is handed on for the fragment's cache
		assertTrue(forecast.json.contains("星期二"));

		Recorder<NowWearth> now = call(NowWearth.class, "getWeatherObserve", "北京");
		assertEquals("26", now.result.temp);
		assertEquals("多云", now.result.fbName);
	}

	@Test
	public void unknownCityFailsAndKeepsTheCache() {
		// 西宁 is not registered, so the call fails; saveJson is never reached, which leaves json
		// null along with result.
		Recorder<NowWearth> now = call(NowWearth.class, "getWeatherObserve", "西宁");
		assertNull(now.result);
		assertNull(now.json);
		assertTrue(now.failure, now.failure.contains("404"));
	}

	/**
	 * Sends one POST with cityName as a query parameter, then polls for up to 10 s, idling the
	 * main looper every 10 ms, because Recorder's success path requires delivery on the main
	 * thread. Exactly one logged callback is required: zero means a timeout, two would mean both
	 * paths ran.
	 */
	private <T> Recorder<T> call(Class<T> clazz, String path, String city) {
		Recorder<T> recorder = new Recorder<T>(clazz);
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("cityName", city);
		HttpRequest.getInstance().sendPostRequest(recorder, BASE + path, params);
		long end = System.currentTimeMillis() + 10000;
		while (recorder.calls.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertEquals(1, recorder.calls.size());
		return recorder;
	}

	/**
	 * Captures the callbacks of BaseRequestCallBack and logs "success" or "failure" in calls,
	 * which call() polls until it is non-empty.
	 */
	private static class Recorder<T> extends BaseRequestCallBack<T> {
		List<String> calls = new ArrayList<String>();
		T result;
		String json;
		String failure;

		Recorder(Class<T> clazz) {
			super(clazz);
		}

		@Override
		public void successCallBack(T result) {
			// Fails the test if the parsed result is delivered off the main looper.
			assertTrue(Looper.getMainLooper().isCurrentThread());
			this.result = result;
			calls.add("success");
		}

		@Override
		public void failureCallBack(String result) {
			failure = result;
			calls.add("failure");
		}

		@Override
		public void saveJson(String json) {
			this.json = json;
		}
	}
}
