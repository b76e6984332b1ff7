package tsou.bean;

/**
 * A supply or purchase notice (Needs_List).
 */
public class NeedsBean {
	private String id;
	private String title;
	private String regtime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getRegtime() {
		return regtime;
	}
}
