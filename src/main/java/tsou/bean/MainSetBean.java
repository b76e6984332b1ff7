package tsou.bean;

/**
 * A help page entry (Help_List).
 */
public class MainSetBean {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
