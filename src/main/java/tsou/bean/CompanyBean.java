package tsou.bean;

/**
 * A company of a company list (Company_List).
 */
public class CompanyBean {
	private String id;
	private String title;
	private String content;
	private String logo;
	private String tel;
	private String address;
	private String maplat;
	private String maplng;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getLogo() {
		return logo;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}

	public String getMaplat() {
		return maplat;
	}

	public String getMaplng() {
		return maplng;
	}
}
