// Stand-in for Baidu map's MapStatusUpdate (com.baidu.mapapi.map.MapStatusUpdate): a new centre for the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
