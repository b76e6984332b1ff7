package tsou.bean;

/**
 * A province row of the region database.
 */
public class Province {
	private String provinceID;
	private String province;

	/**
	 * Id comes first, then name, the reverse of City and Area.
	 */
	public Province(String provinceID, String province) {
		this.provinceID = provinceID;
		this.province = province;
	}

	public String getProvinceID() {
		return provinceID;
	}

	public String getProvince() {
		return province;
	}
}
