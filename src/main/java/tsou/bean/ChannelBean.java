package tsou.bean;

import java.util.List;

import tsou.constant.TYPE_CONST;

/**
 * A channel (menu node) from Channel_List, or one built on the client; son holds its sub-channels.
 */
public class ChannelBean {
	/**
	 * Public and also behind accessors. Both reach the same value.
	 */
	public String area;
	private String chid;
	private String title;
	private String type;
	/**
	 * The sub type within type. Compare it with the TYPE_CONST sub types, such as
	 * MENU_LIST_ADD_ALL.
	 */
	private String typeid;
	private String logo;
	private String des;
	private String content;
	/** A needs channel from the server names no needs type; it opens the needs menu. */
	private String needsType = TYPE_CONST.NEEDS_MENU;
	/**
	 * There is no setter, so a ChannelBean built on the client keeps this null.
	 */
	private List<ChannelBean> son;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getChid() {
		return chid;
	}

	public void setChid(String chid) {
		this.chid = chid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getLogo() {
		return logo;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getContent() {
		return content;
	}

	public String getNeedsType() {
		return needsType;
	}

	public void setNeedsType(String needsType) {
		this.needsType = needsType;
	}

	public List<ChannelBean> getSon() {
		return son;
	}
}
