// Stand-in for the Baidu location SDK's LocationClientOption (a device's settings): which providers to ask, in
// which order, and how often.
package com.baidu.location;

public class LocationClientOption {
	public static final int NetWorkFirst = 2;
	boolean mOpenGps;
	int mPriority;
	int mScanSpan;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	/** Fixes are handed on in the device's own coordinates, so the type changes nothing. */
	public void setCoorType(String coorType) {
	}

	public void setPriority(int priority) {
		mPriority = priority;
	}

	/** Milliseconds between fixes; 0 asks once. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
