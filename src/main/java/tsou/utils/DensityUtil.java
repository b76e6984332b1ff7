package tsou.utils;

import android.content.Context;

/**
 * Converts dp to pixels with the screen density of the context given to initInstance.
 */
public class DensityUtil {
	public static int densityDpi;
	private static DensityUtil sInstance;
	private float mDensity;

	private DensityUtil(Context context) {
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	public static void initInstance(Context context) {
		// Each call replaces the instance. getInstance returns null before the first call.
		sInstance = new DensityUtil(context);
	}

	public static DensityUtil getInstance() {
		return sInstance;
	}

	public int dip2px(float dp) {
		// Rounds to nearest for positive dp, e.g. 3 dp at density 1.5: 4.5 + 0.5 → 5 px.
		return (int) (dp * mDensity + 0.5f);
	}
}
