// Stand-in for the Baidu map SDK's MapView (a renderer): a plain ViewGroup that draws no map. It holds its
// overlays, its centre and zoom (moved through its MapController), places child views at their GeoPoints
// (MapView.LayoutParams) and turns a tap into the overlays' onTap, top layer first.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private static final int DEFAULT_ZOOM = 12;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private final Projection mProjection = new Projection(this);
	private GeoPoint mCenter = new GeoPoint(0, 0);
	private float mDownX;
	private float mDownY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A child view anchored at a map point; alignment says which of its points sits there (Gravity bits). */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}

	/** The stand-in draws no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
	}

	/** The stand-in has no zoom animation. */
	public void setDrawOverlayWhenZooming(boolean on) {
	}

	public MapController getController() {
		return mController;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	GeoPoint getMapCenter() {
		return mCenter;
	}

	/**
	 * Always 12 here, since nothing changes the zoom, whereas the SDK's map view reports its
	 * current zoom.
	 */
	int getZoomLevel() {
		return DEFAULT_ZOOM;
	}

	void setCenter(GeoPoint point) {
		mCenter = point;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point at = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			mProjection.toPixels(lp.point, at);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			int left = at.x - (horizontal == Gravity.CENTER_HORIZONTAL ? w / 2 : horizontal == Gravity.RIGHT ? w : 0);
			int top = at.y - (vertical == Gravity.CENTER_VERTICAL ? h / 2 : vertical == Gravity.BOTTOM ? h : 0);
			child.layout(left, top, left + w, top + h);
		}
	}

	/** A touch that ends where it began (within the touch slop) is a tap at that map point. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A drag never pans the map in this stub, unlike the SDK's map view; only a tap is
		// handled.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
				GeoPoint p = mProjection.fromPixels((int) event.getX(), (int) event.getY());
				for (int i = mOverlays.size() - 1; i >= 0; i--)
					if (mOverlays.get(i).onTap(p, this))
						break;
			}
			break;
		default:
			break;
		}
		return true;
	}
}
