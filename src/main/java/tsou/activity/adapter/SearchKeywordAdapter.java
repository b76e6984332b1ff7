/*
 * Lists search keywords (GrabbleHoodBean) as ranked rows that show the rank number, keyword text
 * and click count, with a badge image that marks the top three. Row views are reused through a
 * HolderView kept in the view tag.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.GrabbleHoodBean;

public class SearchKeywordAdapter extends TsouListAdapter {

	public SearchKeywordAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_search_keyword, null);

			// A newly created holder has all fields null, so each of these lookups runs once per
			// inflated row.
			if (holder.hood_num == null) {
				holder.hood_num = (TextView) convertView
						.findViewById(R.id.hood_num);
			}
			if (holder.hood_str == null) {
				holder.hood_str = (TextView) convertView
						.findViewById(R.id.hood_str);
			}
			if (holder.hood_click == null) {
				holder.hood_click = (TextView) convertView
						.findViewById(R.id.hood_click);
			}
			if (holder.hood_img == null) {
				holder.hood_img = (ImageView) convertView
						.findViewById(R.id.hood_img);
			}
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		GrabbleHoodBean data = (GrabbleHoodBean) mDataList
				.get(position);
		// The rank shown starts at 1 for the first row.
		holder.hood_num.setText(String.valueOf(position + 1));
		holder.hood_str.setText(data.getStr());
		holder.hood_click.setText(data.getClick());
		// Positions 0 to 2 (ranks 1 to 3) get bg_1 and every later row gets bg_2. Both branches
		// set the image, so a recycled row never keeps the wrong badge.
		if (position < 3) {
			holder.hood_img.setImageResource(R.drawable.bg_1);
		} else {
			holder.hood_img.setImageResource(R.drawable.bg_2);
		}
		return convertView;
	}

	class HolderView {
		public TextView hood_num;
		public TextView hood_str;
		public TextView hood_click;
		public ImageView hood_img;
	}

}
