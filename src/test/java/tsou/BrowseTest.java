/*
 * Checks that the home tab's channels open the right list, menu and web screens, and that lists
 * show what the stub server's store holds. Expected titles come from the store's tables, filtered
 * by a channel id and its direct sub-channels. texts collects the visible TextViews of every
 * adapter row, and shows waits for the expected titles and then checks that they, and no other
 * expected title, appear in order. Further tests cover paging on pull-up, the page each item type
 * opens, menu teardown, and failure toasts while the server is stopped.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tsou.activity.MenuActivity;
import tsou.activity.TsouWebActivity;
import tsou.activity.WebMessage;
import tsou.activity.adapter.ImageListAdapter;
import tsou.activity.hand.fuzhou.R;
import tsou.activity.list.ColumnClassifyListActivity;
import tsou.activity.list.CompanyListActivity;
import tsou.activity.list.ImageListActivity;
import tsou.activity.list.NeedsListActivity;
import tsou.activity.list.NewsListActivity;
import tsou.activity.list.ShowListActivity;

/**
 * Set by startHome and reused by each test for its channel taps.
 */
public class BrowseTest extends AppTestBase {
	private Activity home;

	/**
	 * Channels come from the server, so the grid is empty until its request returns.
	 */
	private void startHome() {
		home = openTab(startApp(), "home");
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.list);
		waitFor(() -> grid.getAdapter().getCount() > 0);
	}

	/** The texts of every row a list shows (each row's text views, in order). */
	private static List<String> texts(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		// The wrapped adapter leaves out the list's header and footer rows; getView with no view
		// to recycle builds each row anew, so no layout pass is needed.
		Adapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++)
			collect(a.getView(i, null, list), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A hidden view and everything under it add nothing, so lines a row hides are not counted.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Only TextViews add text; groups recurse in child order, so a row's texts keep their
		// order in the layout.
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Titles of the records of table under channel chid or its sub-channels (of that type). */
	private List<String> items(List<Map<String, String>> table, String chid, String type) {
		// Only one level of sub-channels is added; channels below those are not included.
		Set<String> chids = new HashSet<String>(Arrays.asList(chid));
		for (Map<String, String> c : server.store().channels)
			if (chid.equals(c.get("parent")))
				chids.add(c.get("chid"));
		List<String> out = new ArrayList<String>();
		// A null type means no type filter; titles keep the table's order.
		for (Map<String, String> r : table)
			if (chids.contains(r.get("chid")) && (type == null || type.equals(r.get("type"))))
				out.add(r.get("title"));
		return out;
	}

	/** Waits until the list shows the titles, then checks it shows just those, in order. */
	private static List<String> shows(Activity screen, List<String> titles) {
		// Shown texts that are not expected, such as descriptions or prices, are dropped; a
		// duplicated expected title survives retainAll twice and fails the comparison.
		Set<String> known = new HashSet<String>(titles);
		waitFor(() -> texts(screen).containsAll(known));
		List<String> shown = texts(screen);
		List<String> only = new ArrayList<String>(shown);
		only.retainAll(known);
		assertEquals(titles, only);
		// Returns every shown text so callers can also check the extra lines.
		return shown;
	}

	@Test
	public void eachListChannelListsTheServersItems() {
		startHome();
		// The first page holds 12 of channel 1's 16 news items.
		List<String> news = shows(channel(home, "新闻资讯", NewsListActivity.class), items(server.store().news, "1", null).subList(0, 12));
		assertTrue(news.contains("地铁新线今日开通运营")); // the row's second line: the description
		shows(channel(home, "图片", ImageListActivity.class), items(server.store().news, "5", null));
		shows(channel(home, "风光", ImageListActivity.class), items(server.store().news, "6", null));
		assertTrue(shows(channel(home, "商品", ImageListActivity.class), items(server.store().products, "19", null)).contains("45.00元"));
		shows(channel(home, "精选", ImageListActivity.class), items(server.store().products, "18", null));
		shows(channel(home, "团购", ImageListActivity.class), items(server.store().groups, "14", null));
		shows(channel(home, "商家", ImageListActivity.class), items(server.store().companies, "7", null));
		// A facility the server has no position for is listed too.
		server.store().companies.add(new HashMap<String, String>(
				Map.of("id", "7", "chid", "8", "title", "鼓山索道站", "logo", "company.png")));
		assertTrue(shows(channel(home, "便民设施", CompanyListActivity.class), items(server.store().companies, "8", null))
				.containsAll(Arrays.asList("电话：0591-87801234", "地址：鼓楼区湖滨路70号")));
		assertTrue(shows(channel(home, "会展", ShowListActivity.class), items(server.store().shows, "15", null))
				.containsAll(Arrays.asList("未结束", "2030-05-01 ~ 2030-05-07", "福州市商务局")));

		TsouWebActivity link = channel(home, "关于我们", TsouWebActivity.class);
		WebView web = (WebView) link.findViewById(R.id.webView);
		// A link channel opens a web screen on the server's Help_Page.
		assertEquals("http://localhost:18080/Help_Page?id=1", shadowOf(web).getLastLoadedUrl());
	}

	private static List<String> tabs(MenuActivity menu) {
		RadioGroup group = (RadioGroup) menu.findViewById(R.id.radioGroupTab);
		// The tab buttons appear only after the menu's sub-channels have loaded.
		waitFor(() -> group.getChildCount() > 0);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++)
			out.add(((TextView) group.getChildAt(i)).getText().toString());
		return out;
	}

	@Test
	public void menuAndColumnChannelsOpenTheirSubChannels() {
		startHome();
		MenuActivity city = channel(home, "城市频道", MenuActivity.class);
		assertEquals(Arrays.asList("本地", "图说", "特产"), tabs(city));
		// Page i is the screen shown under tab i.
		assertTrue(page(city, 0) instanceof NewsListActivity);
		shows(page(city, 0), items(server.store().news, "21", null));
		shows(page(city, 1), items(server.store().news, "22", null));
		shows(page(city, 2), items(server.store().products, "23", null));

		MenuActivity needs = channel(home, "供求", MenuActivity.class);
		assertEquals(Arrays.asList("供应", "求购", "发布"), tabs(needs));
		assertTrue(page(needs, 0) instanceof NeedsListActivity);
		// Needs split by type: "1" is supply and "2" is purchase; each list shows its records in
		// reverse store order.
		List<String> supply = items(server.store().needs, "16", "1");
		Collections.reverse(supply);
		shows(page(needs, 0), supply);
		List<String> purchase = items(server.store().needs, "16", "2");
		Collections.reverse(purchase);
		shows(page(needs, 1), purchase);

		shows(channel(home, "分类", ColumnClassifyListActivity.class), Arrays.asList("数码", "服饰"));
		ColumnClassifyListActivity brands = channel(home, "品牌", ColumnClassifyListActivity.class);
		shows(brands, Arrays.asList("全部", "闽茶", "寿山石"));
		ListView rows = (ListView) brands.findViewById(R.id.list);
		// Row 0, 全部, opens a menu with a single tab; row 1 opens the image list of channel 41
		// directly.
		MenuActivity all = tap(rows, 0, MenuActivity.class);
		assertEquals(Arrays.asList("全部"), tabs(all));
		shows(page(all, 0), items(server.store().products, "4", null));
		shows(tap(rows, 1, ImageListActivity.class), items(server.store().products, "41", null));
	}

	@Test
	public void aMenuLeftWithItsBackButtonDestroysItsPages() {
		startHome();
		tapChannel(home, "城市频道");
		// The menu under a controller the test keeps, to take it through pause and destroy.
		ActivityController<MenuActivity> city = Robolectric.buildActivity(MenuActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		tabs(city.get());
		// The page references are taken before the menu is destroyed so they can be checked
		// afterwards.
		List<Activity> pages = Arrays.asList(page(city.get(), 0), page(city.get(), 1), page(city.get(), 2));
		click(city.get().findViewById(R.id.header_btn_back));
		city.pause().stop().destroy();
		for (Activity page : pages)
			assertTrue(page.isDestroyed());
	}

	/** Pulls the list up to its end: the footer below the last row asks for the next page. */
	private static void pullUp(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		// The footer is the adapter's last position; clicking its content asks for the next page.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		click(footer.findViewById(R.id.xlistview_footer_content));
	}

	@Test
	public void aListPagesTwelveAtATimeOnPullUpUntilAPageComesBackEmpty() {
		startHome();
		NewsListActivity news = channel(home, "新闻资讯", NewsListActivity.class);
		List<String> all = items(server.store().news, "1", null);
		// Sixteen items page as 12, then 4, then an empty page that gives the not_data toast and
		// the footer's finished hint.
		assertEquals(16, all.size());
		shows(news, all.subList(0, 12));
		pullUp(news);
		shows(news, all);
		pullUp(news);
		waitFor(() -> news.getString(R.string.not_data).equals(toast()));
		shows(news, all);
		ListView list = (ListView) news.findViewById(R.id.list);
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals(news.getString(R.string.xlistview_footer_hint_finished),
				text(footer, R.id.xlistview_footer_hint_textview));
	}

	/** Taps row i of a list screen (the picture of item i in a two-picture row) and returns the page it opens. */
	private static WebMessage open(Activity screen, int i) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		Adapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		if (a instanceof ImageListAdapter)
			click(a.getView(i / 2, null, list).findViewById(i % 2 == 0 ? R.id.grid1 : R.id.grid2).findViewById(R.id.logo));
		else
			tap(list, i);
		return next(screen, WebMessage.class);
	}

	/** The page shows address in its WebView, the header button's text (null: hidden) and the footer or not. */
	private static void page(WebMessage page, String address, String button, boolean footer) {
		WebView web = (WebView) page.findViewById(R.id.wv_web);
		assertEquals("http://localhost:18080/" + address, shadowOf(web).getLastLoadedUrl());
		TextView extra = (TextView) page.findViewById(R.id.header_btn_extra);
		// A hidden header button is INVISIBLE, not GONE.
		if (button == null)
			assertEquals(View.INVISIBLE, extra.getVisibility());
		else {
			assertEquals(View.VISIBLE, extra.getVisibility());
			// The label can come from the server, such as a comment count, so the test waits for
			// it.
			waitFor(() -> button.equals(extra.getText().toString()));
		}
		assertEquals(footer ? View.VISIBLE : View.GONE, page.findViewById(R.id.footer).getVisibility());
	}

	@Test
	public void anItemOpensItsPageWithTheHeaderButtonAndFooterOfItsType() {
		startHome();
		Activity news = channel(home, "新闻资讯", NewsListActivity.class);
		shows(news, items(server.store().news, "1", null).subList(0, 12));
		// A news page's header button shows that item's comment count from the store.
		page(open(news, 0), "News_Page?id=1", String.valueOf(comments("News", "1")), true);
		assertTrue(get("News_Page?id=1").contains(server.store().news.get(0).get("content")));

		Activity images = channel(home, "图片", ImageListActivity.class);
		shows(images, items(server.store().news, "5", null));
		page(open(images, 1), "News_Page?id=23", "0", true);

		Activity products = channel(home, "推荐", ImageListActivity.class);
		shows(products, items(server.store().products, "13", null));
		WebMessage product = open(products, 0);
		page(product, "Pro_Page?id=1", String.valueOf(comments("Pro", "1")), true);
		// Product pages also show the product header.
		assertEquals(View.VISIBLE, product.findViewById(R.id.headerProduct).getVisibility());

		Activity groups = channel(home, "团购", ImageListActivity.class);
		shows(groups, items(server.store().groups, "14", null));
		// Group and company pages show the collection label and no footer; facility pages show the
		// navigation label instead.
		page(open(groups, 2), "Group_Page?id=3", groups.getString(R.string.collection_title), false);

		Activity companies = channel(home, "商家", ImageListActivity.class);
		shows(companies, items(server.store().companies, "7", null));
		page(open(companies, 1), "Company_Page?id=2", companies.getString(R.string.collection_title), false);

		Activity facilities = channel(home, "便民设施", CompanyListActivity.class);
		shows(facilities, items(server.store().companies, "8", null));
		page(open(facilities, 0), "Company_Page?id=4", facilities.getString(R.string.navigation), false);

		Activity shows = channel(home, "会展", ShowListActivity.class);
		shows(shows, items(server.store().shows, "15", null));
		WebMessage show = open(shows, 2);
		page(show, "Show_Page?id=3", null, false);
		View info = show.findViewById(R.id.headerInfo);
		assertEquals(View.VISIBLE, info.getVisibility());
		List<String> infoTexts = new ArrayList<String>();
		collect(info, infoTexts);
		// The show header lists the title, status, date range and organiser.
		assertTrue(infoTexts.containsAll(Arrays.asList("春季房交会", "已结束", "2020-03-01 ~ 2020-03-05", "福州市住建局")));

		MenuActivity needs = channel(home, "供求", MenuActivity.class);
		tabs(needs);
		shows(page(needs, 1), Arrays.asList("求购办公桌椅", "求购二手电动车"));
		page(open(page(needs, 1), 0), "Needs_Page?id=4", null, false);
	}

	@Test
	public void listsAndMenusToastGetDataFailWhenTheServerIsDown() {
		startHome();
		// With the server stopped before any channel opens, each list and menu request fails.
		server.stop();
		Activity news = channel(home, "新闻资讯", NewsListActivity.class);
		waitFor(() -> news.getString(R.string.get_data_fail).equals(toast()));
		assertEquals(Arrays.asList(), texts(news));
		// Clears the last toast so the next wait sees only the menu's toast.
		ShadowToast.reset();
		channel(home, "城市频道", MenuActivity.class);
		waitFor(() -> news.getString(R.string.get_data_fail).equals(toast()));
	}
}
