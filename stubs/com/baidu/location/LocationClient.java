/*
 * A plain stand-in for the Baidu location SDK's LocationClient. It finds no position itself: the
 * place it reports is read, at each report, from the SharedPreferences file "standin_location"
 * (all values strings):
 *   "province", "city", "district", "addr"  the place names and the address line;
 *   "latitude", "longitude", "radius"       numbers (radius in metres, optional).
 * start() and, once started, requestLocation() report one BDLocation to each registered listener
 * on the main thread; stop() ends that until the next start(). With "city" and "district" both unset the report is a failed fix
 * (locType 62, no place); otherwise locType is 161 (a network fix).
 */
package com.baidu.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	public static final String PREFS = "standin_location";
	private static final int TYPE_NETWORK = 161;
	private static final int TYPE_FAILED = 62;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		report();
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		if (started) {
			report();
		}
	}

	private void report() {
		final BDLocation location = read();
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation read() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		BDLocation location = new BDLocation();
		location.coorType = option.coorType;
		location.city = prefs.getString("city", null);
		location.district = prefs.getString("district", null);
		if (location.city == null && location.district == null) {
			location.locType = TYPE_FAILED;
			return location;
		}
		location.locType = TYPE_NETWORK;
		location.province = prefs.getString("province", null);
		if ("all".equals(option.addrType)) {
			location.addrStr = prefs.getString("addr", null);
		}
		location.latitude = Double.parseDouble(prefs.getString("latitude", "0"));
		location.longitude = Double.parseDouble(prefs.getString("longitude", "0"));
		String radius = prefs.getString("radius", null);
		if (radius != null) {
			location.hasRadius = true;
			location.radius = Float.parseFloat(radius);
		}
		return location;
	}
}
