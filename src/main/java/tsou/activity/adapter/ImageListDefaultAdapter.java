/*
 * Binds the ImageBean items held in the inherited mDataList to list_item_image_default rows.
 * getView inflates a row only when no recycled view is offered, caches its logo and title views in
 * a ViewHolder stored as the view's tag, then fills in the title and passes the logo address to
 * the inherited setImage.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.ImageBean;

/**
 * One image with its title per row; the activity handles the clicks.
 */
public class ImageListDefaultAdapter extends TsouListAdapter {

	public ImageListDefaultAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its holder in its tag, so findViewById runs once per
		// inflated row, not again each time the row is reused while scrolling.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_image_default, null);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
			holder.mTitle = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBean data = (ImageBean) mDataList.get(position);
		holder.mTitle.setText(data.getTitle());
		setImage(data.getLogo(), holder.mLogo, true, false);
		return convertView;
	}

	class ViewHolder {
		private ImageView mLogo;
		private TextView mTitle;
	}
}
