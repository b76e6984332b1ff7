/*
 * Shows companies on a Baidu map, either around a position or matching a typed keyword, fetched by
 * a background task and drawn as tappable markers. Results land in mDataList, and a marker tap
 * records its index in mPopPosition and moves a popup whose two buttons open a detail page or an
 * external route view for that entry. mIsNewAction decides whether onResume reloads and onPause
 * clears the map, so returning from the detail or route screen keeps the last results. The map
 * manager must be initialised and passed to initMapActivity before the map and its overlays are
 * used.
 */
package tsou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tsou.activity.hand.fuzhou.R;
import tsou.constant.CONST;
import tsou.constant.TYPE_CONST;
import tsou.gps.Gps;
import tsou.info.CompanyInfo;
import tsou.protocol.Protocol;
import tsou.utils.HelpClass;
import tsou.utils.UtilString;
import tsou.utils.Utils;

public class BaiduMapActivity extends MapActivity implements View.OnClickListener {
	private static final String TAG = "BaiduMapActivity";
	private static final int REQUEST_CODE_DETAIL = 1;
	private static final int REQUEST_CODE_NAVIGATOR = 2;
	/**
	 * Sent as the km query value whenever the requested distance is empty.
	 */
	private static final String SEARCH_DISTANCE_DEFAULT = "1000000";
	private MapView mMapView;
	private TextView mTvHeaderTitle;
	private EditText mEtSearchWord;
	private ImageView mBtnSearch;
	// 弹窗
	private View mPopView;
	/**
	 * Index into mDataList of the last tapped marker; the popup buttons check it against the list
	 * bounds before use.
	 */
	private int mPopPosition = 0;
	private Button mPopBtnWebMessage;
	private Button mPopBtnNavigator;
	private TextView mPopTitle;
	private BMapManager mBMapManager = null;
	private LocationListener mLocationListener = null;
	private MyItemOverlay mItemOverlay;
	private Drawable mMarker;
	private MyLocationOverlay mMyLocationOverlay;
	private MapController mMapController;
	private List<CompanyInfo> mDataList = new ArrayList<CompanyInfo>();
	private String mSearchDistance = "";
	/**
	 * Static so other screens can preset a keyword; when it is non-empty on a fresh resume a
	 * search runs with it, and resetMapView clears it.
	 */
	public static String sSearchWord = "";
	// 是否正在访问网络
	private boolean mIsGettingData = false;
	/**
	 * Query position in degrees; set by map touches and reset to the GPS fix on a fresh resume.
	 */
	private double mLongitude;
	private double mLatitude;
	// 非新窗口别激活
	private boolean mIsNewAction = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsNewAction = true;
		setContentView(R.layout.activity_map);
		initView();
	}

	private void initView() {
		mTvHeaderTitle = (TextView) findViewById(R.id.header_title);
		mTvHeaderTitle.setText(R.string.map_work);
		mEtSearchWord = (EditText) findViewById(R.id.search_ex);
		mBtnSearch = (ImageView) findViewById(R.id.search_tb);
		mBtnSearch.setOnClickListener(this);
		initMap();
	}

	private void initMap() {
		mMapView = (MapView) findViewById(R.id.mMapView);
		// 获取点击屏幕时的经纬度
		mMapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				Projection projection = mMapView.getProjection();
				GeoPoint pt = projection.fromPixels(x, y);
				mLongitude = pt.getLongitudeE6() / 1E6;
				mLatitude = pt.getLatitudeE6() / 1E6;
				return false;
			}
		});
		// 弹出窗口
		mPopView = getLayoutInflater().inflate(R.layout.map_popview, null);
		mPopBtnWebMessage = (Button) mPopView
				.findViewById(R.id.btn_the_company);
		mPopBtnNavigator = (Button) mPopView.findViewById(R.id.btn_route);
		mPopTitle = (TextView) mPopView.findViewById(R.id.textName);
		mPopBtnWebMessage.setOnClickListener(this);
		mPopBtnNavigator.setOnClickListener(this);
		mBMapManager = new BMapManager(this.getApplication());
		// Both callbacks pass the error code to disposeMKEvent, which shows a toast for some
		// codes.
		mBMapManager.init("YOUR_BAIDU_MAP_KEY", new MKGeneralListener() {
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
		// Needs the manager created and initialised just above.
		super.initMapActivity(mBMapManager);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);
		mMyLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapController = mMapView.getController();
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
			}
		};
		// The popup starts hidden at the GPS position; onTap later moves it to a marker and shows
		// it.
		mPopView.setVisibility(View.GONE);
		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
				new GeoPoint((int) (Gps.sLatitude * 1E6),
						(int) (Gps.sLongitude * 1E6)),
				MapView.LayoutParams.BOTTOM_CENTER));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_DETAIL:
		case REQUEST_CODE_NAVIGATOR:
			mIsNewAction = false;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		if (mBMapManager != null) {
			mBMapManager.destroy();
			// Nulling the manager makes the guards in onResume and onPause skip it.
			mBMapManager = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		if (mBMapManager != null) {
			mBMapManager.getLocationManager().requestLocationUpdates(
					mLocationListener);
			mBMapManager.start();
		}
		mMyLocationOverlay.enableMyLocation();
		mMyLocationOverlay.enableCompass();
		// 新打开时重新加载数据，从详情或导航返回时保持原状态
		if (mIsNewAction) {
			mLongitude = Gps.sLongitude;
			mLatitude = Gps.sLatitude;
			// Removing all overlays drops earlier markers before the location overlay is added
			// back.
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(mMyLocationOverlay);
			// The field is filled before the click because the search handler reads the keyword
			// back from it after resetMapView has emptied sSearchWord.
			mEtSearchWord.setText(sSearchWord);
			if (HelpClass.isEmpty(sSearchWord)) {
				getListData(false);
			} else {
				mBtnSearch.performClick();
			}
		}
		// 复原
		mIsNewAction = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMyLocationOverlay.disableMyLocation();
		mMyLocationOverlay.disableCompass();
		if (mBMapManager != null) {
			mBMapManager.getLocationManager()
					.removeUpdates(mLocationListener);
			mBMapManager.stop();
		}
		// Skipped when leaving for the detail or route screen, so the markers, popup and list
		// survive the round trip.
		if (mIsNewAction) {
			resetMapView();
		}
		// 复原
		mIsNewAction = true;
		super.onPause();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Hides the popup, removes the markers and empties both the keyword and the result list.
	 */
	private void resetMapView() {
		mPopView.setVisibility(View.GONE);
		mMapView.getOverlays().remove(mItemOverlay);
		sSearchWord = "";
		if (mDataList != null) {
			mDataList.clear();
		}
	}

	private void getListData(boolean isSearch) {
		// A request made while one is in flight is dropped, not queued; with no network only a
		// toast appears and the flag stays false.
		if (!mIsGettingData) {
			if (Utils.isConnect(this)) {
				mIsGettingData = true;
				Utils.onCreateDialog(this);
				// The parameters are copied into a TempData so the worker reads the values as they
				// were when the request was made.
				TempData param = new TempData();
				param.mIsSearch = isSearch;
				param.mKeyWord = sSearchWord;
				param.mDistance = mSearchDistance;
				param.mLatitude = mLatitude;
				param.mLongitude = mLongitude;
				new QueryCompanylist().execute(param);
			} else {
				Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_tb:
			// Old markers and results are cleared before the keyword is read, so an empty keyword
			// leaves a blank map with only the hint toast.
			resetMapView();
			sSearchWord = mEtSearchWord.getText().toString();
			if (HelpClass.isEmpty(sSearchWord)) {
				// 不让搜索空参数
				Toast.makeText(this,
						getResources().getString(R.string.main_search_hint),
						Toast.LENGTH_SHORT).show();
				return;
			}
			getListData(true);
			break;
		case R.id.btn_route:
			// mPopPosition must index the current list, as for the detail button.
			if (mDataList == null || mPopPosition < 0
					|| mPopPosition >= mDataList.size()) {
				Log.e(TAG, "while click btn_the_company - invalid mPopPosition:"
						+ mPopPosition);
				return;
			}
			if (Utils.isConnect(this)) {
				CompanyInfo data = mDataList.get(mPopPosition);
				// Destination degrees come from the string fields of the chosen entry; the start
				// point is the last GPS fix.
				double lat = Double.valueOf(data.getMaplat());
				double lng = Double.valueOf(data.getMaplng());
				try {
					// 启动Google地图的Activity
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d"
									+ "&saddr=" + Gps.sLatitude + ","
									+ Gps.sLongitude + "&daddr=" + lat + ","
									+ lng + "&hl=zh"));
					// The class name makes the intent explicit; if that activity cannot be
					// started, the catch offers to download the map app instead.
					intent.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
					// Set before starting so onPause keeps the current map.
					mIsNewAction = false;
					startActivityForResult(intent, REQUEST_CODE_NAVIGATOR);
				} catch (Exception e) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this)
							.setTitle("下载提示").setMessage("是否下载Google纵横");
					builder.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Utils.onCreateDialog(BaiduMapActivity.this);
									new UpdateShangqiuApk(
											BaiduMapActivity.this, false)
											.downMapAppFile();
								}
							})
							.setNeutralButton(getString(R.string.no),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.cancel();
										}
									}).show();
				}
			} else {
				Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.btn_the_company:
			if (mDataList == null || mPopPosition < 0
					|| mPopPosition >= mDataList.size()) {
				Log.e(TAG, "while click btn_the_company - invalid mPopPosition:"
						+ mPopPosition);
				return;
			}
			if (Utils.isConnect(this)) {
				CompanyInfo data = mDataList.get(mPopPosition);
				Intent intent = new Intent();
				// These extras tell WebMessage which record to load and what to display.
				intent.putExtra("Type", TYPE_CONST.COMPANY);
				intent.putExtra("Title", data.getTitle());
				intent.putExtra("HeaderTitle", "详细信息");
				intent.putExtra("Id", data.getId());
				intent.putExtra("Latitude", data.getMaplat());
				intent.putExtra("Longitude", data.getMaplng());
				intent.putExtra("RequestStr", "Company");
				intent.setClass(this, WebMessage.class);
				mIsNewAction = false;
				startActivityForResult(intent, REQUEST_CODE_DETAIL);
			} else {
				Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	private void firmPoint(boolean isSearch) {
		// Only logs when the list is empty, so a query with no results leaves the map without
		// markers.
		if (mDataList != null && mDataList.size() > 0) {
			// 搜索结果与周边结果使用不同的标记
			if (isSearch) {
				mMarker = getResources().getDrawable(R.drawable.mark3);
			} else {
				mMarker = getResources().getDrawable(R.drawable.mark2);
			}
			// Bounds must be set or the drawable has no size when drawn.
			mMarker.setBounds(0, 0, mMarker.getIntrinsicWidth(),
					mMarker.getIntrinsicHeight());
			// 当前定位点与第一个资料的经纬度
			GeoPoint myLocationPoint = new GeoPoint((int) (Gps.sLatitude * 1E6),
					(int) (Gps.sLongitude * 1E6));
			// Degree strings become microdegrees, e.g. "26.08" gives 26080000.
			GeoPoint firstPoint = new GeoPoint((int) (Double
					.valueOf(mDataList.get(0).getMaplat()) * 1E6),
					(int) (Double.valueOf(mDataList.get(0).getMaplng()) * 1E6));
			// 非搜索且定位成功时移至 GPS 定位点，否则移至第一点
			if (Gps.sIsSucceed && !isSearch) {
				mMapView.getController().animateTo(myLocationPoint);
			} else {
				mMapView.getController().animateTo(firstPoint);
			}
			// A new overlay is built for each result set; resetMapView removes the previous one
			// through mItemOverlay.
			mItemOverlay = new MyItemOverlay(mMarker, mDataList);
			mMapView.getOverlays().add(mItemOverlay);
		} else {
			Log.v(TAG, "no data when firmpoint");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back asks for confirmation only when this screen is hosted inside MainActivity;
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() instanceof MainActivity) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.quit))
					.setMessage(getString(R.string.isQuit));

			builder.setPositiveButton(getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							finish();
						}
					}).setNeutralButton(getString(R.string.no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					}).show();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Codes 200, 2 and 100 show a toast, 3 and 300 are silent, and only other codes return true.
	 */
	private boolean disposeMKEvent(int iError) {
		boolean ret = false;
		if (iError == 200) {
			Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
		} else if (iError == 2) {
			Toast.makeText(this, "网络连接错误", Toast.LENGTH_SHORT).show();
		} else if (iError == 3 || iError == 300) {
			// 不提示
		} else if (iError == 100) {
			Toast.makeText(this, "未找到搜索结果", Toast.LENGTH_SHORT).show();
		} else {
			ret = true;
		}
		return ret;
	}

	// 标注图层
	class MyItemOverlay extends ItemizedOverlay<OverlayItem> {
		/**
		 * Kept in the same order as the result list, so a tap index also indexes mDataList.
		 */
		private List<OverlayItem> mItemList = new ArrayList<OverlayItem>();

		public MyItemOverlay(Drawable marker, List<CompanyInfo> dataList) {
			// boundCenterBottom anchors each marker's bottom centre on its point.
			super(boundCenterBottom(marker));
			mItemList.clear();
			if (dataList != null) {
				for (int i = 0; i < dataList.size(); i++) {
					GeoPoint point = new GeoPoint(
							(int) (Double.valueOf(dataList.get(i).getMaplat()) * 1E6),
							(int) (Double.valueOf(dataList.get(i).getMaplng()) * 1E6));
					// The company title goes in the snippet slot with an empty title, which is why
					// onTap reads getSnippet.
					mItemList.add(new OverlayItem(point, "", dataList.get(i)
							.getTitle()));
				}
			}
			// populate must run after the list is filled, since it reads size and createItem to
			// build the items.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mItemList.get(i);
		}

		public int size() {
			return mItemList.size();
		}

		protected boolean onTap(int i) {
			// Saved for the popup buttons, which look up the entry in mDataList by this index.
			mPopPosition = i;
			GeoPoint point = mItemList.get(i).getPoint();
			String title = mItemList.get(i).getSnippet();
			mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point,
					MapView.LayoutParams.BOTTOM_CENTER));
			mPopView.setVisibility(View.VISIBLE);
			mPopTitle.setText(title);
			mMapController.animateTo(point);
			return (super.onTap(i));
		}
	}

	/**
	 * Carries the request into the worker and the result list back; a null mList marks a failed
	 * fetch.
	 */
	private class TempData {
		private String mKeyWord = "";
		private double mLatitude;
		private double mLongitude;
		private String mDistance = "";
		private boolean mIsSearch = false;
		private List<CompanyInfo> mList = new ArrayList<CompanyInfo>();
	}

	private class QueryCompanylist extends AsyncTask<TempData, Void, TempData> {
		@Override
		protected TempData doInBackground(TempData... params) {
			// The same TempData object goes to the worker and comes back. On IOException mList is
			// set to null, so onPostExecute shows the failure toast.
			TempData result = params[0];
			try {
				// 无搜索距离时，使用默认距离
				if (HelpClass.isEmpty(result.mDistance)) {
					result.mDistance = SEARCH_DISTANCE_DEFAULT;
				}
				// The keyword is encoded like the other screens' query values.
				String url = "id=" + CONST.CID + "&km=" + result.mDistance
						+ "&lng=" + result.mLongitude + "&lat="
						+ result.mLatitude + "&str=" + UtilString.UTF_8(result.mKeyWord);
				result.mList = Protocol.getInstance(BaiduMapActivity.this)
						.getCompanylist(url);
			} catch (IOException e) {
				e.printStackTrace();
				result.mList = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(TempData result) {
			// Runs on the UI thread; on success the fetched list replaces the contents of
			// mDataList before the markers are drawn.
			if (result.mList == null) {
				Toast.makeText(BaiduMapActivity.this, R.string.get_data_fail,
						Toast.LENGTH_SHORT).show();
			} else {
				mDataList.clear();
				mDataList.addAll(result.mList);
				firmPoint(result.mIsSearch);
			}
			// The dialog is dismissed and the flag cleared on both paths, so a failed fetch still
			// allows a new request.
			Utils.onfinishDialog();
			mIsGettingData = false;
			super.onPostExecute(result);
		}
	}
}
