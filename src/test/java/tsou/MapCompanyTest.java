/*
 * Checks the map tab, company pages and a company user's profile editor, using a faked GPS fix and
 * a MapView laid out at a fixed size. Each test resets the static search word and GPS flag and
 * plants a last-known location; mapTab then advances the clock by one location scan so the map
 * centres on that fix and loads company markers. Markers are hit by projecting a company's stored
 * coordinates to pixels and sending a down and up touch there. The route tests check the intent
 * sent to the external maps app and the download offer shown when no app takes it.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tsou.activity.BaiduMapActivity;
import tsou.activity.CompanyInfoActivity;
import tsou.activity.MainActivity;
import tsou.activity.MainPersonalCenterActivity;
import tsou.activity.MapGetLocationActivity;
import tsou.activity.WebMessage;
import tsou.activity.hand.fuzhou.R;
import tsou.activity.list.CompanyListActivity;
import tsou.bean.CompanyBean;
import tsou.gps.Gps;

public class MapCompanyTest extends AppTestBase {
	/**
	 * Component class the route intents must target.
	 */
	private static final String MAPS = "com.google.android.maps.MapsActivity";

	/** The device's last GPS fix, near Fuzhou where the seeded companies are; no search word saved. */
	@Before
	public void setLocation() {
		// These statics outlive a single test in the same JVM, so they are cleared here; otherwise
		// an earlier search word or GPS success would carry over.
		BaiduMapActivity.sSearchWord = "";
		Gps.sIsSucceed = false;
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(26.08);
		fix.setLongitude(119.30);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Robolectric's location manager hands this fix to whoever asks for the last known GPS
		// location.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	private static MapView laidOut(Activity a) {
		MapView map = a.findViewById(R.id.mMapView);
		// An unattached view has zero size, so it is measured and laid out at 480×640; only then
		// do projections map to real pixels, with the centre at (240, 320).
		map.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		map.layout(0, 0, 480, 640);
		return map;
	}

	/** A finger down and up at x, y of the laid-out map. */
	private static void tap(MapView map, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Both events share one timestamp, so they arrive as a quick tap rather than a long press
		// or a drag.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
			map.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	private Map<String, String> company(String title) {
		for (Map<String, String> c : server.store().companies)
			if (c.get("title").equals(title))
				return c;
		// A missing title fails the test, naming the title.
		throw new AssertionError(title);
	}

	private static GeoPoint point(Map<String, String> c) {
		// Stored degrees become microdegrees, as GeoPoint expects: 26.087 becomes 26087000.
		return new GeoPoint((int) (Double.parseDouble(c.get("maplat")) * 1E6),
				(int) (Double.parseDouble(c.get("maplng")) * 1E6));
	}

	/** The map tab, laid out, once its companies' markers are on it. */
	private BaiduMapActivity mapTab(MainActivity main, int markers) {
		// The location client scans every 5 s; one scan hands on the device's fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Without a successful scan the map would not centre on the fix.
		assertTrue(Gps.sIsSucceed);
		BaiduMapActivity map = (BaiduMapActivity) openTab(main, "map");
		MapView view = laidOut(map);
		// The markers overlay is added as the second overlay once the companies load.
		waitFor(() -> view.getOverlays().size() == 2);
		// Every company in the store gets a marker when no search word is set.
		assertEquals(markers, ((ItemizedOverlay<?>) view.getOverlays().get(1)).size());
		// Centred on the device's fix.
		assertEquals(new Point(240, 320), view.getProjection().toPixels(new GeoPoint(26080000, 119300000), null));
		return map;
	}

	/** Taps the company's marker; its popup shows its title. */
	private View openPopup(BaiduMapActivity map, String title) {
		MapView view = laidOut(map);
		Point at = view.getProjection().toPixels(point(company(title)), null);
		tap(view, at.x, at.y - 5); // on the marker, which stands above its point
		// The popup is the parent of its title view.
		View pop = (View) map.findViewById(R.id.textName).getParent();
		assertEquals(View.VISIBLE, pop.getVisibility());
		assertEquals(title, text(pop, R.id.textName));
		return pop;
	}

	@Test
	public void mapTabShowsNearbyCompaniesAndAMarkerOpensItsCompany() {
		BaiduMapActivity map = mapTab(startApp(), server.store().companies.size());
		View pop = openPopup(map, "茉莉茶行");
		click(pop.findViewById(R.id.btn_the_company));
		WebMessage page = next(map, WebMessage.class);
		// The marker's company button opens that company's page by its id and title, and the web
		// view loads its company page.
		assertEquals(company("茉莉茶行").get("id"), page.getIntent().getStringExtra("Id"));
		assertEquals("茉莉茶行", page.getIntent().getStringExtra("Title"));
		assertTrue(shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl()
				.endsWith("Company_Page?id=" + company("茉莉茶行").get("id")));
	}

	@Test
	public void searchWordLimitsTheMarkersAndAnEmptyWordGivesTheHint() {
		BaiduMapActivity map = mapTab(startApp(), server.store().companies.size());
		MapView view = laidOut(map);
		click(map.findViewById(R.id.search_tb));
		// An empty search word only shows the hint toast and leaves the map with one overlay, with
		// no markers.
		assertEquals(map.getString(R.string.main_search_hint), toast());
		assertEquals(1, view.getOverlays().size());

		type(map, R.id.search_ex, "鱼丸");
		click(map.findViewById(R.id.search_tb));
		waitFor(() -> view.getOverlays().size() == 2);
		// The word matches one company, so the new overlay holds one marker, which opens its
		// popup.
		assertEquals(1, ((ItemizedOverlay<?>) view.getOverlays().get(1)).size());
		openPopup(map, "福州鱼丸店");
	}

	@Test
	public void anErrorAnswerToTheSearchToastsGetDataFail() {
		BaiduMapActivity map = mapTab(startApp(), server.store().companies.size());
		// A company not yet placed on the map: the server answers the company list with an error status.
		server.store().companies.add(new HashMap<>(Map.of("id", "99", "title", "新开茶馆")));
		type(map, R.id.search_ex, "茶");
		click(map.findViewById(R.id.search_tb));
		waitFor(() -> map.getString(R.string.get_data_fail).equals(toast()));
	}

	@Test
	public void routeAsksGoogleMapsOrOffersItsDownload() {
		BaiduMapActivity map = mapTab(startApp(), server.store().companies.size());
		View pop = openPopup(map, "聚春园大酒店");
		click(pop.findViewById(R.id.btn_route));
		Intent route = shadowOf(map).getNextStartedActivity();
		assertEquals(MAPS, route.getComponent().getClassName());
		// The destination in the route URL is the company's coordinates.
		assertTrue(route.getDataString().contains("&daddr=26.087,119.303"));

		// No app takes the intent: the download offer, and yes downloads the map app for the installer.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(pop.findViewById(R.id.btn_route));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否下载Google纵横", shadowOf(offer).getMessage().toString());
		// Checking is turned off again so that the download intent after "yes" can start.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		click(offer.getButton(DialogInterface.BUTTON_POSITIVE));
		waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		// The download is handed on as an APK for the package installer.
		assertEquals("application/vnd.android.package-archive", shadowOf(map).getNextStartedActivity().getType());
	}

	@Test
	public void companyUserSetsPositionAndLogoAndSavesThem() {
		MainActivity main = startApp();
		String uid = logIn(main, "acme", true);
		Map<String, String> user = server.store().users.stream().filter(u -> uid.equals(u.get("uid"))).findFirst().get();
		// The company name is set on the store's user record, so the profile screen loads it.
		user.put("company", "Acme");
		MainPersonalCenterActivity center = (MainPersonalCenterActivity) openTab(main, "personal");
		click(center.findViewById(R.id.companyInfo));
		CompanyInfoActivity info = next(center, CompanyInfoActivity.class);
		EditText name = info.findViewById(R.id.userName_e);
		waitFor(() -> name.getText().toString().equals("Acme"));

		// The header button switches the screen to editing before the fields are changed.
		click(info.findViewById(R.id.header_btn_extra));
		name.setText("Acme Tea");
		type(info, R.id.description, "三代制茶，专营白茶。");
		click(info.findViewById(R.id.position_btn));
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		MapGetLocationActivity locate = start(pick);
		MapView view = laidOut(locate);
		// The point under the tap is worked out before tapping, so the saved latitude can be
		// compared with it.
		GeoPoint spot = view.getProjection().fromPixels(300, 200);
		tap(view, 300, 200);
		click(locate.findViewById(R.id.header_btn_extra));
		back(info, locate);
		String lat = text(info, R.id.latitude_txt);
		// Latitude is compared in degrees within 1E-5.
		assertEquals(spot.getLatitudeE6() / 1E6, Double.parseDouble(lat), 1E-5);

		click(info.findViewById(R.id.uploading));
		// Item 1 of the picture dialog picks from the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		// A second pick that hands back no bitmap keeps the logo picked before.
		click(info.findViewById(R.id.uploading));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		click(info.findViewById(R.id.header_btn_extra));
		// After saving, the header button returns to its edit label.
		waitFor(() -> text(info, R.id.header_btn_extra)
				.equals(info.getString(R.string.user_compile)));

		assertEquals(lat, user.get("maplat"));
		assertEquals("Acme Tea", user.get("company"));
		assertEquals("三代制茶，专营白茶。", user.get("des"));
		// The saved logo name refers to a stored upload.
		assertTrue(server.store().uploads.containsKey(user.get("companylogo")));
		// Opened again, the screen reads back the new name and the uploaded logo.
		click(center.findViewById(R.id.companyInfo));
		CompanyInfoActivity again = next(center, CompanyInfoActivity.class);
		ImageView logo = again.findViewById(R.id.image_head);
		waitFor(() -> text(again, R.id.userName_e).equals("Acme Tea")
				&& logo.getDrawable() != null);
		assertEquals("三代制茶，专营白茶。", text(again, R.id.description));
	}

	@Test
	public void displayUsageCompanyPageNavigatesToIt() {
		MainActivity main = startApp();
		ListView rows = list(channel(main, "便民设施", CompanyListActivity.class), 1);
		CompanyBean c = (CompanyBean) item(rows, 0);
		WebMessage page = tap(rows, 0, WebMessage.class);
		TextView nav = page.findViewById(R.id.header_btn_extra);
		assertEquals(page.getString(R.string.navigation), nav.getText().toString());
		click(nav);
		Intent route = shadowOf(page).getNextStartedActivity();
		assertEquals(MAPS, route.getComponent().getClassName());
		// The destination latitude appears as Double.toString of the company's stored value, so
		// "26.0870" would show as 26.087.
		assertTrue(route.getDataString().contains("&daddr=" + Double.parseDouble(c.getMaplat()) + ","));
	}
}
