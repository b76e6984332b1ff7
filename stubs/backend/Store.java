/*
 * Stand-in for the portal server's database: the in-memory data of backend.StubServer, seeded from
 * stubs/backend/data.json. Each list holds plain records whose keys are the JSON keys the app
 * reads (see StubServer for the endpoints).
 */
package backend;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

/**
 * The store. Records are maps of strings. Item tables per request prefix: News (news, iid), Pro
 * (products, proid), Company (companies, id), Group (groups, gid), Show (shows, id), Needs (needs,
 * id), Blog (blogs, bid); each item has the chid of its channel. Writes by the server go through
 * its handlers, which hold the store's lock; tests may call the methods below at any time.
 */
public class Store {
	public String cid = "1";
	public List<Map<String, String>> channels = new ArrayList<>(), adverts = new ArrayList<>(),
			news = new ArrayList<>(), products = new ArrayList<>(), companies = new ArrayList<>(),
			groups = new ArrayList<>(), shows = new ArrayList<>(), needs = new ArrayList<>(),
			blogs = new ArrayList<>(), comments = new ArrayList<>(), hotwords = new ArrayList<>(),
			help = new ArrayList<>(), weather = new ArrayList<>(), users = new ArrayList<>(),
			shopProducts = new ArrayList<>(), proTypes = new ArrayList<>(), favourites = new ArrayList<>(),
			addresses = new ArrayList<>(), cart = new ArrayList<>(), orders = new ArrayList<>(),
			orderLines = new ArrayList<>(), shopOrders = new ArrayList<>(), suggestions = new ArrayList<>();
	/** Ver_Android: version (a versionCode), url (relative to the server), des. */
	public Map<String, String> version = new LinkedHashMap<>();
	/** Files uploaded through User_companyLogo and ShopPro_Add, served as upload/<name>. */
	public transient Map<String, byte[]> uploads = new HashMap<>();
	private transient int orderSeq;
	private transient Map<List<?>, Integer> lastIds = new IdentityHashMap<>();

	static Store load(Path file) throws IOException {
		try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			return new Gson().fromJson(in, Store.class);
		}
	}

	/** The item table and its id key for a request prefix, e.g. "Pro" → products, "proid"; null if none. */
	List<Map<String, String>> items(String prefix) {
		switch (prefix) {
		case "News": return news;
		case "Pro": return products;
		case "Company": return companies;
		case "Group": return groups;
		case "Show": return shows;
		case "Needs": return needs;
		case "Blog": return blogs;
		default: return null;
		}
	}

	static String idKey(String prefix) {
		switch (prefix) {
		case "News": return "iid";
		case "Pro": return "proid";
		case "Group": return "gid";
		case "Blog": return "bid";
		default: return "id";
		}
	}

	/** The request prefix of a channel type (as favourites carry it); news for any other type. */
	static String prefixOf(String type) {
		switch (type) {
		case "product": case "fixedmenu": return "Pro";
		case "company": return "Company";
		case "group": return "Group";
		case "show": return "Show";
		case "needs": return "Needs";
		case "blog": return "Blog";
		default: return "News";
		}
	}

	Map<String, String> item(String prefix, String id) {
		List<Map<String, String>> t = items(prefix);
		return t == null ? null : find(t, idKey(prefix), id);
	}

	static Map<String, String> find(List<Map<String, String>> t, String key, String value) {
		for (Map<String, String> r : t)
			if (value.equals(r.get(key)))
				return r;
		return null;
	}

	static List<Map<String, String>> where(List<Map<String, String>> t, String key, String value) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : t)
			if (value.equals(r.get(key)))
				out.add(r);
		return out;
	}

	/** A new id for the table: above every id it holds or has handed out, so none is reused. */
	String nextId(List<Map<String, String>> t, String key) {
		int max = lastIds.getOrDefault(t, 0);
		for (Map<String, String> r : t)
			max = Math.max(max, Integer.parseInt(r.get(key)));
		lastIds.put(t, max + 1);
		return String.valueOf(max + 1);
	}

	/** A record from key, value pairs. */
	static Map<String, String> rec(String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			r.put(kv[i], kv[i + 1]);
		return r;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** A new order number: time to the second and a sequence number. */
	String newOrderNum() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", ++orderSeq % 1000);
	}

	/** The channel and all channels below it. */
	List<String> subtree(String chid) {
		List<String> ids = new ArrayList<>();
		ids.add(chid);
		for (int i = 0; i < ids.size(); i++)
			for (Map<String, String> c : channels)
				if (ids.get(i).equals(c.get("parent")))
					ids.add(c.get("chid"));
		return ids;
	}

	/** The product order or shop order with that number; null if none. */
	Map<String, String> order(String ordernum) {
		Map<String, String> o = find(orders, "ordernum", ordernum);
		return o != null ? o : find(shopOrders, "ordernum", ordernum);
	}

	/** Billing: marks a product or shop order paid (the only way an order becomes paid). */
	public synchronized boolean markPaid(String ordernum) {
		Map<String, String> o = order(ordernum);
		if (o == null)
			return false;
		o.put("payStatus", "1");
		o.put("payTime", now());
		o.put("payInfo", "已付款");
		return true;
	}

	/** Shipping: marks a product or shop order sent, so that its receipt can be confirmed. */
	public synchronized boolean markSent(String ordernum) {
		Map<String, String> o = order(ordernum);
		if (o == null)
			return false;
		o.put("sendStatus", "1");
		return true;
	}

	/** Sets the version code that Ver_Android offers. */
	public synchronized void setVersion(String versionCode) {
		version.put("version", versionCode);
	}
}
