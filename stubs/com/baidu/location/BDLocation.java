// Stand-in for the Baidu location SDK's BDLocation (a device's value type): a fix with its city and its kind.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	private final double mLatitude;
	private final double mLongitude;
	private final String mCity;
	private final int mLocType;

	BDLocation(double latitude, double longitude, String city, int locType) {
		mLatitude = latitude;
		mLongitude = longitude;
		mCity = city;
		mLocType = locType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** The city of the fix, or null when none is known. */
	public String getCity() {
		return mCity;
	}

	public int getLocType() {
		return mLocType;
	}
}
