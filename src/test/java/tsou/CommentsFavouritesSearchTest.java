/*
 * Covers comments, favourites, the personal center's comment lists, sharing and search by driving
 * the real screens and then checking both the UI and the test server's store. The helpers open an
 * article or a channel's first item, post a comment through a footer box whose send button only
 * shows while the keyboard takes space, and collect every text shown under a view so a test can
 * search rendered output. When logged out, sending, collecting and sharing all lead to the login
 * screen instead of acting. The search test builds its expected result from the store's news
 * titles, so it does not depend on fixed data.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tsou.activity.BBSMessageActivity;
import tsou.activity.LoginOrRegister;
import tsou.activity.MainActivity;
import tsou.activity.MainSearchActivity;
import tsou.activity.WebMessage;
import tsou.activity.hand.fuzhou.R;
import tsou.activity.list.CollectionListActivity;
import tsou.activity.list.ImageListActivity;
import tsou.activity.list.MyCommentsListActivity;
import tsou.activity.list.NewsListActivity;
import tsou.activity.list.WebMessageCommentListActivity;
import tsou.bean.CollectBean;
import tsou.bean.MainMessageBean;
import tsou.bean.MyCommentsBean;
import tsou.bean.NewsBean;
import tsou.bean.GrabbleHoodBean;
import tsou.constant.TYPE_CONST;

/** Jobs 5-9: comments, favourites, my comments, sharing and search. */
public class CommentsFavouritesSearchTest extends AppTestBase {

	/** The first news article, opened from home → 新闻资讯. */
	private static WebMessage article(MainActivity main) {
		// Opens the news channel from home and taps its first row.
		WebMessage page = tap(list(channel(main, "新闻资讯", NewsListActivity.class), 1), 0, WebMessage.class);
		// The header button shows the comment count once the article has loaded; while it still
		// reads the placeholder label, the page is not ready.
		waitFor(() -> !"评论".equals(headerButton(page).getText().toString()));
		return page;
	}

	private static Button headerButton(Activity a) {
		return (Button) a.findViewById(R.id.header_btn_extra);
	}

	/** The soft keyboard shows (the screen's root shrinks) or hides (it fills the window again). */
	private static void keyboard(View root, boolean shown) {
		// The keyboard is simulated by halving the root's height or restoring MATCH_PARENT; the
		// screen reacts to its own resize.
		root.getLayoutParams().height = shown ? root.getHeight() / 2 : ViewGroup.LayoutParams.MATCH_PARENT;
		root.requestLayout();
		waitFor(() -> true);
	}

	/** Types into the footer box with the keyboard up, which shows the send button; sends; the keyboard goes. */
	private static void send(Activity a, String text) {
		View footer = a.findViewById(R.id.footer), btn = footer.findViewById(R.id.btnSend);
		// The send button starts hidden, becomes visible once the keyboard is up and text is
		// typed, and the asserts check both states.
		assertEquals(View.GONE, btn.getVisibility());
		keyboard((View) footer.getParent(), true);
		((EditText) footer.findViewById(R.id.comments)).setText(text);
		assertEquals(View.VISIBLE, btn.getVisibility());
		// The toast count is read before the click so the wait ends on a new toast (sent or
		// refused) or, when logged out, on a started activity such as the login screen.
		int toasts = ShadowToast.shownToastCount();
		click(btn);
		waitFor(() -> ShadowToast.shownToastCount() > toasts || shadowOf(a).peekNextStartedActivity() != null);
		keyboard((View) footer.getParent(), false);
	}

	/** The texts the view and its children show, one after another. */
	private static String texts(View v) {
		// Button and EditText are TextViews too, so their text counts; each text ends with a
		// newline and other leaf views add nothing.
		if (v instanceof TextView)
			return ((TextView) v).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		// Children are walked depth-first in index order, so the result follows the view tree.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** Home → a channel of two-picture rows (ImageListActivity) → tap the first item's picture → its page. */
	private static WebMessage firstItemOf(MainActivity main, String title) {
		ImageListActivity list = channel(main, title, ImageListActivity.class);
		// Each row holds two pictures; this taps the logo in the first grid cell of row 0.
		click(row(list(list, 1), 0).findViewById(R.id.grid1).findViewById(R.id.logo));
		return next(list, WebMessage.class);
	}

	@Test
	public void commentOnAnArticleCountsItAndRefusesARepeat() {
		MainActivity main = startApp();
		logIn(main, "commenter", false);
		WebMessage page = article(main);
		// The header count must equal the server's comment count for this article, taken before
		// posting.
		int before = comments("News", "1");
		assertEquals(String.valueOf(before), headerButton(page).getText().toString());

		send(page, "好消息 & 欢迎");
		assertEquals("发表成功", toast());
		waitFor(() -> String.valueOf(before + 1).equals(headerButton(page).getText().toString()));
		// A successful post clears the input box.
		assertEquals("", text(page, R.id.comments));
		Map<String, String> c = server.store().comments.get(server.store().comments.size() - 1);
		assertEquals("News", c.get("kind"));
		// The text containing '&' arrives whole in the store.
		assertEquals("好消息 & 欢迎", c.get("content"));

		send(page, "好消息 & 欢迎");
		// The same text posted again is refused, and the server count stays at before + 1.
		assertEquals("不能重复评论", toast());
		assertEquals(before + 1, comments("News", "1"));
	}

	@Test
	public void productCommentListShowsAndPostsComments() {
		MainActivity main = startApp();
		logIn(main, "buyer", false);
		WebMessage page = firstItemOf(main, "推荐");
		// Items from this channel open as product pages.
		assertEquals("Pro", page.getIntent().getStringExtra("RequestStr"));
		waitFor(() -> !"评论".equals(headerButton(page).getText().toString()));
		click(headerButton(page));
		WebMessageCommentListActivity list = next(page, WebMessageCommentListActivity.class);
		ListView lv = list(list, 1);
		assertEquals("香气很好。", ((MainMessageBean) item(lv, 0)).getContent());

		send(list, "很好喝");
		assertEquals("发表成功", toast());
		// The new comment goes to the top of the list, so it is read at index 0.
		waitFor(() -> rows(lv) == 2);
		assertEquals("很好喝", ((MainMessageBean) item(lv, 0)).getContent());
		Map<String, String> c = server.store().comments.get(server.store().comments.size() - 1);
		assertEquals("Pro", c.get("kind"));
		// The product comment is stored with kind "Pro" against item 1, the product shown.
		assertEquals("1", c.get("item"));
	}

	@Test
	public void loggedOutSendCollectAndShareOpenLogin() {
		MainActivity main = startApp();
		WebMessage page = article(main);
		send(page, "hi");
		next(page, LoginOrRegister.class);
		click(page.findViewById(R.id.btnCollect));
		next(page, LoginOrRegister.class);
		click(page.findViewById(R.id.btnShare));
		next(page, LoginOrRegister.class);
	}

	@Test
	public void collectListOpenAndDeleteFavourites() {
		MainActivity main = startApp();
		logIn(main, "collector", false);
		WebMessage article = article(main);
		// The first collect succeeds; a second one on the same item is refused with a repeat
		// message.
		click(article.findViewById(R.id.footer).findViewById(R.id.btnCollect));
		waitFor(() -> "收藏成功".equals(toast()));
		click(article.findViewById(R.id.footer).findViewById(R.id.btnCollect));
		waitFor(() -> "已收藏，不能重复收藏".equals(toast()));
		WebMessage group = firstItemOf(main, "团购");
		// Group-buy pages show the collect action in the header rather than in the footer.
		assertEquals("收藏", headerButton(group).getText().toString());
		click(headerButton(group));
		waitFor(() -> "收藏成功".equals(toast()));

		Activity center = openTab(main, "personal");
		click(center.findViewById(R.id.my_collect));
		CollectionListActivity favs = next(center, CollectionListActivity.class);
		ListView lv = list(favs, 1);
		// Favourites list newest first: the group item is at index 0, the article at index 1.
		assertEquals(2, rows(lv));
		CollectBean newest = (CollectBean) item(lv, 0);
		assertEquals(TYPE_CONST.GROUP, newest.getInfotype());
		WebMessage opened = tap(lv, 1, WebMessage.class);
		assertEquals("News", opened.getIntent().getStringExtra("RequestStr"));
		// Opening the older favourite reopens the same article, by kind and id.
		assertEquals(article.getIntent().getStringExtra("Id"), opened.getIntent().getStringExtra("Id"));

		// The list has header views, so the first data row sits after them; the long-click
		// listener is called directly at that position.
		int pos = lv.getHeaderViewsCount();
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, pos, pos);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		waitFor(() -> rows(lv) == 1);
		// Deleting the newest favourite leaves the article, both in the list and in the store.
		assertEquals("news", ((CollectBean) item(lv, 0)).getInfotype());
		assertEquals(1, server.store().favourites.size());
	}

	@Test
	public void myCommentsListNewsGoodsAndForumComments() {
		MainActivity main = startApp();
		String uid = logIn(main, "talker", false);
		get("NewsDis_Add?obj.uid=" + uid + "&obj.iid=2&obj.content=n1");
		get("ProDis_Add?obj.uid=" + uid + "&obj.proid=3&obj.content=p1&obj.cid=1&obj.ptitle=x");
		get("BlogRe_Add?obj.uid=" + uid + "&obj.bid=2&obj.content=b1");
		Activity center = openTab(main, "personal");

		click(center.findViewById(R.id.my_message_comment));
		ListView news = list(next(center, MyCommentsListActivity.class), 1);
		assertEquals(1, rows(news));
		assertEquals("n1", ((MyCommentsBean) item(news, 0)).getContent());
		WebMessage page = tap(news, 0, WebMessage.class);
		assertEquals("2", page.getIntent().getStringExtra("Id"));
		// A news page opened from my comments hides the comment footer.
		assertEquals(View.GONE, page.findViewById(R.id.footer).getVisibility());

		click(center.findViewById(R.id.my_goods_comment));
		ListView goods = list(next(center, MyCommentsListActivity.class), 1);
		assertEquals("福州鱼丸", ((MyCommentsBean) item(goods, 0)).getPtitle());
		page = tap(goods, 0, WebMessage.class);
		assertEquals("Pro", page.getIntent().getStringExtra("RequestStr"));
		assertEquals("3", page.getIntent().getStringExtra("Id"));

		click(center.findViewById(R.id.my_forum_comment));
		ListView forum = list(next(center, MyCommentsListActivity.class), 1);
		assertEquals("b1", ((MyCommentsBean) item(forum, 0)).getContent());
		BBSMessageActivity post = tap(forum, 0, BBSMessageActivity.class);
		View shown = post.getWindow().getDecorView();
		// The forum post loads asynchronously, so the wait polls the whole window's text for the
		// post's title.
		waitFor(() -> texts(shown).contains("推荐几家好吃的鱼丸店"));
	}

	@Test
	public void shareAnItemAndTheApp() {
		MainActivity main = startApp();
		logIn(main, "sharer", false);
		WebMessage page = article(main);
		click(page.findViewById(R.id.footer).findViewById(R.id.btnShare));
		String shown = texts(page.findViewById(R.id.keyboard_1));
		String title = page.getIntent().getStringExtra("Title");
		// The share text is the page title, two spaces and the article's page URL.
		assertTrue(shown, shown.contains(title + "  http://localhost:18080/News_Page?id=1"));

		Activity settings = openTab(main, "settings");
		click(settings.findViewById(R.id.personal_share_layout));
		shown = texts(settings.findViewById(R.id.layout));
		// The app share from settings shows the share URL from the app's string resource.
		assertTrue(shown, shown.contains(settings.getString(R.string.url_share_software)));
	}

	@Test
	public void searchFromHotWordListsMatchingNews() {
		MainActivity main = startApp();
		ListView menu = (ListView) openTab(main, "more").findViewById(R.id.list);
		// Row 2 of the More tab's list opens search.
		MainSearchActivity search = tap(menu, 2, MainSearchActivity.class);
		ListView hot = list(search, 1);
		assertEquals("新闻", ((GrabbleHoodBean) item(hot, 0)).getStr());
		// The hot-word row shows its count next to the word.
		assertEquals("1", text(row(hot, 0), R.id.hood_num));
		tap(hot, 1);
		EditText box = (EditText) search.findViewById(R.id.keyword);
		// Tapping a hot word puts it into the search box.
		assertEquals("地铁", box.getText().toString());

		click(search.findViewById(R.id.btnSearch));
		NewsListActivity result = next(search, NewsListActivity.class);
		ListView lv = list(result, 1);
		List<String> expected = new ArrayList<String>(), shown = new ArrayList<String>();
		// Expected titles are taken in store order, so the assert also checks that results keep
		// that order.
		for (Map<String, String> n : server.store().news)
			if (n.get("title").contains("地铁"))
				expected.add(n.get("title"));
		for (int i = 0; i < rows(lv); i++)
			shown.add(((NewsBean) item(lv, i)).getTitle());
		assertEquals(expected, shown);
		WebMessage page = tap(lv, 0, WebMessage.class);
		assertEquals(expected.get(0), page.getIntent().getStringExtra("Title"));

		// A typed phrase with a space and '&' is searched whole.
		server.store().news.add(new HashMap<String, String>(
				Map.of("iid", "29", "chid", "1", "title", "夜游 & 美食", "logo", "img1.png")));
		type(search, R.id.keyword, "夜游 & 美食");
		click(search.findViewById(R.id.btnSearch));
		ListView phrase = list(next(search, NewsListActivity.class), 1);
		assertEquals(1, rows(phrase));
		assertEquals("夜游 & 美食", ((NewsBean) item(phrase, 0)).getTitle());
	}
}
