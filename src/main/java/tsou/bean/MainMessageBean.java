package tsou.bean;

/**
 * A comment on an item (*Dis_List); uid is empty for a guest.
 */
public class MainMessageBean {
	private String content;
	private String uid;
	private String regtime;

	public String getContent() {
		return content;
	}

	public String getUid() {
		return uid;
	}

	public String getRegtime() {
		return regtime;
	}
}
