package tsou.constant;

/**
 * Settings read in TsouApplication.initData, and the fixed menus.
 */
public class CONST {
	/**
	 * Empty until initData sets it. A request built earlier sends an empty cid.
	 */
	public static String CID = "";
	public static String DB_NAME = "TSOUDB";

	public static boolean HAS_ADVERTISEMENT;
	public static boolean HAS_AREA;
	public static boolean HAS_NOTIFICATION;
	public static boolean HAS_HEADER_EXTRA_BTN_GO_TO_HOME_PAGE;
	public static boolean HAS_PROMOTION;
	public static boolean HAS_SHOP;
	public static boolean HAS_SHARE_SOFTWARE;
	public static String URL_SHARE_SOFTWARE = "";
	public static int WEATHER_STYLE;
	public static int HEADER_MORE_CONTENT;
	public static int HOME_CHANNEL_STYLE;
	public static int HOME_CHANNEL_LIST_STYLE;
	public static boolean IS_SHOW_HOME_CHANNEL_TITLE = true;
	public static boolean ENABLE_PRODUCT_PAY;
	public static boolean ENABLE_ENCODE_UTF8 = true;

	/** Tabs of the "all" entry of a column; each request ends in a query ready for the id. */
	public static String[] FIXED_MENU = { "全部" };
	/**
	 * Index-aligned with FIXED_MENU, so both arrays must keep the same length.
	 */
	public static String[] FIXED_MENU_REQUEST_STR = { "Pro_List?id=" };

	/** Tabs of a needs menu: supply, purchase and publish. */
	public static String[] NEEDS_MENU = { "供应", "求购", "发布" };
	/**
	 * Index-aligned with NEEDS_MENU: supply is "1", purchase is "2", and the third tab publishes.
	 */
	public static String[] NEEDS_MENU_TYPE = { "1", "2", TYPE_CONST.NEEDS_PUBLISH };

	/** The server action prefix of a channel type, e.g. "News" for News_List and News_Page. */
	public static String getRequestStr(String type) {
		// FIXED_MENU shares the "Pro" prefix, like FIXED_MENU_REQUEST_STR. Any unknown or null
		// type falls back to "News".
		if (TYPE_CONST.PRODUCT.equals(type) || TYPE_CONST.FIXED_MENU.equals(type))
			return "Pro";
		if (TYPE_CONST.COMPANY.equals(type))
			return "Company";
		if (TYPE_CONST.GROUP.equals(type))
			return "Group";
		if (TYPE_CONST.SHOW.equals(type))
			return "Show";
		if (TYPE_CONST.NEEDS.equals(type))
			return "Needs";
		if (TYPE_CONST.BLOG.equals(type))
			return "Blog";
		return "News";
	}
}
