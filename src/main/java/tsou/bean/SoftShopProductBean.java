/*
 * Read-only holder of one shop product; price stays a string, and ProductDetailBean extends this
 * class to add content and regtime.
 */
package tsou.bean;

/**
 * A product of a user's shop (ShopPro_List).
 */
public class SoftShopProductBean {
	private String id;
	private String title;
	private String price;
	private String des;
	private String logo;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getDes() {
		return des;
	}

	public String getLogo() {
		return logo;
	}
}
