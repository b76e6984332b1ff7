// Stand-in for the Baidu map SDK's MapActivity (a renderer's host): a plain Activity that hosts MapViews.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/** Binds the activity's map views to the engine; the stand-in's map views need none. */
	public boolean initMapActivity(BMapManager manager) {
		return true;
	}

	protected abstract boolean isRouteDisplayed();
}
