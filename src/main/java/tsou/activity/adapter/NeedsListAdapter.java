package tsou.activity.adapter;

import android.content.Context;

import tsou.bean.NeedsBean;

/**
 * Needs (supply and demand) rows: title and publishing time, in the favourites' row.
 */
public class NeedsListAdapter extends MainCollectionAdapter {

	public NeedsListAdapter(Context context) {
		super(context);
	}

	/**
	 * Items must be NeedsBean. getTime reads the same bean's regtime.
	 */
	@Override
	protected String getTitle(Object item) {
		return ((NeedsBean) item).getTitle();
	}

	@Override
	protected String getTime(Object item) {
		return ((NeedsBean) item).getRegtime();
	}
}
