// Stand-in for the Baidu map SDK's MapController (a renderer's control): moves the map's centre.
package com.baidu.mapapi;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	/** Centres the map on the point at once; the stand-in has no animation. */
	public void animateTo(GeoPoint point) {
		mMapView.setCenter(point);
	}
}
