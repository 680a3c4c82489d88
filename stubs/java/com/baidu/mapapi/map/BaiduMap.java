// Stand-in for Baidu map's BaiduMap (com.baidu.mapapi.map.BaiduMap): the centre and markers that its MapView draws.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final MapView view;
	LatLng center;
	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		center = update.target;
		view.invalidate();
	}

	public void addOverlay(OverlayOptions options) {
		// Non-marker overlays throw here, unlike BaiduMap.
		markers.add((MarkerOptions) options);
		view.invalidate();
	}
}
