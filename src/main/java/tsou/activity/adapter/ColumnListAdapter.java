package tsou.activity.adapter;

import android.app.Activity;
import android.content.Context;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.ChannelBean;
import tsou.constant.TYPE_CONST;

/**
 * Sub-channel rows of a column, by title. When the screen's TypeId is MENU_LIST_ADD_ALL, row 0 is
 * an extra "全部" entry that stays through clearData.
 */
public class ColumnListAdapter extends HeaderMoreAdapter {
	private boolean mHasAll;

	public ColumnListAdapter(Context context) {
		super(context);
		// The context must be an Activity. TypeId is read once here, so a later intent has no
		// effect.
		mHasAll = TYPE_CONST.MENU_LIST_ADD_ALL.equals(((Activity) context).getIntent().getStringExtra("TypeId"));
		// Called here so the "全部" row exists before any data arrives.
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
}
