package tsou.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.ChannelBean;
import tsou.constant.TYPE_CONST;

/**
 * Sub-channel rows of a column. When the screen's TypeId is MENU_LIST_ADD_ALL, row 0 is an extra
 * "全部" entry that stays through clearData.
 */
public class ColumnListAdapter extends TsouListAdapter {
	private boolean mHasAll;

	public ColumnListAdapter(Context context) {
		super(context);
		mHasAll = TYPE_CONST.MENU_LIST_ADD_ALL.equals(((Activity) context).getIntent().getStringExtra("TypeId"));
		clearData();
	}

	@Override
	public void clearData() {
		mDataList.clear();
		if (mHasAll) {
			ChannelBean all = new ChannelBean();
			all.setTitle(mContext.getString(R.string.menu_list_add_all));
			mDataList.add(all);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu_column, null);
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
