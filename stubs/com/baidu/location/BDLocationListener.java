// Stand-in for the Baidu location SDK's BDLocationListener (a device callback): receives LocationClient's fixes.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	/** The stand-in finds no points of interest, so it never calls this. */
	void onReceivePoi(BDLocation location);
}
