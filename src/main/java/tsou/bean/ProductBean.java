package tsou.bean;

/**
 * A promoted product of the home page (Pro_List).
 */
public class ProductBean {
	private String proid;
	private String title;
	private String logo;

	public String getProid() {
		return proid;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}
}
