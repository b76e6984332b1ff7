/*
 * Drives the app through the startApp, openTab and waitFor methods it inherits, then reads two
 * adapter views on the home tab. It takes channel titles from the list view, advert titles from
 * the gallery inside the advert block, and the banner's title text.
 */
package tsou;

import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;

import tsou.activity.MainActivity;
import tsou.activity.hand.fuzhou.R;
import tsou.bean.AdvertisingBean;
import tsou.bean.ChannelBean;

/**
 * The program's start (README): the stub server, then the manifest's launcher activity under
 * Robolectric; prints what the first screen shows. Not a test: run it with -Dtest=Start.
 */
public class Start extends AppTestBase {
	@Test
	public void run() {
		MainActivity main = startApp();
		StringBuilder tabs = new StringBuilder("Tabs:");
		// Each entry of MAIN_TAB_ID is an index into TAB_TAG, so this prints the tag of every main
		// tab in MAIN_TAB_ID order.
		for (int id : MainActivity.MAIN_TAB_ID)
			tabs.append(' ').append(MainActivity.TAB_TAG[id]);
		System.out.println(tabs);

		android.app.Activity home = openTab(main, MainActivity.TAB_TAG[MainActivity.TAB_HOME]);
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.list);
		AdapterView<?> banner = (AdapterView<?>) home.findViewById(R.id.galleryAdv).findViewById(R.id.gallery);
		// Blocks until both adapters hold at least one item, so the prints below do not read lists
		// that have not been filled yet.
		waitFor(() -> grid.getAdapter().getCount() > 0 && banner.getAdapter().getCount() > 0);

		Adapter channels = grid.getAdapter();
		System.out.println("Home channels (" + channels.getCount() + "):");
		for (int i = 0; i < channels.getCount(); i++)
			System.out.println("  " + ((ChannelBean) channels.getItem(i)).getTitle());
		System.out.println("Banner: " + ((TextView) home.findViewById(R.id.advertisement_title)).getText());
		Adapter adverts = banner.getAdapter();
		// Always prints the first three adverts, so the banner adapter must hold at least three
		// items by now.
		for (int i = 0; i < 3; i++)
			System.out.println("  " + ((AdvertisingBean) adverts.getItem(i)).getTitle());
	}
}
