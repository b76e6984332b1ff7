package tsou.bean;

/**
 * A hot search keyword and its click count (SchKey_Cid).
 */
public class GrabbleHoodBean {
	private String str;
	private String click;

	public String getStr() {
		return str;
	}

	public String getClick() {
		return click;
	}
}
