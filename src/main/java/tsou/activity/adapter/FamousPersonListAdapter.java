/*
 * Fills list_item_famous_person rows from ShopBean entries with the real name, the description, a
 * logo from Utils.getBitmap and an indicator that marks shop entries. Rows are recycled through a
 * ViewHolder stored as the view tag, and each call rewrites every field.
 */
package tsou.activity.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tsou.activity.hand.fuzhou.R;
import tsou.bean.ShopBean;
import tsou.utils.Utils;

/**
 * @Description: 列表适配器
 */
public class FamousPersonListAdapter extends TsouListAdapter {
	private static String TAG = "ShopListAdapter";

	public FamousPersonListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_famous_person, null);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.logo);
			// The title id comes from the shared library's R class, while the other ids come from
			// the app's own R.
			holder.mTitle = (TextView) convertView.findViewById(com.tsou.share.library.R.id.title);
			holder.mPhone = (TextView) convertView.findViewById(R.id.phone);
			holder.mDescription = (TextView) convertView.findViewById(R.id.description);
			holder.mIndicator = (ImageView) convertView.findViewById(R.id.indicator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShopBean data = (ShopBean) mDataList.get(position);
		holder.mTitle.setText(data.getRealname());
		holder.mPhone.setText(data.getPhone());
		// The phone text is linkified and made clickable, and the view is then set GONE, so the
		// row shows no number and leaves no space for it.
		Linkify.addLinks(holder.mPhone, Linkify.ALL);
		holder.mPhone.setMovementMethod(LinkMovementMethod.getInstance());
		holder.mPhone.setVisibility(View.GONE);
		holder.mDescription.setText(data.getDes());
		// getShop() is compared as a string and must not be null. Any value other than "1" sets
		// the indicator to INVISIBLE, which still reserves its space.
		if (data.getShop().equals("1")) {// 1商家 0个人
			holder.mIndicator.setVisibility(View.VISIBLE);
		} else {
			holder.mIndicator.setVisibility(View.INVISIBLE);
		}
		holder.mLogo.setImageBitmap(Utils.getBitmap(data.getUserLogo()));
		return convertView;
	}

	class ViewHolder {
		private ImageView mLogo;
		private TextView mTitle;
		private TextView mPhone;
		private TextView mDescription;
		private ImageView mIndicator;
	}
}
