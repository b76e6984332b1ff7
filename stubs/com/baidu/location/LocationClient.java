// Stand-in for the Baidu location SDK's LocationClient (a device): on start, and then every scan span until stop,
// it hands the last known fix of Android's LocationManager, with its city from Android's Geocoder, to the
// registered listeners on the main looper. No fix, no call that round.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;
	private final Runnable mScan = new Runnable() {
		@Override
		public void run() {
			BDLocation location = lastFix();
			// With no fix the listeners get nothing here, whereas the SDK hands them a location
			// whose type is an error code.
			if (location != null)
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners))
					listener.onReceiveLocation(location);
			if (mStarted && mOption.mScanSpan > 0)
				mHandler.postDelayed(this, mOption.mScanSpan);
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void start() {
		mStarted = true;
		mHandler.post(mScan);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mScan);
	}

	/** The last fix of GPS (when opened) and network, in the option's priority; null when neither has one. */
	private BDLocation lastFix() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = new ArrayList<String>();
		if (mOption.mOpenGps)
			providers.add(LocationManager.GPS_PROVIDER);
		providers.add(mOption.mPriority == LocationClientOption.NetWorkFirst ? 0 : providers.size(),
				LocationManager.NETWORK_PROVIDER);
		for (String provider : providers) {
			Location fix = lm.getLastKnownLocation(provider);
			if (fix != null)
				return new BDLocation(fix.getLatitude(), fix.getLongitude(), cityOf(fix),
						LocationManager.GPS_PROVIDER.equals(provider) ? BDLocation.TypeGpsLocation
								: BDLocation.TypeNetWorkLocation);
		}
		return null;
	}

	private String cityOf(Location fix) {
		try {
			List<Address> found = new Geocoder(mContext).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			return found == null || found.isEmpty() ? null : found.get(0).getLocality();
		} catch (IOException e) {
			return null;
		}
	}
}
