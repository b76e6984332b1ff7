/*
 * Read-only holder of one forum post; bid is its id, and regtime and content are kept as raw
 * strings.
 */
package tsou.bean;

/**
 * A forum post (Blog_List, Blog_Json).
 */
public class BlogBean {
	private String bid;
	private String title;
	private String regtime;
	private String content;

	public String getBid() {
		return bid;
	}

	public String getTitle() {
		return title;
	}

	public String getRegtime() {
		return regtime;
	}

	public String getContent() {
		return content;
	}
}
