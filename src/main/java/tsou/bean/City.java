package tsou.bean;

/**
 * A city row of the region database; the name comes first.
 */
public class City {
	private String city;
	private String cityID;

	/**
	 * Name comes first, then id. Province's constructor takes the id first.
	 */
	public City(String city, String cityID) {
		this.city = city;
		this.cityID = cityID;
	}

	public String getCity() {
		return city;
	}

	public String getCityID() {
		return cityID;
	}
}
