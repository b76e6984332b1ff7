package tsou.bean;

/**
 * A user record of the shop directory and the famous-person list (UserView_ShopList, UserView_UserList); shop is "1" for a merchant, "0" for a person.
 */
public class ShopBean {
	/**
	 * A string flag, not a boolean. Compare it with "1" rather than parsing it.
	 */
	private String shop;
	private String uid;
	private String company;
	private String companylogo;
	private String phone;
	private String address;
	private String realname;
	private String des;
	private String userLogo;
	private String maplat;
	private String maplng;

	public String getShop() {
		return shop;
	}

	public String getUid() {
		return uid;
	}

	public String getCompany() {
		return company;
	}

	public String getCompanylogo() {
		return companylogo;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getRealname() {
		return realname;
	}

	public String getDes() {
		return des;
	}

	public String getUserLogo() {
		return userLogo;
	}

	public String getMaplat() {
		return maplat;
	}

	public String getMaplng() {
		return maplng;
	}
}
