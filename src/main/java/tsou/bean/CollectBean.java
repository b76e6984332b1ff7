package tsou.bean;

/**
 * A favourite of the user (Fav_List); infotype is the channel type of the item.
 */
public class CollectBean {
	private String id;
	private String infotype;
	private String infoid;
	private String infotitle;
	private String regtime;

	public String getId() {
		return id;
	}

	public String getInfotype() {
		return infotype;
	}

	public String getInfoid() {
		return infoid;
	}

	public String getInfotitle() {
		return infotitle;
	}

	public String getRegtime() {
		return regtime;
	}
}
