/*
 * Shows each ProductTypeBean in the inherited mDataList as its title in a spinner_item view,
 * reusing convertView when one is given.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.ProductTypeBean;

/**
 * Product types for the type spinner of the publish screen; shows each type's title.
 */
public class ProductTypeListAdapter extends TsouListAdapter {

	public ProductTypeListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of spinner_item must be a TextView because the row itself is cast to one below;
		// attachToRoot false takes the parent's layout params without adding the view to it.
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_item, parent, false);
		ProductTypeBean data = (ProductTypeBean) mDataList.get(position);
		((TextView) convertView).setText(data.getTitle());
		return convertView;
	}
}
