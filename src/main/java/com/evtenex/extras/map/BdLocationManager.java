/*
 * Each start call makes a new location client on the application context. The client stops itself
 * before it passes on its first result, so each call delivers one fix.
 */
package com.evtenex.extras.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * Gets one location fix, hands it to the listener and stops.
 */
public class BdLocationManager {

    public void start(Context context, final BDLocationListener listener) {
        final LocationClient client = new LocationClient(context.getApplicationContext());
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                client.stop();
                listener.onReceiveLocation(bdLocation);
            }
        });
        client.start();
    }
}
