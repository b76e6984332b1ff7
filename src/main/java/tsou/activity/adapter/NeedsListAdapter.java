package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.NeedsBean;

/**
 * Needs (supply and demand) rows: title and publishing time.
 */
public class NeedsListAdapter extends TsouListAdapter {

	public NeedsListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_needs, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			holder.mTime = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NeedsBean data = (NeedsBean) mDataList.get(position);
		holder.mTitle.setText(data.getTitle());
		holder.mTime.setText(data.getRegtime());
		return convertView;
	}

	class ViewHolder {
		private TextView mTitle;
		private TextView mTime;
	}
}
