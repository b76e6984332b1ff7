package tsou.activity.adapter;

import android.content.Context;

import java.util.List;

import tsou.bean.City;

/**
 * Spinner adapter over the cities of a province.
 */
public class CityAdapter extends SpinnerAdapter {

	public CityAdapter(Context context, List<City> list) {
		super(context, list);
	}

	/**
	 * Items must be City, or the cast fails.
	 */
	@Override
	protected String getText(Object item) {
		return ((City) item).getCity();
	}
}
