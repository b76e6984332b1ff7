package tsou.bean;

/**
 * A reply to a forum post (BlogRe_List).
 */
public class BBSMessageListBean {
	private String content;
	private String btitle;
	private String regtime;

	public String getContent() {
		return content;
	}

	public String getBtitle() {
		return btitle;
	}

	public String getRegtime() {
		return regtime;
	}
}
