package tsou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The advert banner on the home screen; its adapter repeats the adverts endlessly.
 */
public class BannerGallery extends Gallery {

	/**
	 * Only the inflation constructor exists, so it cannot be built from a Context alone.
	 */
	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
