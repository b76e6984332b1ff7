package tsou.bean;

import tsou.info.CompanyInfo;

/**
 * A company of a company list (Company_List): a map company with its content, logo, phone and
 * address.
 */
public class CompanyBean extends CompanyInfo {
	private String content;
	private String logo;
	private String tel;
	private String address;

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
}
