package tsou.bean;

/**
 * A product type a shop product can be published under (ProType_List).
 */
public class ProductTypeBean {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
