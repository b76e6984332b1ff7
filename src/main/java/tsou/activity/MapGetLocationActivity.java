/*
 * Lets the user pick a point on a Baidu map and hands it back to the calling screen. The screen
 * starts from the Latitude and Longitude extras, or the Gps static position when they are absent.
 * A touch-down then moves the single marker there, Confirm returns the point with RESULT_OK, and
 * the header back button returns RESULT_CANCELED. mLatitude, mLongitude and mItemOverlay are
 * shared between firmPoint, onResume and onPause, so the marker survives pause and resume. The map
 * manager and my-location overlay are started in onResume and stopped in onPause.
 */
package tsou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.util.ArrayList;
import java.util.List;

import tsou.activity.hand.fuzhou.R;
import tsou.gps.Gps;

public class MapGetLocationActivity extends MapActivity {
	private static final String TAG = "MapGetLocationActivity";

	/**
	 * The init pair keeps the starting point, while mLatitude and mLongitude track the current
	 * marker and are what Confirm returns.
	 */
	private double mInitLatitude, mInitLongitude;// 定位点的经纬度
	private double mLatitude, mLongitude;

	private MapView mMapView;

	private MapController mMapController;

	private MyLocationOverlay mMyLocationOverlay;

	/**
	 * Holds exactly one marker item, anchored bottom-center on its point. populate() runs after
	 * the list holds that item, because the overlay reads items through size and createItem.
	 */
	class MyItemOverlay extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> mItemList = new ArrayList<OverlayItem>();

		public MyItemOverlay(Drawable marker, GeoPoint point) {
			super(boundCenterBottom(marker));
			mItemList.clear();
			mItemList.add(new OverlayItem(point, "", ""));
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mItemList.get(i);
		}

		@Override
		public int size() {
			return mItemList.size();
		}

		@Override
		protected boolean onTap(int index) {
			// 获取该标注位置，并将地图移动到该位置
			GeoPoint g = mItemList.get(index).getPoint();
			// Tapping the marker centers the map on it.
			mMapController.animateTo(g);
			return super.onTap(index);
		}

	}

	/**
	 * The current marker overlay; firmPoint and onPause remove it before any replacement, so only
	 * one marker is shown.
	 */
	private MyItemOverlay mItemOverlay;

	private BMapManager mBMapManager = null;

	private LocationListener mLocationListener = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initData runs before the layout, so the coordinates are ready when initView and onResume
		// place the marker.
		initData();

		setContentView(R.layout.activity_map_get_location);

		initView();

	}

	private void initData() {
		Intent intent = getIntent();

		// When the caller passes no extras, the last position held in Gps is used.
		mInitLatitude = intent
				.getDoubleExtra("Latitude", Gps.sLatitude);
		mInitLongitude = intent.getDoubleExtra("Longitude",
				Gps.sLongitude);
		// The marker starts there; a point the user picks then replaces it.
		mLatitude = mInitLatitude;
		mLongitude = mInitLongitude;

	}

	private void initView() {
		// 初始化header
		((TextView) findViewById(R.id.header_title)).setText("标志位置");

		View btnHeaderBack = findViewById(R.id.header_btn_back);
		btnHeaderBack.setVisibility(View.VISIBLE);
		btnHeaderBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭Activity
				setResult(RESULT_CANCELED);
				finish();
			}

		});

		Button btnHeaderExtra = (Button) findViewById(R.id.header_btn_extra);
		btnHeaderExtra.setText("确定");
		btnHeaderExtra.setVisibility(View.VISIBLE);
		btnHeaderExtra.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回选择的经纬度数据
				Intent in = new Intent();
				in.putExtra("Latitude", mLatitude);
				in.putExtra("Longitude", mLongitude);
				setResult(RESULT_OK, in);
				finish();
			}

		});

		initMap();
	}

	private void initMap() {

		mMapView = (MapView) findViewById(R.id.mMapView);

		mMapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Only touch-down picks a point, so the start of a drag also moves the marker.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					GeoPoint basePoint;
					int x = (int) event.getX();
					int y = (int) event.getY();
					Projection projection = mMapView.getProjection();
					basePoint = projection.fromPixels(x, y);
					// The cast comes before the division, so it divides as a double: a latitudeE6
					// of 26075000 becomes 26.075 instead of the truncated 26.
					double lat = (double) basePoint
							.getLatitudeE6() / 1000000;
					double lng = (double) basePoint
							.getLongitudeE6() / 1000000;

					Log.v(TAG, "on touch point:" + lat + " " + lng);

					firmPoint(lat, lng);
				}
				// Returning false lets the map view still handle the event for panning and
				// zooming.
				return false;
			}
		});

		mBMapManager = new BMapManager(getApplication());
		// Error codes from both callbacks go to disposeMKEvent, which shows the matching toast.
		mBMapManager.init("BMAP_KEY_PLACEHOLDER", new MKGeneralListener() {

			@Override
			public void onGetPermissionState(int iError) {
				if (disposeMKEvent(iError)) {

				}
			}

			@Override
			public void onGetNetworkState(int iError) {
				if (disposeMKEvent(iError)) {

				}
			}
		});
		super.initMapActivity(mBMapManager);

		mMapView.setBuiltInZoomControls(true);
		// 设置在缩放动画过程中也显示overlay
		mMapView.setDrawOverlayWhenZooming(true);

		mMyLocationOverlay = new MyLocationOverlay(this, mMapView);

		mMapController = mMapView.getController();

		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
			}
		};
	}

	@Override
	protected void onDestroy() {

		if (mBMapManager != null) {
			mBMapManager.destroy();
			// Nulling the manager makes the null checks in onResume and onPause skip it after
			// destroy.
			mBMapManager = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// 注册定位事件
		if (mBMapManager != null) {
			mBMapManager.getLocationManager().requestLocationUpdates(
					mLocationListener);
			// 启动地图服务
			mBMapManager.start();
		}

		mMyLocationOverlay.enableMyLocation();
		mMyLocationOverlay.enableCompass();

		// Clearing first stops repeated resumes from stacking copies of the location overlay.
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(mMyLocationOverlay);

		// Each resume puts the marker back at the last placed point, the starting point at first.
		firmPoint(mLatitude, mLongitude);

		super.onResume();
	}

	@Override
	protected void onPause() {

		mMyLocationOverlay.disableMyLocation();
		mMyLocationOverlay.disableCompass();

		if (mBMapManager != null) {
			mBMapManager.getLocationManager().removeUpdates(mLocationListener);
			mBMapManager.stop();
		}
		// The marker is taken off on pause; onResume adds it back at the saved point.
		resetMapView();
		super.onPause();
	}

	private void resetMapView() {
		mMapView.getOverlays().remove(mItemOverlay);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void firmPoint(double lat, double lng) {
		resetMapView();

		// 初始化标记
		Drawable marker = getResources().getDrawable(R.drawable.mark2);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		// For example, 26.075 becomes 26075000 microdegrees; the int cast drops any smaller
		// fraction.
		GeoPoint point = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));

		mMapView.getController().animateTo(point);

		mItemOverlay = new MyItemOverlay(marker, point);
		mMapView.getOverlays().add(mItemOverlay);

		// The point is stored so that Confirm and the next resume both use it.
		mLatitude = lat;
		mLongitude = lng;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Only when this screen is hosted inside MainActivity does back ask to quit; otherwise the
		// default key handling runs, and the key counts as consumed in the dialog case.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getParent() instanceof MainActivity) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.quit)).setMessage(
							getString(R.string.isQuit));
			builder.setPositiveButton(getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							finish();
						}
					}).setNeutralButton(getString(R.string.no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					}).show();

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	// 处理百度地图的错误码，已知错误码返回false
	private boolean disposeMKEvent(int iError) {
		// Codes 200, 2 and 100 show a toast, and codes 3 and 300 are silent; all of these return
		// false.
		boolean result = false;
		if (iError == 200) {
			Toast.makeText(MapGetLocationActivity.this, "定位失败", Toast.LENGTH_SHORT)
			.show();
		} else if (iError == 2) {
			Toast.makeText(MapGetLocationActivity.this, "网络连接错误",
					Toast.LENGTH_SHORT).show();
		} else if (iError == 3
				|| iError == 300) {

			result = false;

		} else if (iError == 100) {
			Toast.makeText(MapGetLocationActivity.this, "未找到搜索结果",
					Toast.LENGTH_SHORT).show();
		} else {
			// Any other code returns true.
			result = true;
		}

		return result;
	}

}
