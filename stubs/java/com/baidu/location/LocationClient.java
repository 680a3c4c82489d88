// Stand-in for Baidu location's LocationClient (com.baidu.location.LocationClient): the device's position, one fix per start() from system properties.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** Posts one fix to the main thread: evtenex.latitude, evtenex.longitude, evtenex.city (default 广州市). */
	public void start() {
		started = true;
		// Unlike Baidu's client, nothing locates the device.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation();
				location.setLatitude(Double.parseDouble(System.getProperty("evtenex.latitude", "23.129163")));
				location.setLongitude(Double.parseDouble(System.getProperty("evtenex.longitude", "113.264435")));
				location.setCity(System.getProperty("evtenex.city", "广州市"));
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
