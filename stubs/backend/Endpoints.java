/*
 * Stand-in for the city portal server's actions (the endpoints the app calls behind server_url):
 * each handler computes its answer from the Store and the request; writes change the Store.
 */
package backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.StubServer.Handler;
import backend.StubServer.Reply;
import backend.StubServer.Req;

/**
 * The routing table, endpoint name → handler. Lists page when the request has size or page (size
 * 12 by default, page 1-based, [] past the end); single objects are null when not found; int
 * results are bare numbers (1 done, 0 failed, -1 as the endpoint says).
 */
final class Endpoints {
	/** Request prefixes (CONST.getRequestStr) and the keys their list items carry. */
	private static final String[][] KINDS = { { "News", "iid,title,des,content,logo,maplat,maplng" },
			{ "Pro", "proid,title,logo,price2,content" },
			{ "Company", "id,title,tel,address,maplat,maplng,logo,content" },
			{ "Group", "gid,title,logo,price2,content" },
			{ "Show", "id,title,status,starttime,endtime,master,logo,content" },
			{ "Needs", "id,title,type,content,tel,regtime" }, { "Blog", "bid,title,regtime,content" } };
	private static final String ORDER = "ordernum,title,price,num,regtime,addr,payStatus,sendStatus,payInfo,payTime";
	private static final String ADDRESS = "id,realname,tel,postcode,address";
	private static final String CART = "id,proid,title,price,num,logo";
	/** User fields that User_Modify may change. */
	private static final String[] MODIFIABLE = { "realname", "postcode", "sex", "company", "phone", "email",
			"address", "qq", "web", "des", "tel", "area", "maplat", "maplng" };

	final Map<String, Handler> routes = new HashMap<>();
	private final Store s;

	Endpoints(Store store) {
		s = store;
		for (String[] kind : KINDS)
			items(kind[0], kind[1].split(","));
		channels();
		comments();
		users();
		shop();
		cartAndOrders();
		misc();
	}

	// ---- helpers

	/** The record's values for the keys, "" for a missing one. */
	private static Map<String, Object> pick(Map<String, String> r, String... keys) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (String k : keys)
			out.put(k, r.get(k) == null ? "" : r.get(k));
		return out;
	}

	private static List<Object> pickAll(List<Map<String, String>> rs, String keys) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> r : rs)
			out.add(pick(r, keys.split(",")));
		return out;
	}

	private static <T> List<T> newestFirst(List<T> list) {
		List<T> out = new ArrayList<>(list);
		Collections.reverse(out);
		return out;
	}

	/** The page the request asks for; the whole list when it names neither size nor page. */
	private static Reply page(Req q, List<?> all) {
		if (!q.has("size") && !q.has("page"))
			return Reply.json(all);
		int size = q.num("size", 12), page = q.num("page", 1);
		int from = (page - 1) * size;
		if (size < 1 || page < 1 || from >= all.size())
			return Reply.json(Collections.emptyList());
		return Reply.json(all.subList(from, Math.min(all.size(), from + size)));
	}

	private Map<String, String> user(String uid) {
		return Store.find(s.users, "uid", uid);
	}

	/** Whether the tenant id (CID) is this site's. */
	private boolean site(String cid) {
		return s.cid.equals(cid);
	}

	private static double dbl(String v, double def) {
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String money(double d) {
		return String.format("%.2f", d);
	}

	private static Reply obj(Map<String, String> r, String keys) {
		return Reply.json(r == null ? null : pick(r, keys.split(",")));
	}

	private static String row(String label, String value) {
		return value == null || value.isEmpty() ? "" : "<p>" + label + "：" + Reply.esc(value) + "</p>";
	}

	/** A Base64 image (android.util.Base64.DEFAULT, line breaks allowed) kept as upload/<name>. */
	private boolean saveUpload(String name, String base64) {
		try {
			byte[] data = Base64.getMimeDecoder().decode(base64);
			if (data.length == 0)
				return false;
			s.uploads.put(name, data);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	// ---- <Prefix>_List, <Prefix>_Page, <Prefix>_DisCount, <Prefix>Dis_List, <Prefix>Dis_Add

	private void items(String prefix, String[] keys) {
		routes.put(prefix + "_List", q -> {
			List<String> chids = s.subtree(q.get("id"));
			String type = q.get("type");
			List<Object> out = new ArrayList<>();
			for (Map<String, String> r : s.items(prefix))
				if (chids.contains(r.get("chid")) && (type.isEmpty() || type.equals(r.get("type"))))
					out.add(pick(r, keys));
			return page(q, prefix.equals("Needs") || prefix.equals("Blog") ? newestFirst(out) : out);
		});
		routes.put(prefix + "_Page", q -> {
			Map<String, String> r = s.item(prefix, q.get("id"));
			if (r == null)
				return Reply.notFound();
			String logo = r.get("logo");
			String tel = r.get("tel");
			String price = r.get("price2") != null ? r.get("price2") : r.get("price");
			return Reply.html(200, r.get("title"), (logo == null ? "" : "<img src=\"upload/" + Reply.esc(logo) + "\">")
					+ row("价格", price == null ? null : "¥" + price) + row("状态", r.get("status"))
					+ (tel == null || tel.isEmpty() ? "" : "<p>电话：<a href=\"tel:" + Reply.esc(tel) + "\">" + Reply.esc(tel) + "</a></p>")
					+ row("地址", r.get("address")) + row("时间", r.get("starttime") == null ? null : r.get("starttime") + " 至 " + r.get("endtime")) + row("主办", r.get("master"))
					+ "<div>" + Reply.esc(r.get("content") == null ? "" : r.get("content")) + "</div>");
		});
		routes.put(prefix + "_DisCount", q -> Reply.num(onItem(prefix, q.get("id")).size()));
		routes.put(prefix + "Dis_List", q -> page(q, pickAll(newestFirst(onItem(prefix, q.get("id"))), "content,uid,regtime")));
		routes.put(prefix + "Dis_Add", q -> Reply.num(addComment(prefix,
				q.get(prefix.equals("Pro") ? "obj.proid" : "obj.iid"), q.get("obj.uid"), q.get("obj.content"))));
	}

	private List<Map<String, String>> onItem(String kind, String item) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> c : s.comments)
			if (kind.equals(c.get("kind")) && item.equals(c.get("item")))
				out.add(c);
		return out;
	}

	/** 1 added, -1 the same user already said the same on that item, 0 no such user or item. */
	private int addComment(String kind, String item, String uid, String content) {
		Map<String, String> target = s.item(kind, item);
		if (target == null || user(uid) == null || content.trim().isEmpty())
			return 0;
		for (Map<String, String> c : onItem(kind, item))
			if (uid.equals(c.get("uid")) && content.equals(c.get("content")))
				return -1;
		s.comments.add(Store.rec("id", s.nextId(s.comments, "id"), "kind", kind, "item", item, "uid", uid,
				"title", target.get("title"), "content", content, "regtime", Store.now()));
		return 1;
	}

	// ---- channels, adverts, promotion, search, map

	private Map<String, Object> channel(Map<String, String> c, boolean withSons) {
		Map<String, Object> out = pick(c, "chid", "title", "des", "logo", "type", "typeid", "content");
		if (c.get("needsType") != null)
			out.put("needsType", c.get("needsType"));
		if (withSons)
			out.put("son", sons(c.get("chid"), false));
		return out;
	}

	private List<Object> sons(String parent, boolean withSons) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> c : Store.where(s.channels, "parent", parent))
			out.add(channel(c, withSons));
		return out;
	}

	private void channels() {
		// cid=CID: the top level; id=<chid>: the channel's children. Each with its children in son.
		routes.put("Channel_List", q -> Reply.json(q.has("id") ? sons(q.get("id"), true)
				: site(q.get("cid")) ? sons("0", true) : Collections.emptyList()));
		routes.put("Adv_List", q -> Reply.json(site(q.get("cid")) ? pickAll(s.adverts, "id,title,logo") : Collections.emptyList()));
		routes.put("Adv_Page", q -> {
			Map<String, String> a = Store.find(s.adverts, "id", q.get("id"));
			return a == null ? Reply.notFound() : Reply.html(200, a.get("title"),
					"<img src=\"upload/" + Reply.esc(a.get("logo")) + "\"><div>" + Reply.esc(a.get("content")) + "</div>");
		});
		// News titles containing str; a search for a hot word counts a click on it.
		routes.put("News_SchAll", q -> {
			String word = q.get("str");
			Map<String, String> hot = Store.find(s.hotwords, "str", word);
			if (hot != null && q.num("page", 1) == 1)
				hot.put("click", String.valueOf(Integer.parseInt(hot.get("click")) + 1));
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> n : s.news)
				if (site(q.get("id")) && n.get("title").contains(word))
					found.add(n);
			return page(q, pickAll(found, KINDS[0][1]));
		});
		routes.put("SchKey_Cid", q -> {
			List<Map<String, String>> words = new ArrayList<>(site(q.get("id")) ? s.hotwords : Collections.emptyList());
			words.sort((a, b) -> Integer.parseInt(b.get("click")) - Integer.parseInt(a.get("click")));
			return page(q, pickAll(words, "str,click"));
		});
		// Companies within km kilometres of lat/lng whose title holds str (any title when empty).
		routes.put("Company_MapCid", q -> {
			double lat = dbl(q.get("lat"), Double.NaN), lng = dbl(q.get("lng"), Double.NaN);
			double km = dbl(q.get("km"), 1000000);
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> c : s.companies) {
				double d = distance(lat, lng, dbl(c.get("maplat"), 0), dbl(c.get("maplng"), 0));
				if (site(q.get("id")) && c.get("title").contains(q.get("str")) && !(d > km))
					found.add(c);
			}
			return Reply.json(pickAll(found, "id,title,maplat,maplng"));
		});
	}

	/** Great-circle distance in km; NaN when a point is unknown. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	// ---- comments of a user, forum, favourites, needs, feedback

	private void comments() {
		routes.put("NewsDis_Local", q -> page(q, mine("News", q.get("uid"), "iid", "ititle")));
		routes.put("ProDis_Local", q -> page(q, mine("Pro", q.get("uid"), "proid", "ptitle")));
		routes.put("BlogRe_Local", q -> page(q, mine("Blog", q.get("uid"), "bid", "btitle")));
		routes.put("BlogRe_Add", q -> Reply.num(addComment("Blog", q.get("obj.bid"), q.get("obj.uid"), q.get("obj.content"))));
		routes.put("BlogRe_List", q -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, String> c : newestFirst(onItem("Blog", q.get("id")))) {
				Map<String, Object> r = pick(c, "content", "uid", "regtime");
				r.put("btitle", c.get("title"));
				out.add(r);
			}
			return page(q, out);
		});
		routes.put("Blog_Json", q -> obj(Store.find(s.blogs, "bid", q.get("id")), KINDS[6][1]));
		routes.put("Blog_Add", q -> {
			if (user(q.get("obj.uid")) == null || q.get("obj.title").trim().isEmpty())
				return Reply.num(0);
			s.blogs.add(Store.rec("bid", s.nextId(s.blogs, "bid"), "chid", q.get("obj.chid"), "uid", q.get("obj.uid"),
					"title", q.get("obj.title"), "content", q.get("obj.content"), "regtime", Store.now()));
			return Reply.num(1);
		});
		routes.put("Needs_Add", q -> {
			String type = q.get("obj.type");
			if (user(q.get("obj.uid")) == null || q.get("obj.title").trim().isEmpty()
					|| !(type.equals("1") || type.equals("2")))
				return Reply.num(0);
			s.needs.add(Store.rec("id", s.nextId(s.needs, "id"), "chid", q.get("obj.chid"), "type", type,
					"uid", q.get("obj.uid"), "title", q.get("obj.title"), "content", q.get("obj.content"),
					"tel", q.get("obj.tel"), "regtime", Store.now()));
			return Reply.num(1);
		});
		// Favourites: infotype is a channel type, infoid the item's id under that type's prefix.
		routes.put("Fav_Add", q -> {
			String uid = q.get("obj.uid"), type = q.get("obj.infotype"), id = q.get("obj.infoid");
			Map<String, String> item = s.item(Store.prefixOf(type), id);
			if (item == null || user(uid) == null)
				return Reply.num(0);
			for (Map<String, String> f : Store.where(s.favourites, "uid", uid))
				if (type.equals(f.get("infotype")) && id.equals(f.get("infoid")))
					return Reply.num(-1);
			s.favourites.add(Store.rec("id", s.nextId(s.favourites, "id"), "uid", uid, "infotype", type,
					"infoid", id, "infotitle", item.get("title"), "regtime", Store.now()));
			return Reply.num(1);
		});
		routes.put("Fav_List", q -> page(q, pickAll(newestFirst(Store.where(s.favourites, "uid", q.get("id"))),
				"id,infotype,infoid,infotitle,regtime")));
		routes.put("Fav_Del", q -> Reply.num(remove(s.favourites, "id", q.get("id"), q.get("uid"))));
		routes.put("Sug_Add", q -> {
			if (q.get("obj.title").trim().isEmpty() && q.get("obj.content").trim().isEmpty())
				return Reply.num(0);
			s.suggestions.add(Store.rec("id", s.nextId(s.suggestions, "id"), "relation", q.get("obj.relation"),
					"title", q.get("obj.title"), "content", q.get("obj.content"), "regtime", Store.now()));
			return Reply.num(1);
		});
	}

	/** The user's comments of one kind, newest first, with the item id and title under the given keys. */
	private List<Object> mine(String kind, String uid, String idKey, String titleKey) {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> c : newestFirst(Store.where(s.comments, "uid", uid)))
			if (kind.equals(c.get("kind"))) {
				Map<String, Object> r = pick(c, "content", "regtime");
				r.put(idKey, c.get("item"));
				r.put(titleKey, c.get("title"));
				out.add(r);
			}
		return out;
	}

	/** Removes the record with that id owned by uid: 1, or 0 when there is none. */
	private static int remove(List<Map<String, String>> t, String key, String id, String uid) {
		Map<String, String> r = Store.find(t, key, id);
		if (r == null || !uid.equals(r.get("uid")))
			return 0;
		t.remove(r);
		return 1;
	}

	// ---- users

	private void users() {
		routes.put("User_Log", q -> {
			Map<String, String> u = q.get("username").isEmpty() ? null : Store.find(s.users, "username", q.get("username"));
			if (u == null)
				return Reply.num(0);
			String pw = u.get("password");
			return Reply.num(pw != null && !pw.isEmpty() && pw.equals(q.get("password")) ? Integer.parseInt(u.get("uid")) : -1);
		});
		routes.put("User_Reg", q -> {
			String name = q.get("obj.username"), type = q.get("obj.type");
			if (name.trim().isEmpty() || q.get("obj.password").isEmpty() || !(type.equals("1") || type.equals("2")))
				return Reply.num(0);
			if (Store.find(s.users, "username", name) != null)
				return Reply.num(-1);
			String uid = s.nextId(s.users, "uid");
			s.users.add(Store.rec("uid", uid, "username", name, "password", q.get("obj.password"), "type", type,
					"shop", "0", "phone", q.get("obj.phone"), "email", q.get("obj.email"), "regtime", Store.now()));
			return Reply.num(Integer.parseInt(uid));
		});
		routes.put("User_Json", q -> obj(user(q.get("id")),
				"type,realname,sex,postcode,company,phone,tel,email,address,area,qq,web,des,companylogo,maplat,maplng"));
		// 1 changed, 0 the old password is wrong, -1 no such user or an empty new one.
		routes.put("User_Pass", q -> {
			Map<String, String> u = user(q.get("uid"));
			if (u == null || q.get("password").isEmpty())
				return Reply.num(-1);
			if (!q.get("obj.password").equals(u.get("password")))
				return Reply.num(0);
			u.put("password", q.get("password"));
			return Reply.num(1);
		});
		routes.put("User_Modify", q -> {
			Map<String, String> u = user(q.get("id"));
			if (u == null)
				return Reply.num(0);
			for (String k : MODIFIABLE)
				if (q.has(k))
					u.put(k, q.get(k));
			return Reply.num(1);
		});
		routes.put("User_upLogo", q -> {
			Map<String, String> u = user(q.get("id"));
			if (u == null || q.get("data").isEmpty())
				return Reply.num(0);
			u.put("userLogo", q.get("data"));
			return Reply.num(1);
		});
		routes.put("User_Logo", q -> {
			Map<String, String> u = user(q.get("id"));
			return Reply.text(u == null || u.get("userLogo") == null ? "" : u.get("userLogo"));
		});
		routes.put("User_companyLogo", q -> {
			Map<String, String> u = user(q.get("uid"));
			String name = "logo_" + q.get("uid") + "_" + (s.uploads.size() + 1) + ".png";
			if (u == null || !saveUpload(name, q.get("str")))
				return Reply.num(0);
			u.put("companylogo", name);
			return Reply.num(1);
		});
		routes.put("UserView_ShopList", q -> page(q, pickAll(site(q.get("cid")) ? Store.where(s.users, "shop", "1")
				: Collections.emptyList(), "uid,company,phone,address,companylogo,shop,maplat,maplng")));
		routes.put("UserView_UserList", q -> page(q, pickAll(site(q.get("cid")) ? Store.where(s.users, "star", "1")
				: Collections.emptyList(), "uid,realname,phone,des,shop,userLogo,company")));
	}

	// ---- shops: products, shop cart and shop orders

	private void shop() {
		routes.put("ShopPro_List", q -> page(q, pickAll(newestFirst(Store.where(s.shopProducts, "uid", q.get("uid"))),
				"id,title,price,des,logo")));
		routes.put("ShopPro_Json", q -> obj(Store.find(s.shopProducts, "id", q.get("id")), "id,title,des,content,price,logo,regtime"));
		routes.put("ProType_List", q -> Reply.json(site(q.get("cid")) ? pickAll(s.proTypes, "id,title") : Collections.emptyList()));
		// Publishing a product opens the user's shop.
		routes.put("ShopPro_Add", q -> {
			Map<String, String> u = user(q.get("obj.uid"));
			String id = s.nextId(s.shopProducts, "id");
			double price = dbl(q.get("obj.price"), -1);
			if (u == null || q.get("obj.title").trim().isEmpty() || price < 0 || !saveUpload("sp_" + id + ".png", q.get("obj.logo")))
				return Reply.text("0");
			s.shopProducts.add(Store.rec("id", id, "uid", u.get("uid"), "type", q.get("obj.type"), "title", q.get("obj.title"),
					"price", money(price), "des", q.get("obj.des"), "content", q.get("obj.content"), "logo", "sp_" + id + ".png",
					"regtime", Store.now()));
			u.put("shop", "1");
			return Reply.text("1");
		});
		// A shop order is a cart row (sure "0") until ShopOrder_Sure makes it an order (sure "1").
		routes.put("ShopOrder_Add", q -> {
			Map<String, String> p = Store.find(s.shopProducts, "id", q.get("id"));
			String uid = q.get("obj.uid");
			if (p == null || user(uid) == null)
				return Reply.num(0);
			for (Map<String, String> o : Store.where(s.shopOrders, "uid", uid))
				if ("0".equals(o.get("sure")) && p.get("id").equals(o.get("spid")))
					return Reply.num(-1);
			s.shopOrders.add(Store.rec("ordernum", s.newOrderNum(), "uid", uid, "spid", p.get("id"), "shopuid", p.get("uid"),
					"title", p.get("title"), "logo", p.get("logo"), "price", p.get("price"), "num", "1", "regtime", Store.now(),
					"addr", q.get("obj.addr"), "payStatus", "0", "sendStatus", "0", "payInfo", "", "payTime", "", "sure", "0"));
			return Reply.num(1);
		});
		routes.put("ShopOrder_List", q -> {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> o : Store.where(s.shopOrders, "uid", q.get("uid")))
				if (q.get("result").equals(o.get("sure")))
					rows.add(o);
			return page(q, pickAll(newestFirst(rows), "logo," + ORDER));
		});
		routes.put("ShopOrder_Del", q -> {
			Map<String, String> o = shopCartRow(q.get("str"));
			return Reply.num(o != null && s.shopOrders.remove(o) ? 1 : 0);
		});
		routes.put("ShopOrder_Num", q -> {
			Map<String, String> o = shopCartRow(q.get("str"));
			int n = q.num("size", 0);
			if (o == null || n < 1)
				return Reply.num(0);
			o.put("num", String.valueOf(n));
			return Reply.num(1);
		});
		routes.put("ShopOrder_Sure", q -> {
			Map<String, String> o = shopCartRow(q.get("str"));
			if (o == null)
				return Reply.num(0);
			o.put("sure", "1");
			o.put("regtime", Store.now());
			return Reply.num(1);
		});
		routes.put("ShopOrder_Json", q -> obj(Store.find(s.shopOrders, "ordernum", q.get("str")), "logo," + ORDER));
		routes.put("ShopOrder_Status", q -> Reply.num(received(Store.find(s.shopOrders, "ordernum", q.get("str")))));
		routes.put("ShopPay_Send", q -> payPage(Store.find(s.shopOrders, "ordernum", q.get("str"))));
	}

	private Map<String, String> shopCartRow(String ordernum) {
		Map<String, String> o = Store.find(s.shopOrders, "ordernum", ordernum);
		return o != null && "0".equals(o.get("sure")) ? o : null;
	}

	/** Confirms the receipt of a sent order: 1, or 0 when it was not sent (or not found). */
	private static int received(Map<String, String> o) {
		if (o == null || !"1".equals(o.get("sendStatus")))
			return 0;
		o.put("sendStatus", "2");
		return 1;
	}

	/** The billing stand-in: shows the order; it pays nothing and changes nothing. */
	private static Reply payPage(Map<String, String> o) {
		if (o == null)
			return Reply.html(404, "订单不存在", "");
		double total = o.containsKey("sure") ? dbl(o.get("price"), 0) * dbl(o.get("num"), 0) : dbl(o.get("price"), 0);
		return Reply.html(200, "订单支付", row("订单号", o.get("ordernum")) + row("商品", o.get("title"))
				+ row("数量", o.get("num")) + row("金额", "¥" + money(total))
				+ row("状态", "1".equals(o.get("payStatus")) ? "已付款" : "未付款")
				+ "<p>在线支付在此不可用，本页不会付款。</p>");
	}

	// ---- platform cart and orders, addresses

	private void cartAndOrders() {
		// The same product again adds one to its row.
		routes.put("Cart_Add", q -> {
			Map<String, String> p = s.item("Pro", q.get("obj.proid"));
			String uid = q.get("obj.uid");
			if (p == null || user(uid) == null)
				return Reply.num(0);
			for (Map<String, String> c : Store.where(s.cart, "uid", uid))
				if (p.get("proid").equals(c.get("proid"))) {
					c.put("num", String.valueOf(Integer.parseInt(c.get("num")) + 1));
					return Reply.num(1);
				}
			s.cart.add(Store.rec("id", s.nextId(s.cart, "id"), "uid", uid, "proid", p.get("proid"), "title", p.get("title"),
					"price", p.get("price2"), "num", "1", "logo", p.get("logo")));
			return Reply.num(1);
		});
		routes.put("Cart_List", q -> page(q, pickAll(Store.where(s.cart, "uid", q.get("uid")), CART)));
		routes.put("Cart_Del", q -> {
			Map<String, String> c = Store.find(s.cart, "id", q.get("id"));
			return Reply.num(c != null && s.cart.remove(c) ? 1 : 0);
		});
		routes.put("Cart_Num", q -> {
			Map<String, String> c = Store.find(s.cart, "id", q.get("id"));
			int n = q.num("num", 0);
			if (c == null || n < 1)
				return Reply.num(0);
			c.put("num", String.valueOf(n));
			return Reply.num(1);
		});
		// The user's whole cart becomes one order sent to the address; the body is its number.
		routes.put("Order_Add", q -> {
			String uid = q.get("obj.uid");
			List<Map<String, String>> rows = Store.where(s.cart, "uid", uid);
			Map<String, String> addr = Store.find(s.addresses, "id", q.get("obj.addr"));
			if (rows.isEmpty() || addr == null || !uid.equals(addr.get("uid")))
				return Reply.text("");
			String num = s.newOrderNum();
			double total = 0;
			int count = 0;
			for (Map<String, String> c : rows) {
				int n = Integer.parseInt(c.get("num"));
				total += dbl(c.get("price"), 0) * n;
				count += n;
				Map<String, String> line = new LinkedHashMap<>(c);
				line.put("ordernum", num);
				s.orderLines.add(line);
			}
			String title = rows.get(0).get("title") + (rows.size() > 1 ? " 等" + rows.size() + "种商品" : "");
			s.orders.add(Store.rec("id", s.nextId(s.orders, "id"), "ordernum", num, "uid", uid, "title", title,
					"price", money(total), "num", String.valueOf(count), "regtime", Store.now(), "addr", addr.get("id"),
					"payStatus", "0", "sendStatus", "0", "payInfo", "", "payTime", ""));
			s.cart.removeAll(rows);
			return Reply.text(num);
		});
		routes.put("Order_List", q -> page(q, pickAll(newestFirst(Store.where(s.orders, "uid", q.get("uid"))), "id," + ORDER)));
		routes.put("Order_Json", q -> obj(Store.find(s.orders, "id", q.get("id")), "id," + ORDER));
		routes.put("OrderDetail_List", q -> page(q, pickAll(Store.where(s.orderLines, "ordernum", q.get("order")), CART)));
		routes.put("Order_Status", q -> {
			Map<String, String> o = Store.find(s.orders, "id", q.get("id"));
			return Reply.num(o != null && q.get("uid").equals(o.get("uid")) ? received(o) : 0);
		});
		routes.put("Alipay_Send", q -> payPage(Store.find(s.orders, "ordernum", q.get("str"))));
		routes.put("Address_List", q -> page(q, pickAll(newestFirst(Store.where(s.addresses, "uid", q.get("uid"))), ADDRESS)));
		routes.put("Address_Add", q -> {
			if (user(q.get("obj.uid")) == null || q.get("obj.address").trim().isEmpty())
				return Reply.num(0);
			s.addresses.add(Store.rec("id", s.nextId(s.addresses, "id"), "uid", q.get("obj.uid"),
					"realname", q.get("obj.realname"), "tel", q.get("obj.tel"), "postcode", q.get("obj.postcode"),
					"address", q.get("obj.address")));
			return Reply.num(1);
		});
		routes.put("Address_Del", q -> Reply.num(remove(s.addresses, "id", q.get("id"), q.get("uid"))));
		routes.put("Address_Json", q -> obj(Store.find(s.addresses, "id", q.get("id")), ADDRESS));
	}

	// ---- settings, version, weather

	private void misc() {
		routes.put("Help_List", q -> Reply.json(site(q.get("cid")) ? pickAll(s.help, "id,title") : Collections.emptyList()));
		routes.put("Help_Page", q -> {
			Map<String, String> h = Store.find(s.help, "id", q.get("id"));
			return h == null ? Reply.notFound() : Reply.html(200, h.get("title"), "<div>" + Reply.esc(h.get("content")) + "</div>");
		});
		routes.put("Ver_Android", q -> Reply.json(site(q.get("cid")) ? pick(s.version, "version", "url", "des") : null));
		routes.put("Weather", q -> {
			Map<String, String> w = Store.find(s.weather, "city", q.get("city"));
			return w == null ? Reply.notFound() : Reply.json(pick(w, "city", "temp1", "weather"));
		});
	}
}
