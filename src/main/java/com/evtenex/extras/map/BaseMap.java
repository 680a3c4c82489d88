/*
 * Gives map screens the map view and map controller of their layout, plus small helpers.
 * setMapView fills both fields and every helper uses them, so each helper must be called after
 * setMapView. The two location helpers take a fix and either pan the map to it or add a titled
 * marker there.
 */
package com.evtenex.extras.map;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.evtenex.base.BaseNavigationFragmentActivity;

/**
 * A screen with a map view: setMapView after setContentView, then the helpers below.
 */
public class BaseMap extends BaseNavigationFragmentActivity {
    protected MapView mapView;
    protected BaiduMap baiduMap;

    protected void setMapView(int mapViewId) {
        mapView = (MapView) findViewById(mapViewId);
        baiduMap = mapView.getMap();
    }

    protected void removeZoomControls() {
        mapView.showZoomControls(false);
    }

    protected void removeLogo() {
        // Removes the map view's child at index 1 by position alone, whatever that child is.
        mapView.removeViewAt(1);
    }

    protected void removeScaleControl() {
        mapView.showScaleControl(false);
    }

    protected void animateToLatLng(BDLocation location) {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
    }

    protected void showMyLocationOverlay(BDLocation location) {
        baiduMap.addOverlay(new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude())).title("我的位置"));
    }
}
