package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.ChannelBean;

/**
 * City rows of the city list: the city channel's title.
 */
public class CityListAdapter extends TsouListAdapter {

	public CityListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_city, null);
			// The layout's root is the TextView.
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
