// Stand-in for the Baidu map SDK's OverlayItem (a renderer's value type): a marked point with a title and snippet.
package com.baidu.mapapi;

public class OverlayItem {
	private final GeoPoint mPoint;
	private final String mSnippet;

	/** The title is not read back by the code, so it is not kept. */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
