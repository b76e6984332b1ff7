// Stand-in for the Baidu map SDK's Overlay (a renderer's layer): a layer of a MapView that may take taps.
package com.baidu.mapapi;

public abstract class Overlay {

	/** Called by the MapView for a tap at p, top layer first, until a layer returns true. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
