// Stand-in for the Baidu map SDK's MyLocationOverlay (a renderer's layer): the user's position and compass layer.
// The stand-in draws neither, so enabling and disabling them have nothing to switch.
package com.baidu.mapapi;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		return true;
	}

	public void disableMyLocation() {
	}

	public boolean enableCompass() {
		return true;
	}

	public void disableCompass() {
	}
}
