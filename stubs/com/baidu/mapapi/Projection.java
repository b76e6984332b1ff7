// Stand-in for the Baidu map SDK's Projection (a renderer's mapping): a linear mapping between map points and the
// map view's pixels, centred on the map's centre, north up, with 256 * 2^zoom pixels for 360 degrees.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	/** Pixels per E6 unit (a millionth of a degree) at the map's zoom. */
	private double scale() {
		// This scale is linear in latitude too, unlike the SDK's Mercator map.
		return 256 * Math.pow(2, mMapView.getZoomLevel()) / 360 / 1E6;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		GeoPoint center = mMapView.getMapCenter();
		out.x = (int) Math.round(mMapView.getWidth() / 2.0
				+ (in.getLongitudeE6() - center.getLongitudeE6()) * scale());
		out.y = (int) Math.round(mMapView.getHeight() / 2.0
				- (in.getLatitudeE6() - center.getLatitudeE6()) * scale());
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mMapView.getMapCenter();
		return new GeoPoint(
				(int) Math.round(center.getLatitudeE6() + (mMapView.getHeight() / 2.0 - y) / scale()),
				(int) Math.round(center.getLongitudeE6() + (x - mMapView.getWidth() / 2.0) / scale()));
	}
}
