package tsou.utils;

/**
 * Null-safe string checks and the distance between two points.
 */
public class HelpClass {
	/**
	 * Mean radius in km, so distance returns km.
	 */
	private static final double EARTH_RADIUS = 6371.0;

	/** True for null or blank text. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEqual(String str1, String str2) {
		// Two nulls count as equal.
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/** Great-circle distance in km between two points given in degrees. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// Haversine. For example, one degree of latitude gives about 111.2 km.
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}
}
