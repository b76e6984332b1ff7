/*
 * Read-only holder of one exhibition; status, starttime and endtime stay the raw strings that are
 * received, with no parsing or checks here, and master is passed through unchanged.
 */
package tsou.bean;

/**
 * An exhibition (Show_List).
 */
public class ShowBean {
	private String id;
	private String title;
	private String logo;
	private String status;
	private String starttime;
	private String endtime;
	private String master;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getStatus() {
		return status;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getMaster() {
		return master;
	}
}
