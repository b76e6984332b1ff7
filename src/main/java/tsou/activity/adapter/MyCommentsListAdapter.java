/*
 * Lists a user's comments as rows, each with a fixed icon, the comment content, its registration
 * time and a title taken from the commented item. The sign given to the constructor chooses which
 * title field of MyCommentsBean is shown.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.MyCommentsBean;

public class MyCommentsListAdapter extends TsouListAdapter {
	private String mSign;

	public MyCommentsListAdapter(Context context, String sign) {
		super(context);
		mSign = sign;
		mSign = (mSign == null) ? "" : mSign; // set sign to "" if it is null
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_my_comments, null);
			holder.mImage = (ImageView) convertView
					.findViewById(R.id.myComments_style_img);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.myComments_style_title);
			holder.mComments = (TextView) convertView
					.findViewById(R.id.myComments_style_comments);
			holder.mDate = (TextView) convertView
					.findViewById(R.id.myComments_style_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyCommentsBean data = (MyCommentsBean) mDataList.get(position);
		final String content = data.getContent();
		String title = null;
		// Matching is exact and case-sensitive: "Message" uses getItitle, "Goods" uses getPtitle
		// and "Forum" uses getBtitle. Any other sign, including the empty string set for null,
		// leaves title null, so the title view shows no text.
		if (mSign.equals("Message")) {
			title = data.getItitle();
		} else if (mSign.equals("Goods")) {
			title = data.getPtitle();
		} else if (mSign.equals("Forum")) {
			title = data.getBtitle();
		}
		holder.mTitle.setText(title);
		holder.mComments.setText(content);
		holder.mDate.setText(data.getRegtime());
		// The icon is the same mark1 drawable for every row, whatever the item.
		holder.mImage.setImageResource(R.drawable.mark1);
		return convertView;
	}

	class ViewHolder {
		private ImageView mImage;
		private TextView mTitle;
		private TextView mComments;
		private TextView mDate;
	}
}
