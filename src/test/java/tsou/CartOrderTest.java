/*
 * Drives the shopping flow through the real screens under Robolectric: adding products to the
 * cart, changing quantities, picking or adding a delivery address, placing an order, and paying
 * for or confirming receipt of orders. The static helpers reach screens the way a user does,
 * through the home promotion gallery or a row of the More tab, and then wait until the screen's
 * list shows the expected number of rows. Items are often seeded straight through the server
 * endpoints with cartAdd, addressAdd or Order_Add, so that a test only drives the steps it checks.
 * Assertions read both the screens and the test server's store, so each action is checked on both
 * sides.
 */
package tsou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tsou.activity.AddressInfoActivity;
import tsou.activity.LoginOrRegister;
import tsou.activity.MainActivity;
import tsou.activity.TsouWebActivity;
import tsou.activity.WebMessage;
import tsou.activity.hand.fuzhou.R;
import tsou.activity.list.AddressListActivity;
import tsou.activity.list.ProductCartListActivity;
import tsou.activity.list.ProductOrderListActivity;
import tsou.bean.ProductCartBean;
import tsou.constant.NETWORK_CONST;

public class CartOrderTest extends AppTestBase {
	/**
	 * Row positions of the cart and orders entries in the More tab's list; more() taps the list at
	 * these positions.
	 */
	private static final int MORE_CART = 3, MORE_ORDERS = 4;

	/** The home promotion's product at position i, opened as a user taps it. */
	private static WebMessage product(MainActivity main, int i) {
		Activity home = openTab(main, "home");
		AdapterView<?> promo = (AdapterView<?>) home.findViewById(R.id.galleryPromotion).findViewById(R.id.gallery);
		// The gallery fills its adapter asynchronously, so the tap waits until it has more than i
		// items; otherwise position i would not exist yet.
		waitFor(() -> promo.getAdapter() != null && promo.getAdapter().getCount() > i);
		// Passes no view and uses the position as the id, which is enough for the gallery's item
		// click listener to open the product page.
		promo.performItemClick(null, i, i);
		return next(home, WebMessage.class);
	}

	/** The screen of a More tab entry (购物车, 我的订单), once its list has loaded n rows. */
	private static <T extends Activity> T more(MainActivity main, int entry, Class<T> cls, int n) {
		Activity more = openTab(main, "more");
		T screen = tap(list(more), entry, cls);
		// Screens load their rows asynchronously; asserting before the count reaches n would read
		// an empty or partial list.
		waitFor(() -> rows(list(screen)) == n);
		return screen;
	}

	private static ListView list(Object screen) {
		// The order detail is a Dialog rather than an Activity, so both kinds are looked up by the
		// same list id.
		return (ListView) (screen instanceof Dialog ? ((Dialog) screen).findViewById(R.id.list)
				: ((Activity) screen).findViewById(R.id.list));
	}

	private static String cartAdd(String uid, String proid) {
		// Adds to the cart straight through the server for user uid, always as a non-group
		// purchase with cid 1; the server's reply is returned.
		return get("Cart_Add?obj.proid=" + proid + "&obj.isGroup=0&obj.uid=" + uid + "&obj.cid=1");
	}

	private static void addressAdd(String uid) {
		get("Address_Add?obj.uid=" + uid + "&obj.realname=Li&obj.tel=139&obj.postcode=350001&obj.address=Road1");
	}

	/** The address picker, reached from a cart of one product with the footer's 下订单. */
	private AddressListActivity addressList() {
		MainActivity main = startApp();
		// logIn returns the user's uid, which cartAdd needs so that the product lands in this
		// buyer's cart.
		cartAdd(logIn(main, "buyer", false), "1");
		ProductCartListActivity cart = more(main, MORE_CART, ProductCartListActivity.class, 1);
		click(cart.findViewById(R.id.footerBtn));
		return next(cart, AddressListActivity.class);
	}

	@Test
	public void buyTwoProductsFromTheProductPageThenOpenTheCart() {
		MainActivity main = startApp();
		WebMessage page = product(main, 0);
		click(page.findViewById(R.id.btnBuy));
		// While logged out, both the buy button and the cart button open the login screen instead
		// of acting.
		next(page, LoginOrRegister.class);
		click(page.findViewById(R.id.btnCart));
		next(page, LoginOrRegister.class);

		logIn(main, "buyer", false);
		page = product(main, 0);
		click(page.findViewById(R.id.btnBuy));
		waitFor(() -> "已成功添加至购物车".equals(toast()));
		page = product(main, 1);
		click(page.findViewById(R.id.btnBuy));
		// This waits on the store rather than the toast, because the second add would show the
		// same toast text as the first one.
		waitFor(() -> server.store().cart.size() == 2);
		click(page.findViewById(R.id.btnCart));
		ProductCartListActivity cart = next(page, ProductCartListActivity.class);
		waitFor(() -> rows(list(cart)) == 2);
		assertEquals("茉莉花茶礼盒", text(row(list(cart), 0), com.tsou.share.library.R.id.title));
		// The footer total covers both products in the cart.
		assertEquals("总计：688.0元", text(cart.findViewById(R.id.footer), R.id.footerTitle));
	}

	@Test
	public void cartChangesAQuantityAndDeletesARow() {
		MainActivity main = startApp();
		String uid = logIn(main, "buyer", false);
		cartAdd(uid, "1");
		cartAdd(uid, "3");
		ProductCartListActivity cart = more(main, MORE_CART, ProductCartListActivity.class, 2);

		// Row 1's quantity field opens a number picker; two increments from the starting 1 give 3.
		click(row(list(cart), 1).findViewById(R.id.num));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		click(picker.findViewById(R.id.increment));
		click(picker.findViewById(R.id.increment));
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		waitFor(() -> "购买数量修改成功".equals(toast()) && rows(list(cart)) == 2);
		assertEquals("3", ((ProductCartBean) item(list(cart), 1)).getNum());
		// Working from the totals asserted here: after the delete, row 1 alone at quantity 3
		// totals 106.5, so its unit price is 35.5; 274.5 − 106.5 leaves 168 for row 0.
		assertEquals("总计：274.5元", text(cart.findViewById(R.id.footer), R.id.footerTitle));

		click(row(list(cart), 0).findViewById(R.id.delete));
		waitFor(() -> rows(list(cart)) == 1);
		assertTrue(ShadowToast.showedToast("删除成功"));
		// The server cart keeps the remaining product, so the delete reached the server and not
		// just the list.
		assertEquals("福州鱼丸", server.store().cart.get(0).get("title"));
		assertEquals("总计：106.5元", text(cart.findViewById(R.id.footer), R.id.footerTitle));
	}

	@Test
	public void placeAnOrderFromTheCartWithAPickedAddress() {
		MainActivity main = startApp();
		String uid = logIn(main, "buyer", false);
		cartAdd(uid, "1");
		cartAdd(uid, "3");
		addressAdd(uid);
		addressAdd(uid);
		ProductCartListActivity cart = more(main, MORE_CART, ProductCartListActivity.class, 2);
		click(cart.findViewById(R.id.footerBtn));
		AddressListActivity addresses = next(cart, AddressListActivity.class);
		waitFor(() -> rows(list(addresses)) == 2);
		// Row 1 is picked before any deletion, so the order's address depends on the selection
		// surviving the list reload.
		tap(list(addresses), 1);
		// Deleting the row above keeps the check on the picked address.
		click(row(list(addresses), 0).findViewById(R.id.delete));
		waitFor(() -> server.store().addresses.size() == 1 && rows(list(addresses)) == 1);
		click(addresses.findViewById(R.id.footerBtn));
		// The footer button ends the picker, and returning to the cart places the order.
		back(cart, addresses);
		waitFor(() -> "已成功生成一条订单".equals(toast()));

		Map<String, String> order = server.store().orders.get(0);
		// The order records address id "1", the picked row, and placing it empties the server
		// cart.
		assertEquals("1", order.get("addr"));
		assertTrue(server.store().cart.isEmpty());
		ProductOrderListActivity orders = next(cart, ProductOrderListActivity.class);
		waitFor(() -> rows(list(orders)) == 1);
		// After ordering, the cart opens the orders list, whose single row shows the order number
		// the server generated.
		assertEquals(order.get("ordernum"), text(row(list(orders), 0), R.id.orderNum));
		orders.finish();
		back(cart, orders);
		// Back on the cart, the list reloads and comes back empty; the no-more-data toast marks
		// the finished load.
		waitFor(() -> "没有更多数据了".equals(toast()) && rows(list(cart)) == 0);
	}

	@Test
	public void orderNeedsACartAndAnAddress() {
		MainActivity main = startApp();
		String uid = logIn(main, "buyer", false);
		ProductCartListActivity cart = more(main, MORE_CART, ProductCartListActivity.class, 0);
		click(cart.findViewById(R.id.footerBtn));
		// An empty cart refuses to order with a toast and starts no activity.
		assertEquals("购物车为空", toast());
		assertEquals(null, shadowOf(cart).getNextStartedActivity());

		cartAdd(uid, "1");
		ProductCartListActivity filled = more(main, MORE_CART, ProductCartListActivity.class, 1);
		click(filled.findViewById(R.id.footerBtn));
		AddressListActivity addresses = next(filled, AddressListActivity.class);
		// The address list has nothing to load, so its loading ends with the no-more-data toast
		// rather than a row.
		waitFor(() -> "没有更多数据了".equals(toast()));
		click(addresses.findViewById(R.id.footerBtn));
		assertEquals("请选择一个地址或新建一个地址", toast());
		// Without a picked address the picker stays open and no order reaches the server.
		assertFalse(addresses.isFinishing());
		assertTrue(server.store().orders.isEmpty());
	}

	@Test
	public void addAnAddressWithTheRegionSpinnersThenDeleteIt() {
		AddressListActivity addresses = addressList();
		click(addresses.findViewById(R.id.header_btn_extra));
		AddressInfoActivity info = next(addresses, AddressInfoActivity.class);

		Spinner province = (Spinner) info.findViewById(R.id.province), city = (Spinner) info.findViewById(R.id.theCity),
				area = (Spinner) info.findViewById(R.id.area);
		// The province spinner offers three entries.
		assertEquals(3, province.getAdapter().getCount());
		city.setSelection(1);
		// Each selection is idled through before the next one, because choosing a city refills the
		// area spinner; selecting an area first would pick from the old list.
		shadowOf(Looper.getMainLooper()).idle();
		area.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		type(info, R.id.realname, "Li");
		type(info, R.id.tel, "139");
		type(info, R.id.postcode, "361001");
		type(info, R.id.address, "Road1");
		click(info.findViewById(R.id.header_btn_extra));
		waitFor(() -> "地址添加成功".equals(toast()));
		// The stored address joins the spinners' province, city and area names in front of the
		// typed street.
		assertEquals("福建省厦门市湖里区Road1", server.store().addresses.get(0).get("address"));

		back(addresses, info);
		waitFor(() -> rows(list(addresses)) == 1);
		assertEquals("福建省厦门市湖里区Road1", text(row(list(addresses), 0), R.id.address));
		click(row(list(addresses), 0).findViewById(R.id.delete));
		waitFor(() -> server.store().addresses.isEmpty() && rows(list(addresses)) == 0);
		assertTrue(ShadowToast.showedToast("删除成功"));
	}

	@Test
	public void addressFieldsAreCheckedInOrder() {
		AddressListActivity addresses = addressList();
		click(addresses.findViewById(R.id.header_btn_extra));
		AddressInfoActivity info = next(addresses, AddressInfoActivity.class);
		// The two arrays are parallel: fields[i] must show errors[i] when it is the first empty
		// field.
		int[] fields = { R.id.realname, R.id.tel, R.id.postcode, R.id.address };
		String[] errors = { "名称不能为空！", "电话不能为空！", "邮编不能为空！", "地址不能为空！" };
		for (int i = 0; i < fields.length; i++) {
			// Each save attempt flags only the first empty field; filling it with "x" moves the
			// check to the next field on the following pass.
			click(info.findViewById(R.id.header_btn_extra));
			EditText field = (EditText) info.findViewById(fields[i]);
			assertEquals(errors[i], String.valueOf(field.getError()));
			field.setText("x");
		}
		// Every pass ended with a validation error, so no address was sent and the form stays
		// open.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.store().addresses.isEmpty());
		assertFalse(info.isFinishing());
	}

	@Test
	public void ordersShowTheirDetailPayAndConfirmReceipt() {
		MainActivity main = startApp();
		String uid = logIn(main, "buyer", false);
		cartAdd(uid, "1");
		cartAdd(uid, "3");
		addressAdd(uid);
		// Orders the cart's two products for address 1 directly; the reply is the order number
		// that the screens must show.
		String num = get("Order_Add?obj.uid=" + uid + "&obj.addr=1&obj.cid=1");
		ProductOrderListActivity orders = more(main, MORE_ORDERS, ProductOrderListActivity.class, 1);

		tap(list(orders), 0);
		Dialog detail = ShadowDialog.getLatestDialog();
		// Index -1 reads the detail list's header view; the wait covers both the product rows and
		// the header's contact name arriving.
		waitFor(() -> rows(list(detail)) == 2 && "Li".equals(text(row(list(detail), -1), R.id.name)));
		View header = row(list(detail), -1);
		assertEquals(num, text(header, R.id.orderNum));
		assertEquals("Road1", text(header, R.id.address));
		assertEquals("福州鱼丸", text(row(list(detail), 1), com.tsou.share.library.R.id.title));
		detail.dismiss();

		click(row(list(orders), 0).findViewById(R.id.pay));
		TsouWebActivity pay = next(orders, TsouWebActivity.class);
		String url = pay.getIntent().getStringExtra("Url");
		// The pay button opens a web screen on the payment URL built from the server base and the
		// order number.
		assertEquals(NETWORK_CONST.port_serve + "Alipay_Send?str=" + num, url);
		// The URL is fetched without the server base, and the page shows the order as unpaid,
		// matching payStatus "0".
		assertTrue(get(url.substring(NETWORK_CONST.port_serve.length())).contains("未付款"));
		assertEquals("0", server.store().orders.get(0).get("payStatus"));

		server.store().markSent(num);
		pay.finish();
		back(orders, pay);
		// Once the order is marked sent and the list reloads, the row shows its sent status and
		// the same pay button now confirms receipt.
		waitFor(() -> rows(list(orders)) == 1 && "已发货".equals(text(row(list(orders), 0), R.id.orderStatus)));
		click(row(list(orders), 0).findViewById(R.id.pay));
		waitFor(() -> "确认收货成功".equals(toast()));
		// Confirming receipt sets sendStatus to "2" on the server, and the row's status changes
		// after the reload.
		assertEquals("2", server.store().orders.get(0).get("sendStatus"));
		waitFor(() -> rows(list(orders)) == 1 && "已收货".equals(text(row(list(orders), 0), R.id.orderStatus)));

		// A second order, paid and sent, confirmed from its detail dialog: the order list behind
		// it reloads.
		cartAdd(uid, "3");
		String second = get("Order_Add?obj.uid=" + uid + "&obj.addr=1&obj.cid=1");
		server.store().markPaid(second);
		server.store().markSent(second);
		ProductOrderListActivity reopened = more(main, MORE_ORDERS, ProductOrderListActivity.class, 2);
		// Row 0 is the newer order, still only sent, while the first one shows received; so the
		// list puts the newest first.
		assertEquals("已发货", text(row(list(reopened), 0), R.id.orderStatus));
		tap(list(reopened), 0);
		Dialog secondDetail = ShadowDialog.getLatestDialog();
		View confirm = secondDetail.findViewById(R.id.header_btn_extra);
		// The detail dialog's confirm button becomes visible only once the dialog has loaded a
		// sent order.
		waitFor(() -> confirm.getVisibility() == View.VISIBLE);
		click(confirm);
		waitFor(() -> rows(list(reopened)) == 2 && "已收货".equals(text(row(list(reopened), 0), R.id.orderStatus)));
		// The second order, at index 1 in the store, is the one marked received.
		assertEquals("2", server.store().orders.get(1).get("sendStatus"));
	}
}
