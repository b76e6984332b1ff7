package tsou.bean;

/**
 * An area (district) row of the region database; the name comes first.
 */
public class Area {
	private String area;
	private String areaID;

	/**
	 * Name comes first, then id. Province's constructor takes the id first.
	 */
	public Area(String area, String areaID) {
		this.area = area;
		this.areaID = areaID;
	}

	public String getArea() {
		return area;
	}
}
