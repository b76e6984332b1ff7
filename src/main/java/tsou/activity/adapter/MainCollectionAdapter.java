/*
 * Renders each item of the inherited mDataList as a two-text row, title and time, in
 * list_item_collection. getView reuses recycled rows through a ViewHolder kept in the view's tag
 * and reads both texts through getTitle and getTime. NeedsListAdapter overrides just those two
 * hooks to show NeedsBean items in the same row.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.CollectBean;

/**
 * The user's favourites: title of the collected item and the time it was collected.
 */
public class MainCollectionAdapter extends TsouListAdapter {

	public MainCollectionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_collection, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.collection_item_title);
			holder.mDate = (TextView) convertView.findViewById(R.id.collection_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTitle.setText(getTitle(mDataList.get(position)));
		holder.mDate.setText(getTime(mDataList.get(position)));
		return convertView;
	}

	/**
	 * Hook for subclasses; this default casts to CollectBean, so a list holding any other type
	 * throws ClassCastException unless both hooks are overridden.
	 */
	protected String getTitle(Object item) {
		return ((CollectBean) item).getInfotitle();
	}

	protected String getTime(Object item) {
		return ((CollectBean) item).getRegtime();
	}

	class ViewHolder {
		private TextView mTitle;
		private TextView mDate;
	}
}
