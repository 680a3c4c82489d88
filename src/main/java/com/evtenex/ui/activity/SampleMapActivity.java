/*
 * Shows a map whose controls, logo and scale are removed, then follows the device location through
 * BdLocationManager. Each fix moves the map centre to that location and draws the current-position
 * overlay.
 */
package com.evtenex.ui.activity;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.evtenex.R;
import com.evtenex.extras.map.BaseMap;
import com.evtenex.extras.map.BdLocationManager;

public class SampleMapActivity extends BaseMap {

    BdLocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_map);
        // Binds the map view from the layout; the calls that strip its zoom control, logo and
        // scale come after it.
        setMapView(R.id.mapview);
        // 移除缩放控件
        removeZoomControls();
        removeLogo();
        removeScaleControl();
        locationManager = new BdLocationManager();
        // The listener runs on every fix, so the map re-centres each time a new location arrives.
        locationManager.start(this, new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                animateToLatLng(bdLocation);// 重设中心点
                // 设置默认的当前位置
                showMyLocationOverlay(bdLocation);
            }
        });
    }
}
