package tsou.bean;

/**
 * A cart line or an order detail line (Cart_List, OrderDetail_List).
 */
public class ProductCartBean {
	private String id;
	private String proid;
	private String title;
	/**
	 * num and price are strings. Parse them before any arithmetic, such as a line total.
	 */
	private String num;
	private String price;
	private String logo;

	public String getId() {
		return id;
	}

	public String getProid() {
		return proid;
	}

	public String getTitle() {
		return title;
	}

	public String getNum() {
		return num;
	}

	public String getPrice() {
		return price;
	}

	public String getLogo() {
		return logo;
	}
}
