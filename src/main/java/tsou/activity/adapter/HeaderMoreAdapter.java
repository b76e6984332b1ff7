/*
 * Shows each ChannelBean of the inherited list as a one-text row, inflating list_item_header_city
 * and reusing recycled rows through a ViewHolder tag.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.ChannelBean;

public class HeaderMoreAdapter extends TsouListAdapter {
	private static final String TAG = "HeaderMoreAdapter";

	public HeaderMoreAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			int resId = R.layout.list_item_header_city;
			convertView = LayoutInflater.from(parent.getContext()).inflate(resId, null);
			// The inflated root itself is cast to TextView, so the root element of the layout must
			// be a TextView.
			holder.mText = (TextView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChannelBean data = (ChannelBean) mDataList.get(position);
		holder.mText.setText(data.getTitle());
		return convertView;
	}

	class ViewHolder {
		private TextView mText;
	}
}
