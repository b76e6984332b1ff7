/*
 * Holds one ViewPager in a static field so that any code in the process can reach it; it stays
 * null until something assigns it.
 */
package tsou.constant;

import android.support.v4.view.ViewPager;

public class ACTIVITY_CONST {
	public static ViewPager sViewPager;
}
