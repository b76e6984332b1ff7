package tsou.bean;

/**
 * An item of a picture list: news, product, company or group, as the channel type says (*_List).
 */
public class ImageBean {
	/**
	 * Several id fields exist. Which one a row carries depends on the list it came from.
	 */
	private String id;
	private String iid;
	private String proid;
	private String gid;
	private String title;
	private String logo;
	private String content;
	private String price2;
	private String maplat;
	private String maplng;

	public String getId() {
		return id;
	}

	public String getIid() {
		return iid;
	}

	public String getProid() {
		return proid;
	}

	public String getGid() {
		return gid;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getContent() {
		return content;
	}

	public String getPrice2() {
		return price2;
	}

	public String getMaplat() {
		return maplat;
	}

	public String getMaplng() {
		return maplng;
	}
}
