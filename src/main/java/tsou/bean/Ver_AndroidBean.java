package tsou.bean;

/**
 * The newest version of the app (Ver_Android): version is the versionCode, url the APK address.
 */
public class Ver_AndroidBean {
	/**
	 * A string, but it is parsed with Integer.parseInt when compared, so it must hold only digits.
	 */
	private String version;
	private String url;
	private String des;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getDes() {
		return des;
	}
}
