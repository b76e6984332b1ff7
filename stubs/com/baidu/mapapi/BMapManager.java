// Stand-in for the Baidu map SDK's BMapManager (a renderer's engine): nothing to load or check, so init, start,
// stop and destroy succeed; start hands the last known fix to the location manager's listeners.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final MKLocationManager mLocationManager;

	public BMapManager(Context context) {
		mLocationManager = new MKLocationManager(context);
	}

	/** The key is not checked and no error is reported to the listener. */
	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		mLocationManager.deliverLastFix();
		return true;
	}

	public boolean stop() {
		return true;
	}

	public boolean destroy() {
		return true;
	}

	public MKLocationManager getLocationManager() {
		return mLocationManager;
	}
}
