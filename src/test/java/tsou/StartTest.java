/*
 * Starts the app and checks what the home tab shows against the stub server's store: the channel
 * grid against the top-level channels, and the banner title against the first advert. It then
 * waits until the banner picture matches the image file the stub serves. Next it reads the private
 * tab specs by reflection to check where the first unique tab leads. Last, it opens one channel
 * from the grid.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import tsou.activity.MainActivity;
import tsou.activity.hand.fuzhou.R;
import tsou.activity.list.ColumnClassifyListActivity;
import tsou.activity.list.NewsListActivity;
import tsou.bean.AdvertisingBean;
import tsou.bean.ChannelBean;

public class StartTest extends AppTestBase {

	@Test
	public void homeShowsTheServersChannelsAndBannerAndOpensAChannel() {
		MainActivity main = startApp();
		// sTabHost is a static field on MainActivity, so this checks the tab that is current
		// straight after start, before any tab is opened.
		assertEquals("home", MainActivity.sTabHost.getCurrentTabTag());

		Activity home = openTab(main, "home");
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.list);
		AdapterView<?> banner = (AdapterView<?>) home.findViewById(R.id.galleryAdv).findViewById(R.id.gallery);
		// The grid and banner adapters can still be empty here, so the checks below wait until
		// both hold items.
		waitFor(() -> grid.getAdapter().getCount() > 0 && banner.getAdapter().getCount() > 0);

		// Top-level channels are the store's records whose parent is "0", kept in store order.
		// Comparing the two lists checks both which titles the grid shows and their order.
		List<String> expected = new ArrayList<String>(), shown = new ArrayList<String>();
		for (Map<String, String> channel : server.store().channels)
			if ("0".equals(channel.get("parent")))
				expected.add(channel.get("title"));
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			shown.add(((ChannelBean) grid.getAdapter().getItem(i)).getTitle());
		assertEquals(expected, shown);
		String firstAdvert = server.store().adverts.get(0).get("title");
		// text is called with the activity and a view id; the banner title must equal the title of
		// the first advert in the store.
		assertEquals(firstAdvert, text(home, R.id.advertisement_title));

		// The banner's picture comes from the code's fixed image host, which the proxy setting
		// sends to the stub server's upload/ folder.
		String logo = ((AdvertisingBean) banner.getSelectedItem()).getLogo();
		// The path is relative, so it resolves against the working directory and the test must run
		// from the folder that holds stubs/.
		Bitmap served = BitmapFactory.decodeFile("stubs/backend/upload/" + logo);
		// Only pixel (0,0) is compared, as a cheap sign that the bitmap on screen was decoded from
		// the served file and is not a placeholder. The loop keeps polling until the picture has
		// loaded.
		waitFor(() -> {
			Drawable picture = ((ImageView) banner.getSelectedView()).getDrawable();
			return picture instanceof BitmapDrawable
					&& ((BitmapDrawable) picture).getBitmap().getPixel(0, 0) == served.getPixel(0, 0);
		});

		// The channel broadcast gives the unique tabs the "分类" channel's screen.
		TabHost.TabSpec[] specs = ReflectionHelpers.getField(main, "mTabSpec");
		// TAB_UNIQUE0 indexes the same spec array, and the Robolectric shadow exposes the intent
		// the spec was given as its content.
		Intent unique0 = shadowOf(specs[MainActivity.TAB_UNIQUE0]).getContentAsIntent();
		assertEquals(ColumnClassifyListActivity.class.getName(), unique0.getComponent().getClassName());
		assertEquals("分类", unique0.getStringExtra("Title"));

		NewsListActivity list = channel(home, "新闻资讯", NewsListActivity.class);
		assertTrue(list.getIntent().getStringExtra("Title").equals("新闻资讯"));
	}
}
