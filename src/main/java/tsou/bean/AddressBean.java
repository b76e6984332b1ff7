/*
 * Read-only holder for one delivery address: no constructor or setter fills its fields, so they
 * stay null unless set reflectively, as a JSON parser does.
 */
package tsou.bean;

/**
 * A delivery address of the user (Address_List, Address_Json).
 */
public class AddressBean {
	private String id;
	private String realname;
	private String tel;
	private String postcode;
	private String address;

	public String getId() {
		return id;
	}

	public String getRealname() {
		return realname;
	}

	public String getTel() {
		return tel;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getAddress() {
		return address;
	}
}
