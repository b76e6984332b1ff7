// Stand-in for the Baidu map SDK's MKGeneralListener (a renderer's callback): engine errors. The stand-in has no
// key check and no network, so it reports none.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
