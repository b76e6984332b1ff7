package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;
import tsou.activity.MainActivity;
import tsou.activity.hand.fuzhou.R;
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
		User.LogOut();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until cond holds; requests finish on background threads meanwhile. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("condition not met in time");
			try {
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
		shadowOf(tab.get()).setParent(main);
		return tab.setup().get();
	}

	/** A test's own call to the stub server; returns the body. */
	public static String get(String path) {
		try {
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
		((EditText) login.findViewById(R.id.load_userName_edit)).setText(name);
		((EditText) login.findViewById(R.id.load_userPw_edit)).setText("pw");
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
			return (Class<T>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The screen that from started last, which must be of class cls, now started. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(intent);
	}

	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
