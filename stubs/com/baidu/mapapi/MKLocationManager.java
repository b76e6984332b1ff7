// Stand-in for the Baidu map SDK's MKLocationManager (a device): holds the registered listeners and, when the
// manager starts, hands them the last known fix of Android's LocationManager.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {
	private final Context mContext;
	private final List<LocationListener> mListeners = new ArrayList<LocationListener>();

	MKLocationManager(Context context) {
		mContext = context;
	}

	public void requestLocationUpdates(LocationListener listener) {
		mListeners.add(listener);
	}

	public void removeUpdates(LocationListener listener) {
		mListeners.remove(listener);
	}

	/** Hands the last GPS fix, else the last network fix, to the listeners; no fix, no call. */
	void deliverLastFix() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix == null)
			fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (fix == null)
			return;
		for (LocationListener listener : new ArrayList<LocationListener>(mListeners))
			listener.onLocationChanged(fix);
	}
}
