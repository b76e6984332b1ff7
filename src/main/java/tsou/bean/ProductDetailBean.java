package tsou.bean;

/**
 * A shop product in full (ShopPro_Json).
 */
public class ProductDetailBean extends SoftShopProductBean {
	private String content;
	private String regtime;

	public String getContent() {
		return content;
	}

	public String getRegtime() {
		return regtime;
	}
}
