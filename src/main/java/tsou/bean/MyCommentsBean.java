package tsou.bean;

/**
 * A comment of the user on a news item, a product or a forum post (*_Local).
 */
public class MyCommentsBean {
	private String content;
	private String regtime;
	/**
	 * Only the pair for the commented item's kind is expected: iid/ititle, proid/ptitle or
	 * bid/btitle.
	 */
	private String iid;
	private String ititle;
	private String proid;
	private String ptitle;
	private String bid;
	private String btitle;

	public String getContent() {
		return content;
	}

	public String getRegtime() {
		return regtime;
	}

	public String getIid() {
		return iid;
	}

	public String getItitle() {
		return ititle;
	}

	public String getProid() {
		return proid;
	}

	public String getPtitle() {
		return ptitle;
	}

	public String getBid() {
		return bid;
	}

	public String getBtitle() {
		return btitle;
	}
}
