package tsou.info;

/**
 * A company marked on the map (Company_MapCid).
 */
public class CompanyInfo {
	private String id;
	private String title;
	/**
	 * The coordinates are strings; parse them before passing them to HelpClass.distance.
	 */
	private String maplat;
	private String maplng;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMaplat() {
		return maplat;
	}

	public String getMaplng() {
		return maplng;
	}
}
