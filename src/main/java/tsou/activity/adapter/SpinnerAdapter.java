package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.Province;

/**
 * Spinner adapter over a list of provinces, showing each name in spinner_item. CityAdapter and
 * AreaAdapter reuse it for cities and areas by overriding getText.
 */
public class SpinnerAdapter extends BaseAdapter {
	protected Context mContext;
	/**
	 * Kept as passed, not copied. The caller's later changes show after notifyDataSetChanged.
	 */
	protected List<?> mList;

	public SpinnerAdapter(Context context, List<?> list) {
		mContext = context;
		mList = list;
	}

	/** The name shown for one item. */
	protected String getText(Object item) {
		return ((Province) item).getProvince();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, parent, false);
		((TextView) convertView).setText(getText(mList.get(position)));
		return convertView;
	}
}
