package tsou.bean;

/**
 * A banner of the home page (Adv_List).
 */
public class AdvertisingBean {
	private String id;
	private String title;
	private String logo;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}
}
