/*
 * Read-only holder of one news item; maplat and maplng are map coordinates kept as strings, so
 * callers must parse them and cope with null or empty values.
 */
package tsou.bean;

/**
 * A news item (News_List, News_SchAll).
 */
public class NewsBean {
	private String iid;
	private String title;
	private String des;
	private String content;
	private String logo;
	private String maplat;
	private String maplng;

	public String getIid() {
		return iid;
	}

	public String getTitle() {
		return title;
	}

	public String getDes() {
		return des;
	}

	public String getContent() {
		return content;
	}

	public String getLogo() {
		return logo;
	}

	public String getMaplat() {
		return maplat;
	}

	public String getMaplng() {
		return maplng;
	}
}
