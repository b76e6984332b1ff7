/*
 * Drives the app end to end under Robolectric against the stub server, covering product and need
 * publishing, the forum, feedback, settings, updates and the more tab. Each test starts the app,
 * logs in where it needs to, types into views and clicks them. It then reads back either the
 * widgets or the rows the stub keeps in server.store(). Checks on what the app shows later go to
 * waitFor as lambdas, so they can be evaluated again. Checks on validation run right after the
 * click. Tests that expect a refusal record a store list's size first and assert it is unchanged
 * afterwards, which shows no request went through.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import com.tsou.share.library.ShareFragment;

import tsou.activity.*;
import tsou.activity.hand.fuzhou.R;
import tsou.activity.list.*;
import tsou.bean.*;

public class PublishForumSettingsTest extends AppTestBase {
	/**
	 * The title field's id comes from the share library's R, not the app's R, so every lookup of
	 * the title box uses this constant.
	 */
	private static final int TITLE = com.tsou.share.library.R.id.title;

	/**
	 * Returns the row the stub stored most recently; on an empty list table.get(-1) throws
	 * IndexOutOfBoundsException, so callers must first cause at least one store.
	 */
	private static <T> T last(List<T> table) {
		return table.get(table.size() - 1);
	}

	/**
	 * Opens the publish-product screen from the personal center as the "shop" user. It returns
	 * only once the type spinner's adapter holds an entry, so a later publish has a type to send.
	 */
	private static PublishProductActivity openShop(MainActivity main) {
		logIn(main, "shop", true);
		Activity center = openTab(main, "personal");
		click(center.findViewById(R.id.openShop));
		PublishProductActivity pub = next(center, PublishProductActivity.class);
		// Without this wait, a publish could race the type list and hit the "choose a type"
		// refusal that productAsksForATypeWhilePublishedBeforeItsTypeListCame provokes on purpose.
		waitFor(() -> ((AdapterView<?>) pub.findViewById(R.id.type)).getAdapter().getCount() > 0);
		return pub;
	}

	/** Taps the photo and picks from the gallery, which returns its cropped bitmap. */
	private static void pickPhoto(Activity pub) {
		click(pub.findViewById(R.id.photo));
		// Item 1 of the photo dialog is the gallery choice, which must start an ACTION_GET_CONTENT
		// activity for result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选择
		IntentForResult picker = shadowOf(pub).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		// A 300 by 300 bitmap returned under the "data" extra with RESULT_OK plays the crop
		// result, which the stub then receives as an upload.
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		shadowOf(pub).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	@Test
	public void aCompanyUserPublishesAProductWithAPickedPhotoAndItIsInTheirShop() {
		MainActivity main = startApp();
		PublishProductActivity pub = openShop(main);
		assertEquals(text(pub, R.id.header_title), pub.getString(R.string.open_shop));
		type(pub, TITLE, "手工茶具");
		type(pub, R.id.description, "一套六件");
		type(pub, R.id.content, "紫砂茶具");
		type(pub, R.id.price, "88.5");
		pickPhoto(pub);
		click(pub.findViewById(R.id.btnPublish));
		waitFor(() -> "发布成功".equals(toast()));
		Map<String, String> p = last(server.store().shopProducts);
		assertEquals("手工茶具", p.get("title"));
		// The typed "88.5" arrives as "88.50", so the price is sent with two decimals.
		assertEquals("88.50", p.get("price"));
		// No type was picked, so the spinner's first entry, the store's first proType, is what
		// gets sent.
		assertEquals(server.store().proTypes.get(0).get("id"), p.get("type"));
		// The product's logo value must be a key of the stub's uploads, which links the stored
		// product to the picked photo.
		assertTrue(server.store().uploads.containsKey(p.get("logo")));

		// The shop mall now lists the user's shop, and the shop the product.
		ListView shops = list(channel(main, "商城", ShopListActivity.class), 1);
		// The shop row is found by the product's uid rather than by position, since the mall may
		// list other shops before it.
		for (int i = 0; i < rows(shops); i++)
			if (p.get("uid").equals(((ShopBean) item(shops, i)).getUid()))
				tap(shops, i);
		// The shop list's own activity comes from the ListView's context, because channel returned
		// the list's host.
		ListView products = list(next((Activity) shops.getContext(), ShopProductListActivity.class), 1);
		assertEquals("手工茶具", ((SoftShopProductBean) item(products, 0)).getTitle());
	}

	@Test
	public void productAsksForATypeWhilePublishedBeforeItsTypeListCame() {
		MainActivity main = startApp();
		logIn(main, "shop", true);
		Activity center = openTab(main, "personal");
		int before = server.store().shopProducts.size();
		// Both clicks happen while the test holds the store's lock, so the type spinner is still
		// empty when publish is pressed.
		synchronized (server.store()) { // the stub answers no request meanwhile: the type list is on its way
			click(center.findViewById(R.id.openShop));
			click(next(center, PublishProductActivity.class).findViewById(R.id.btnPublish));
		}
		assertEquals("请选择分类", toast());
		assertEquals(before, server.store().shopProducts.size());
	}

	@Test
	public void productChecksTitlePhotoAndPriceAndThePriceFieldKeepsCents() {
		PublishProductActivity pub = openShop(startApp());
		int before = server.store().shopProducts.size();
		click(pub.findViewById(R.id.btnPublish));
		// The checks run in order title, photo, price, and each stops the publish, so every field
		// is filled only after its error is seen.
		assertEquals("标题不能为空！", error(pub, TITLE));
		type(pub, TITLE, "茶具");
		click(pub.findViewById(R.id.btnPublish));
		assertEquals("请选择一张图片", toast());
		pickPhoto(pub);
		click(pub.findViewById(R.id.btnPublish));
		assertEquals("价格不能为空", error(pub, R.id.price));
		assertEquals(before, server.store().shopProducts.size());

		// Typing three decimals is cut back to cents: "12.345" becomes "12.34", and a toast
		// explains why.
		type(pub, R.id.price, "12.345");
		assertEquals("12.34", text(pub, R.id.price));
		assertEquals("只能精确到分", toast());
		// A second decimal point is dropped as it is typed, so "1.2.3" keeps only "1.2".
		type(pub, R.id.price, "1.2.3");
		assertEquals("1.2", text(pub, R.id.price));
		assertEquals("小数点不合法", toast());
	}

	@Test
	public void aNeedPublishedFromTheNeedsMenuShowsInItsList() {
		MainActivity main = startApp();
		logIn(main, "seller", false);
		Activity pub = page(channel(main, "供求", MenuActivity.class), 2); // 发布
		type(pub, TITLE, "供应茉莉花茶");
		type(pub, R.id.content, "长期供应");
		type(pub, R.id.phone, "0591-123");
		click(pub.findViewById(R.id.btnPublish)); // type 供应, the spinner's first
		waitFor(() -> "发布成功".equals(toast()));
		Map<String, String> n = last(server.store().needs);
		// Three fields are joined into one string so one failed assert shows all of chid, type and
		// tel together.
		assertEquals("16 1 0591-123", n.get("chid") + " " + n.get("type") + " " + n.get("tel"));

		// Page 0 of the same menu is the supply list, where the newly published need must come
		// first.
		ListView supply = list(page(channel(main, "供求", MenuActivity.class), 0), 1);
		assertEquals("供应茉莉花茶", ((NeedsBean) item(supply, 0)).getTitle());
	}

	@Test
	public void aNeedWantsALoginThenTitleContentAndPhone() {
		MainActivity main = startApp();
		NeedsPublishActivity pub = channel(main, "发布信息", NeedsPublishActivity.class);
		// Logged out, publish opens the login screen instead of validating. After logIn, the same
		// activity is used again.
		click(pub.findViewById(R.id.btnPublish));
		next(pub, LoginOrRegister.class);
		logIn(main, "seller", false);
		int before = server.store().needs.size();
		click(pub.findViewById(R.id.btnPublish));
		assertEquals("标题不能为空！", error(pub, TITLE));
		type(pub, TITLE, "供应");
		click(pub.findViewById(R.id.btnPublish));
		assertEquals("内容不能为空！", error(pub, R.id.content));
		type(pub, R.id.content, "白茶");
		click(pub.findViewById(R.id.btnPublish));
		assertEquals("请填写联系电话！", error(pub, R.id.phone));
		assertEquals(before, server.store().needs.size());
	}

	@Test
	public void forumPostIsReadAndRepliedToAndANewPostJoinsTheList() {
		MainActivity main = startApp();
		logIn(main, "poster", false);
		BlogListActivity blogs = channel(main, "论坛", BlogListActivity.class);
		ListView list = list(blogs, 1);
		BlogBean first = (BlogBean) item(list, 0);
		tap(list, 0);
		BBSMessageActivity post = next(blogs, BBSMessageActivity.class);
		waitFor(() -> first.getTitle().equals(text(post, R.id.bbs_message_head)));
		assertEquals(first.getContent(), text(post, R.id.bbs_message_body));

		type(post, R.id.comments, "说得好");
		click(post.findViewById(com.tsou.share.library.R.id.btnSend));
		waitFor(() -> "发表成功".equals(toast()));
		click(post.findViewById(R.id.header_btn_extra));
		ListView replies = list(next(post, BBSMessageListActivity.class), 1);
		assertEquals("说得好", ((BBSMessageListBean) item(replies, 0)).getContent());

		click(blogs.findViewById(R.id.header_btn_extra));
		IntentForResult write = shadowOf(blogs).getNextStartedActivityForResult();
		BBSReportActivity report = start(write.intent);
		assertEquals(View.GONE, report.findViewById(R.id.contact).getVisibility());
		type(report, R.id.bbs_report_titleET, "周末爬鼓山");
		type(report, R.id.bbs_report_cotentET, "有人一起吗");
		click(report.findViewById(R.id.header_btn_extra));
		waitFor(() -> "发表成功".equals(toast()) && report.isFinishing());
		// A cancelled result with no data is enough to make the forum list reload and put the new
		// post first.
		shadowOf(blogs).receiveResult(write.intent, Activity.RESULT_CANCELED, null);
		waitFor(() -> rows(list) > 0 && "周末爬鼓山".equals(((BlogBean) item(list, 0)).getTitle()));
		// The stub records the forum post under chid "9".
		assertEquals("9", last(server.store().blogs).get("chid"));
	}

	@Test
	public void feedbackFromSettingsIsSentWithItsContact() {
		Activity settings = openTab(startApp(), "settings");
		click(settings.findViewById(R.id.personal_feedback_layout));
		BBSReportActivity report = next(settings, BBSReportActivity.class);
		assertEquals(View.VISIBLE, report.findViewById(R.id.contact).getVisibility());
		type(report, R.id.phone, "13800000000");
		type(report, R.id.bbs_report_titleET, "建议");
		type(report, R.id.bbs_report_cotentET, "希望增加夜间模式");
		click(report.findViewById(R.id.header_btn_extra));
		waitFor(() -> "发表成功".equals(toast()));
		Map<String, String> s = last(server.store().suggestions);
		assertEquals("13800000000 希望增加夜间模式", s.get("relation") + " " + s.get("content"));
	}

	@Test
	public void settingsOpenHelpPagesShareAndThePersonalCenter() {
		MainActivity main = startApp();
		Activity settings = openTab(main, "settings");
		List<Map<String, String>> help = server.store().help;
		// The first two help rows in the store title the about item and the new-hand-help item in
		// that order. The help item then opens row 1's page and the about item opens row 0's.
		waitFor(() -> help.get(0).get("title").equals(text(settings, R.id.About_Us)));
		assertEquals(help.get(1).get("title"), text(settings, R.id.newHandHelp));
		click(settings.findViewById(R.id.personal_help_layout));
		TsouWebActivity web = next(settings, TsouWebActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url.endsWith("/Help_Page?id=" + help.get(1).get("id")));
		// Fetches the loaded page's last path segment from the stub and checks it carries row 1's
		// content.
		assertTrue(get(url.substring(url.lastIndexOf('/') + 1)).contains(help.get(1).get("content")));
		click(settings.findViewById(R.id.personal_about_layout));
		assertTrue(next(settings, TsouWebActivity.class).getIntent().getStringExtra("Url")
				.endsWith("/Help_Page?id=" + help.get(0).get("id")));

		click(settings.findViewById(R.id.personal_share_layout));
		assertTrue(((FragmentActivity) settings).getSupportFragmentManager()
				.findFragmentById(R.id.layout) instanceof ShareFragment);

		click(settings.findViewById(R.id.personal_center_layout));
		next(settings, LoginOrRegister.class);
		logIn(main, "reader", false);
		click(settings.findViewById(R.id.personal_center_layout));
		next(settings, MainPersonalCenterActivity.class);
	}

	@Test
	public void checkUpdateSaysWhenThereIsNoneAndDownloadsANewerVersion() {
		Activity settings = openTab(startApp(), "settings");
		click(settings.findViewById(R.id.personal_update_layout));
		waitFor(() -> "已是最新版本".equals(toast()));

		// With the store's version raised to "2", the second check finds a newer release and shows
		// the update dialog instead of the toast.
		server.store().setVersion("2");
		click(settings.findViewById(R.id.personal_update_layout));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "软件更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming downloads the package and starts an install intent. The check requires an APK
		// MIME type and a non-empty file at its data path.
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void theMoreTabOpensPersonalCenterSettingsSearchCartAndOrders() {
		MainActivity main = startApp();
		ListView more = (ListView) openTab(main, "more").findViewById(R.id.list);
		Activity tab = (Activity) more.getContext();
		// Row 3 (the cart) needs a login, so logged out it opens the login screen. After logIn,
		// rows 0 to 4 each open the screen at the same index of screens.
		tap(more, 3); // 购物车
		next(tab, LoginOrRegister.class);
		logIn(main, "buyer", false);
		Class<?>[] screens = { MainPersonalCenterActivity.class, MainSettingActivity.class, MainSearchActivity.class,
				ProductCartListActivity.class, ProductOrderListActivity.class };
		for (int i = 0; i < screens.length; i++) {
			tap(more, i);
			next(tab, screens[i].asSubclass(Activity.class));
		}
	}
}
