package tsou.activity.adapter;

import android.content.Context;

/**
 * City rows of the city list: the city channel's title, as the header's channel list shows it.
 */
public class CityListAdapter extends HeaderMoreAdapter {

	/**
	 * All row handling is inherited unchanged from HeaderMoreAdapter.
	 */
	public CityListAdapter(Context context) {
		super(context);
	}
}
