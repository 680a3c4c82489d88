// Stand-in for Baidu map's OverlayOptions (com.baidu.mapapi.map.OverlayOptions): what can be added to the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
