/*
 * String constants compared with fields that arrive from the server: channel types, sub type ids,
 * needs types and user types. Callers compare them with equals, as CONST.getRequestStr does, so
 * each value must match the server's spelling exactly.
 */
package tsou.constant;

/**
 * Channel types (ChannelBean.type), their sub types (ChannelBean.typeid), needs types and user
 * types, as the server sends them.
 */
public class TYPE_CONST {
	public static final String MENU = "menu";
	public static final String IMAGE = "image";
	public static final String COMPANY = "company";
	public static final String NEWS = "news";
	public static final String BLOG = "blog";
	public static final String TXT = "txt";
	public static final String PRODUCT = "product";
	public static final String GROUP = "group";
	public static final String SHOW = "show";
	public static final String NEEDS = "needs";
	public static final String FIXED_MENU = "fixedmenu";
	public static final String CUSTOM = "custom";

	/**
	 * Sub type ids are matched against typeid only, so the same value can appear under different
	 * types: IMAGE_DEFAULT and NEWS_DEFAULT are both "default" and are told apart by the channel
	 * type.
	 */
	public static final String MENU_LIST = "list";
	public static final String MENU_LIST_ADD_ALL = "listall";
	public static final String IMAGE_DEFAULT = "default";
	public static final String COMPANY_DISPLAY_USAGE = "display";
	public static final String NEWS_DEFAULT = "default";
	public static final String TXT_SHOP = "shop";
	public static final String TXT_STAR = "star";
	public static final String TXT_LINK = "link";
	public static final String CUSTOM_SETTINGS = "settings";
	public static final String CUSTOM_SEARCH = "search";
	public static final String CUSTOM_CART = "cart";
	public static final String CUSTOM_ORDER = "order";
	public static final String CUSTOM_PERSONAL = "personal";

	/**
	 * NEEDS_MENU has the same text as MENU but is compared with a channel's needsType, which
	 * ChannelBean sets to it by default.
	 */
	public static final String NEEDS_MENU = "menu";
	public static final String NEEDS_PUBLISH = "publish";

	public static final String USER_TYPE_PERSONAL = "1";
	public static final String USER_TYPE_COMPANY = "2";
}
