/*
 * Runs the shop flows end to end under Robolectric against the stub server: adding to the cart,
 * the cart's totals, deletes and confirmation, order payment and receipt, and famous persons'
 * shops. Helpers either drive the UI the way a user would (add, addToCart, personal) or call the
 * stub's URLs directly (seedCart and the get calls in tests) to set up or change state behind the
 * app's back. Tests then check both the screens and the rows in server.store(). Toasts are matched
 * through waitToast, which clears them after each match, so consecutive expected messages cannot
 * be satisfied by an older toast.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tsou.activity.AddressInfoActivity;
import tsou.activity.MainActivity;
import tsou.activity.MainPersonalCenterActivity;
import tsou.activity.MyInfoActivity;
import tsou.activity.ShopProductDetailsActivity;
import tsou.activity.TsouWebActivity;
import tsou.activity.hand.fuzhou.R;
import tsou.activity.list.AddressListActivity;
import tsou.activity.list.FamousPersonListActivity;
import tsou.activity.list.ShopCartListActivity;
import tsou.activity.list.ShopListActivity;
import tsou.activity.list.ShopOrderListActivity;
import tsou.activity.list.ShopProductListActivity;
import tsou.bean.SoftShopProductBean;

public class ShopTest extends AppTestBase {

	/** Waits for a toast with that text (a later one may cover it), then forgets the toasts shown. */
	private static void waitToast(String text) {
		// showedToast looks through every toast shown so far, so a match still counts when a later
		// toast is on top.
		waitFor(() -> ShadowToast.showedToast(text));
		// Clearing here means the next waitToast for the same text needs a new toast.
		ShadowToast.reset();
	}

	/** From the product list, opens product i and adds it to the cart with the user's first address. */
	private static ShopProductDetailsActivity add(ShopProductListActivity products, int i, boolean newAddress) {
		tap(list(products, i + 1), i);
		ShopProductDetailsActivity details = next(products, ShopProductDetailsActivity.class);
		// An empty price means the details have not loaded yet, and adding to the cart before that
		// would act on an unloaded product.
		waitFor(() -> text(details, R.id.price).length() > 0);
		addToCart(details, newAddress);
		return details;
	}

	/** Taps add-to-cart on details and picks the first address, after adding one if newAddress. */
	private static void addToCart(ShopProductDetailsActivity details, boolean newAddress) {
		click(details.findViewById(R.id.addShopping));
		AddressListActivity addresses = next(details, AddressListActivity.class);
		// With newAddress, an address is typed and saved first. The test waits for that screen to
		// finish and returns to the list before choosing row 0.
		if (newAddress) {
			click(addresses.findViewById(R.id.header_btn_extra));
			AddressInfoActivity info = next(addresses, AddressInfoActivity.class);
			type(info, R.id.realname, "张三");
			type(info, R.id.tel, "13900000000");
			type(info, R.id.postcode, "350001");
			type(info, R.id.address, "东街1号");
			click(info.findViewById(R.id.header_btn_extra));
			waitFor(info::isFinishing);
			back(addresses, info);
		}
		// Row 0 is chosen and the footer button confirms, which sends the cart request and returns
		// to the details screen.
		tap(list(addresses, 1), 0);
		click(addresses.findViewById(R.id.footerBtn));
		back(details, addresses);
	}

	private ShopProductListActivity shop(MainActivity main) {
		ShopListActivity shops = channel(main, "商城", ShopListActivity.class);
		tap(list(shops, 1), 0);
		return next(shops, ShopProductListActivity.class);
	}

	/** A test's own calls: an address for uid and shop cart rows of the products ids there. */
	private String seedCart(String uid, String... ids) {
		get("Address_Add?obj.uid=" + uid + "&obj.realname=Li&obj.tel=139&obj.postcode=350001&obj.address=East1");
		// Takes the store's first address as the one just added, so this assumes the store held no
		// address before.
		String addr = server.store().addresses.get(0).get("id");
		for (String id : ids)
			assertEquals("1", get("ShopOrder_Add?id=" + id + "&obj.uid=" + uid + "&obj.cid=1&obj.addr=" + addr));
		return addr;
	}

	/** The personal center row of that id, tapped; returns the screen it opens. */
	private static <T extends Activity> T personal(MainActivity main, int id, Class<T> cls) {
		MainPersonalCenterActivity center = (MainPersonalCenterActivity) openTab(main, "personal");
		click(center.findViewById(id));
		return next(center, cls);
	}

	@Test
	public void aShopsProductGoesIntoTheCartOnce() {
		MainActivity main = startApp();
		String uid = logIn(main, "buyer", false);
		ShopProductListActivity products = shop(main);
		assertEquals("榕城茶业有限公司", products.getIntent().getStringExtra("Title"));
		ShopProductDetailsActivity details = add(products, 0, true);
		waitToast("已成功添加到购物车");
		Map<String, String> row = server.store().shopOrders.get(0);
		assertEquals(uid, row.get("uid"));
		assertEquals("茉莉银针", row.get("title"));
		assertEquals(server.store().addresses.get(0).get("id"), row.get("addr"));

		// The same product again: the repeat message, and no second row.
		addToCart(details, false);
		waitToast("不能重复抢购，如需要，可以到购物车更改抢购数量");
		assertEquals(1, server.store().shopOrders.size());
	}

	@Test
	public void aProductGoneFromTheShopBeforeItsDetailsLoadGetsTheServersRefusal() {
		MainActivity main = startApp();
		seedCart(logIn(main, "buyer", false));
		ShopProductListActivity products = shop(main);
		String id = ((SoftShopProductBean) item(list(products, 1), 0)).getId();
		// The product is removed from the store after the list loaded but before its details are
		// fetched. The details then fail to load, and the add-to-cart attempt is refused with no
		// row stored.
		server.store().shopProducts.removeIf(p -> id.equals(p.get("id")));
		tap(list(products, 1), 0);
		ShopProductDetailsActivity details = next(products, ShopProductDetailsActivity.class);
		waitToast(details.getString(R.string.get_data_fail));
		addToCart(details, false);
		waitToast("抢购失败，请重新尝试");
		assertEquals(0, server.store().shopOrders.size());
	}

	@Test
	public void twoProductsInTheCartWithAQuantityBecomeTwoOrders() {
		MainActivity main = startApp();
		logIn(main, "buyer", false);
		ShopProductListActivity products = shop(main);
		add(products, 0, true);
		waitToast("已成功添加到购物车");
		add(products, 1, false);
		waitToast("已成功添加到购物车");
		click(products.findViewById(R.id.header_btn_extra));
		ShopCartListActivity cart = next(products, ShopCartListActivity.class);
		ListView list = list(cart, 2);
		TextView total = (TextView) cart.findViewById(R.id.footerTitle);
		// Two products give 384.0: the newest row costs 128.00, so the other costs 256.00.
		assertEquals("总计：384.0元", total.getText().toString());

		// The newest row (特级茉莉花茶, 128.00) to 3 through the number picker.
		click(row(list, 0).findViewById(R.id.num));
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) picker.findViewById(R.id.numpicker_input)).setText("3");
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast("购买数量修改成功");
		// Raising the 128.00 row to 3 adds 2 × 128 = 256, so the total goes from 384.0 to 640.0.
		waitFor(() -> total.getText().toString().equals("总计：640.0元"));

		click(cart.findViewById(R.id.footerBtn));
		waitToast("已成功生成2条订单");
		ShopOrderListActivity orders = next(cart, ShopOrderListActivity.class);
		ListView ordered = list(orders, 2);
		assertEquals("特级茉莉花茶", text(row(ordered, 0), com.tsou.share.library.R.id.title));
		// The first order is the row set to 3, so its price reads 3 × 128 = 384.0.
		assertEquals("￥384.0", text(row(ordered, 0), R.id.price));
		// Confirming turns every cart row into an order, so the cart list empties.
		waitFor(() -> rows(list) == 0);
	}

	@Test
	public void theCartDeletesARowAndTellsOfRowsNotConfirmed() {
		MainActivity main = startApp();
		String uid = logIn(main, "buyer", false);
		seedCart(uid, "1", "2");
		ShopCartListActivity cart = personal(main, R.id.shopCart, ShopCartListActivity.class);
		ListView list = list(cart, 2);
		click(row(list, 0).findViewById(R.id.delete));
		waitToast("删除成功");
		waitFor(() -> rows(list) == 1);
		assertEquals(1, server.store().shopOrders.size());

		// The last row went elsewhere meanwhile (a test's own call): 0 of 1 confirmed, no orders screen.
		get("ShopOrder_Del?str=" + server.store().shopOrders.get(0).get("ordernum"));
		click(cart.findViewById(R.id.footerBtn));
		waitToast("已成功生成0条订单,还剩1条订单未生成，请重试");
		assertEquals(null, shadowOf(cart).getNextStartedActivity());
	}

	@Test
	public void anOrdersDetailPaysOnTheBillingPageAndASentOneIsReceivedOnce() {
		MainActivity main = startApp();
		String uid = logIn(main, "buyer", false);
		seedCart(uid, "1");
		String num = server.store().shopOrders.get(0).get("ordernum");
		get("ShopOrder_Sure?str=" + num);
		ShopOrderListActivity orders = personal(main, R.id.shopOrder, ShopOrderListActivity.class);
		ListView list = list(orders, 1);
		tap(list, 0);
		Dialog detail = ShadowDialog.getLatestDialog();
		waitFor(() -> ((TextView) detail.findViewById(R.id.name)).getText().toString().equals("Li"));
		assertEquals(num, ((TextView) detail.findViewById(R.id.orderNum)).getText().toString());
		assertEquals("未付款", ((TextView) detail.findViewById(R.id.payStatus)).getText().toString());
		TextView pay = (TextView) detail.findViewById(R.id.header_btn_extra);
		assertEquals("付款", pay.getText().toString());
		click(pay);
		TsouWebActivity page = next(orders, TsouWebActivity.class);
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url.endsWith("/ShopPay_Send?str=" + num));
		assertTrue(get(url.substring(url.lastIndexOf('/') + 1)).contains("未付款"));
		// Opening the pay page alone leaves payStatus at "0".
		assertEquals("0", server.store().shopOrders.get(0).get("payStatus"));

		// Paid and sent by the test's own calls; back from the page the list reloads.
		server.store().markPaid(num);
		server.store().markSent(num);
		page.finish();
		back(orders, page);
		waitFor(() -> rows(list) == 1 && text(row(list, 0), R.id.orderStatus).equals("已发货"));
		TextView receive = (TextView) row(list, 0).findViewById(R.id.pay);
		assertEquals("确认收货", receive.getText().toString());
		click(receive);
		waitToast("确认收货成功");
		// Confirming receipt sets sendStatus to "2". The row then reads received and hides its
		// button.
		assertEquals("2", server.store().shopOrders.get(0).get("sendStatus"));
		waitFor(() -> rows(list) == 1 && text(row(list, 0), R.id.orderStatus).equals("已收货"));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.pay).getVisibility());
	}

	@Test
	public void aFamousPersonsProfileOpensTheirShop() {
		MainActivity main = startApp();
		FamousPersonListActivity persons = channel(main, "名人", FamousPersonListActivity.class);
		// Row 1 has no shop, so tapping it starts no activity.
		tap(list(persons, 2), 1); // 王老师 has no shop: nothing opens
		assertEquals(null, shadowOf(persons).getNextStartedActivity());
		tap(list(persons, 2), 0);
		MyInfoActivity info = next(persons, MyInfoActivity.class);
		waitFor(() -> text(info, R.id.userName_e).equals("陈大师"));
		// Another person's profile shows the name field disabled, and its header button reads as
		// the shop link.
		assertTrue(!info.findViewById(R.id.userName_e).isEnabled());
		TextView extra = (TextView) info.findViewById(R.id.header_btn_extra);
		assertEquals("店铺", extra.getText().toString());
		click(extra);
		ShopProductListActivity products = next(info, ShopProductListActivity.class);
		assertEquals("名人店铺", products.getIntent().getStringExtra("Title"));
		// The famous person's shop lists two products.
		assertEquals(2, rows(list(products, 2)));
	}
}
