package tsou.bean;

/**
 * A shop product in full (ShopPro_Json).
 */
public class ProductDetailBean {
	private String id;
	private String title;
	private String price;
	private String des;
	private String logo;
	private String content;
	private String regtime;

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

	public String getContent() {
		return content;
	}

	public String getRegtime() {
		return regtime;
	}
}
