package tsou.constant;

/**
 * port_serve is put in front of relative server paths, such as the APK url from Ver_Android.
 */
public class NETWORK_CONST {
	/** Server address, ending in "/"; set from R.string.server_url. */
	public static String port_serve = "";
	/** Image upload folder; set from R.string.image_upload_server_url. */
	public static String url_image_upload = "";
	/** Connect and read timeout in milliseconds. */
	public static final int OVERTIME = 15000;
}
