// Stand-in for the Baidu map SDK's GeoPoint (a renderer's value type): a point in degrees times one million.
package com.baidu.mapapi;

/**
 * A map point; E6 means degrees times a million, e.g. 26123456 is 26.123456 degrees.
 */
public class GeoPoint {
	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}
}
