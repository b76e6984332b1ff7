package tsou.bean;

/**
 * An order of a shop product, or a line of the shop cart (ShopOrder_List, ShopOrder_Json): a
 * product order with the product's logo.
 */
public class ShopOrderBean extends ProductOrderBean {
	/**
	 * This is the only addition to ProductOrderBean. The status rules are inherited unchanged.
	 */
	private String logo;

	public String getLogo() {
		return logo;
	}
}
