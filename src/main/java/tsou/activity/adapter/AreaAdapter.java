package tsou.activity.adapter;

import android.content.Context;

import java.util.List;

import tsou.bean.Area;

/**
 * Spinner adapter over the areas of a city.
 */
public class AreaAdapter extends SpinnerAdapter {

	public AreaAdapter(Context context, List<Area> list) {
		super(context, list);
	}

	/**
	 * Items must be Area, or the cast fails.
	 */
	@Override
	protected String getText(Object item) {
		return ((Area) item).getArea();
	}
}
