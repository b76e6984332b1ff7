package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.StubServer;
import tsou.activity.MainActivity;
import tsou.activity.MenuActivity;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.ChannelBean;
import tsou.bean.User;
import tsou.constant.TYPE_CONST;

/**
 * Runs each test against a fresh stub server on the port of R.string.server_url, logged out, and
 * reaches screens as a user does: the launcher, a tab, then the screens each tap starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(18080);
		// User holds its login state statically, so each test is reset to logged out here.
		User.LogOut();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until cond holds; requests finish on background threads meanwhile. */
	public static void waitFor(BooleanSupplier cond) {
		// A 15-second deadline; after it the test fails instead of hanging.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs callbacks that background requests posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("condition not met in time");
			try {
				// Gives background threads time to progress between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The launcher activity of the manifest, started as the launcher starts it. */
	public static MainActivity startApp() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("tsou.activity.hand.fuzhou");
		// Null here means the manifest declares no launcher activity for the package.
		assertNotNull(launch);
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/**
	 * The content activity of a tab, from the intent the tab host holds for it, started inside
	 * MainActivity (its parent) as the tab host starts it; the host's TabHost starts none itself.
	 */
	public static Activity openTab(MainActivity main, String tag) {
		TabHost.TabSpec spec = shadowOf(main.getTabHost()).getSpecByTag(tag);
		Intent intent = shadowOf(spec).getContentAsIntent();
		ActivityController<? extends Activity> tab = Robolectric.buildActivity(activityClass(intent), intent);
		// The parent must be set before setup(), because the activity is created inside setup().
		shadowOf(tab.get()).setParent(main);
		return tab.setup().get();
	}

	/** A test's own call to the stub server; returns the body. */
	public static String get(String path) {
		try {
			// getInputStream throws IOException for error statuses too, so any failed call ends
			// the test.
			HttpURLConnection con = (HttpURLConnection) new URL("http://localhost:18080/" + path).openConnection();
			try (InputStream in = con.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Registers name (password "pw") on the server with a test's own call, then logs in from the
	 * Personal tab as a user does; returns the user id.
	 */
	public static String logIn(MainActivity main, String name, boolean company) {
		String id = get("User_Reg?obj.username=" + name + "&obj.password=pw&obj.phone=1&obj.email=e&obj.type="
				+ (company ? TYPE_CONST.USER_TYPE_COMPANY : TYPE_CONST.USER_TYPE_PERSONAL) + "&obj.cid=1");
		Activity login = openTab(main, "personal");
		type(login, R.id.load_userName_edit, name);
		type(login, R.id.load_userPw_edit, "pw");
		click(login.findViewById(R.id.userload_login));
		waitFor(User::isUserLogined);
		return id;
	}

	public static <T extends Activity> T start(Intent intent) {
		Class<T> cls = activityClass(intent);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> Class<T> activityClass(Intent intent) {
		try {
			// The intent must name its component explicitly.
			return (Class<T>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The screen that from started last, which must be of class cls, now started. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next started
		// screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(intent);
	}

	public static void click(View view) {
		view.performClick();
		// Lets work the click handler posted to the main looper run before the caller checks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the home tab and, once its channels have loaded, taps the one titled title; the screen it starts. */
	public static <T extends Activity> T channel(MainActivity main, String title, Class<T> cls) {
		Activity home = openTab(main, "home");
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.list);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		return channel(home, title, cls);
	}

	/** Taps the channel titled title on the home tab home, its channels loaded; the screen it starts. */
	public static <T extends Activity> T channel(Activity home, String title, Class<T> cls) {
		tapChannel(home, title);
		return next(home, cls);
	}

	/** Taps the channel titled title on the home tab home, its channels loaded. */
	public static void tapChannel(Activity home, String title) {
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.list);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (title.equals(((ChannelBean) grid.getAdapter().getItem(i)).getTitle())) {
				// The item click gets no view; the position and id are both i.
				grid.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no channel " + title);
	}

	/** The page activity MenuActivity shows under tab i, once its pager hosts it. */
	public static Activity page(MenuActivity menu, int i) {
		// The private field name must match MenuActivity's field.
		LocalActivityManager pages = ReflectionHelpers.getField(menu, "mActivityManager");
		// Pages are keyed "MenuActivity0", "MenuActivity1" and so on, and only exist once the
		// pager has created them.
		waitFor(() -> pages.getActivity("MenuActivity" + i) != null);
		return pages.getActivity("MenuActivity" + i);
	}

	/** The screen's list once it shows at least n data rows. */
	public static ListView list(Activity screen, int n) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		waitFor(() -> rows(list) >= n);
		return list;
	}

	/** The number of data rows: the list's rows but its header and footer rows. */
	public static int rows(ListView list) {
		// For example, 12 items with one header row and one footer row give an adapter count of 14
		// and 12 data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The item of data row i (header rows come first). */
	public static Object item(ListView list, int i) {
		return list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	/** The view of data row i (-1: the last header row), after laying the list out. */
	public static View row(ListView list, int i) {
		// Lays the list out 480x4000, so rows get child views. Child indexes count from the first
		// visible position.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/** Taps data row i of the list, as a user taps it (header rows come first). */
	public static void tap(ListView list, int i) {
		int pos = list.getHeaderViewsCount() + i;
		// Adapter positions include the header rows.
		list.performItemClick(null, pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps data row i of a screen's list; the screen that starts, of class cls. */
	public static <T extends Activity> T tap(ListView list, int i, Class<T> cls) {
		tap(list, i);
		return next((Activity) list.getContext(), cls);
	}

	/** Hands the result child finished with back to parent, which started it for a result. */
	public static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// The child's own intent is the one the parent started it with, so the result is matched
		// to that request.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puts text into the field id of a, as typing does. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The text the view id of a shows. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text the view id inside v shows. */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The error the field shows, null if none. */
	public static String error(Activity a, int id) {
		CharSequence err = ((EditText) a.findViewById(id)).getError();
		return err == null ? null : err.toString();
	}

	/** The number of comments on the item of that kind (News, Pro...) the server holds. */
	protected int comments(String kind, String item) {
		int n = 0;
		for (Map<String, String> c : server.store().comments)
			n += kind.equals(c.get("kind")) && item.equals(c.get("item")) ? 1 : 0;
		return n;
	}
}
