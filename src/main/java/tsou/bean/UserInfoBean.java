/*
 * Read-only holder of one user's profile. Each field is a string with only a getter and no
 * constructor or setter, so values arrive only through reflective filling such as a JSON parser,
 * and any of them may be null. This profile is separate from the static session kept in User.
 */
package tsou.bean;

/**
 * A user's profile, from User_Json.
 */
public class UserInfoBean {
	private String type;
	private String realname;
	private String postcode;
	private String sex;
	private String company;
	private String phone;
	private String email;
	private String address;
	private String qq;
	private String web;
	private String des;
	/**
	 * tel is kept apart from phone, and nothing here merges the two.
	 */
	private String tel;
	private String area;
	private String companylogo;

	public String getType() {
		return type;
	}

	public String getRealname() {
		return realname;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getSex() {
		return sex;
	}

	public String getCompany() {
		return company;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	public String getQq() {
		return qq;
	}

	public String getWeb() {
		return web;
	}

	public String getDes() {
		return des;
	}

	public String getTel() {
		return tel;
	}

	public String getArea() {
		return area;
	}

	public String getCompanylogo() {
		return companylogo;
	}
}
